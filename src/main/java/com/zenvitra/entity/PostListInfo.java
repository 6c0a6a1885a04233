/*
 * Write-only request body: it has only setters, and its fields, with the nested StatusInfo, make
 * up the JSON of one sign-in call. Coordinates and times travel as strings, so callers format them
 * before setting them. Gson leaves null fields out by default, so a field that was never set is
 * absent from the body rather than sent as null.
 */
package com.zenvitra.entity;

/**
 * 签到 request of the old stack (worker/task/updateTask), sent as Gson.
 */
public class PostListInfo {

    private String id;
    private String signInAddress;
    private String longitude;
    private String latitude;
    private String beforePhoto;
    private String afterPhoto;
    private String signInTime;
    private String finishTime;
    /**
     * Serialized as a nested object under the key order.
     */
    private StatusInfo order;

    public void setId(String id) {
        this.id = id;
    }

    public void setSignInAddress(String signInAddress) {
        this.signInAddress = signInAddress;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setBeforePhoto(String beforePhoto) {
        this.beforePhoto = beforePhoto;
    }

    public void setAfterPhoto(String afterPhoto) {
        this.afterPhoto = afterPhoto;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setOrder(StatusInfo order) {
        this.order = order;
    }
}

// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a location fix, or an error
// code (non-zero) with its text when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_WIFI = 5;
    /** The device gave no position. */
    static final int ERROR_CODE_FAILURE_LOCATION = 13;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String address = "";
    private String city = "";
    private String cityCode = "";

    AMapLocation(Location fix, int locationType) {
        super(fix);
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String address, String city, String cityCode) {
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    /** Empty when the position is near no place the stand-in knows. */
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}

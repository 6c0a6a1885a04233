/*
 * Holds the image address of one home carousel slide. toString prints it for logs.
 */
package com.zenvitra.entity;

/**
 * 首页轮播图. JSON key imgUrl.
 */
public class BannerEntity {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String toString() {
        return "BannerEntity{imgUrl='" + imgUrl + "'}";
    }
}

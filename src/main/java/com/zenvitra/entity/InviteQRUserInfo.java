/*
 * Read-only scan-record row. All three fields stay strings exactly as received, and nothing here
 * parses the date text.
 */
package com.zenvitra.entity;

/**
 * 扫码记录 row. status is display text.
 */
public class InviteQRUserInfo {

    private String identification;
    private String status;
    private String createDate1;

    public String getIdentification() {
        return identification;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateDate1() {
        return createDate1;
    }
}

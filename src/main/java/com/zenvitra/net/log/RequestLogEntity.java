package com.zenvitra.net.log;

/**
 * One logged request of AppApplication.logList: name, url, result status and time (millis). Nothing
 * fills that list.
 */
public class RequestLogEntity {

    private String name;
    private String url;
    private String status;
    private long time;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}

package com.zenvitra.baselib.bean;

/**
 * The published release: version code, name, notes, whether it must be installed, and the APK
 * address.
 */
public class UpdateInfo extends BaseEntity {

    private int version;
    private String versionName;
    private String content;
    private boolean force;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}

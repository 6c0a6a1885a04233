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

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

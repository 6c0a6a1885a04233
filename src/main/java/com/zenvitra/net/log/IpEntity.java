/*
 * Mutable bean with three string fields, each reached by one getter and setter pair; nothing is
 * checked or defaulted, so a field stays null until its setter runs.
 */
package com.zenvitra.net.log;

/**
 * A server preset of SwitchIpActivity: its SSO and API base addresses.
 */
public class IpEntity {

    /**
     * Display label of the preset, apart from its two addresses.
     */
    private String name;
    private String ssoIp;
    private String apiIp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsoIp() {
        return ssoIp;
    }

    public void setSsoIp(String ssoIp) {
        this.ssoIp = ssoIp;
    }

    public String getApiIp() {
        return apiIp;
    }

    public void setApiIp(String apiIp) {
        this.apiIp = apiIp;
    }
}

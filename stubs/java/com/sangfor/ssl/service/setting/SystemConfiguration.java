// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the session settings; no VPN session exists here.
package com.sangfor.ssl.service.setting;

public class SystemConfiguration {
    private static final SystemConfiguration instance = new SystemConfiguration();

    public static SystemConfiguration getInstance() {
        return instance;
    }

    public String getSessionId() {
        return "";
    }
}

// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the older login front; status as VpnUtils reads it (12 online, 13 offline).
package com.sangfor.ssl;

public class SangforAuth {
    private static final SangforAuth instance = new SangforAuth();
    volatile int status = 0;

    public static SangforAuth getInstance() {
        return instance;
    }

    public int vpnQueryStatus() {
        return status;
    }

    public boolean vpnLogin(int authType) {
        status = 12;
        return true;
    }

    public void setLoginParam(String key, String value) {
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    public String vpnGeterr() {
        return "";
    }

    public int getModuleUsed() {
        return 0;
    }

    public String getSmsPhoneNum() {
        return "";
    }

    public String getSmsCountDown() {
        return "";
    }
}

package com.dalvonix.emapp.message.event;

/**
 * Result of a VPN login: code "1" connected, "0" not connected.
 */
public class VpnConnectEvent {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

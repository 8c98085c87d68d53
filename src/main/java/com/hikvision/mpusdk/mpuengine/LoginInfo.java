package com.hikvision.mpusdk.mpuengine;

/**
 * 登录MPE信息, passed to MPUEngine.login and relogin.
 */
public class LoginInfo {
    public byte[] servIP;
    public int servPort;
    public byte[] deviceID;
    public byte[] password;
    public byte[] name;
    public byte[] deviceName;
    public byte[] serialNumber;
}

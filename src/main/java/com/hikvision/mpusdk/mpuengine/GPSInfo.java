package com.hikvision.mpusdk.mpuengine;

/**
 * GPS信息, passed to MPUEngine.sendGPSInfo; every value is text bytes.
 */
public class GPSInfo {
    public byte[] deviceID;
    public byte[] time;
    public byte[] divisionNS;
    public byte[] latitude;
    public byte[] divisionEW;
    public byte[] longitude;
    public byte[] direction;
    public byte[] speed;
}

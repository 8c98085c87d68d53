/*
 * Plain holder for a time server's address, port and sync interval, returned by
 * MPUEngine.getNTPServer.
 */
package com.hikvision.mpusdk.mpuengine;

public class NTPServer {

    /**
     * ntp服务器地址
     */
    public String ip;
    /**
     * ntp服务器端口号
     */
    public int port;
    /**
     * 对时间隔时间
     */
    public int interval;

}

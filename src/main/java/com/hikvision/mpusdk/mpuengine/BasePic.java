/*
 * Public field holder for one picture's file name, type, channel and byte data.
 */
package com.hikvision.mpusdk.mpuengine;

public class BasePic {

    public String fileName;
    public int pictype;
    public String chan;
    public byte[] dataLen;
    public byte[] data;

}

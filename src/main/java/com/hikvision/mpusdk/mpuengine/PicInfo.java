/*
 * Adds GPS position, heading, speed and time to the BasePic picture fields.
 */
package com.hikvision.mpusdk.mpuengine;

public class PicInfo extends BasePic{

    /**
     * This field and the int dataLen hide BasePic's fields of the same names. Which one a read
     * reaches depends on the declared type of the reference.
     */
    public byte[] data;

    /**
     * gps北纬纬度
     */
    public long latitude;

    /**
     * gps东经经度
     */
    public long longitude;

    /**
     * gps运动方向
     */
    public long direction;

    /**
     * gps运动速度
     */
    public int speed;

    /**
     * gps时间
     */
    public String time;

    /**
     * 数据长度
     */
    public int dataLen;
}

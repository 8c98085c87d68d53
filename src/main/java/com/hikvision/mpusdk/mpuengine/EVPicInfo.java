/*
 * Event picture record that adds alarm type, vehicle and plate details, event time, preset, GPS
 * strings and an optional group of BasePic images in picList to PicInfo.
 */
package com.hikvision.mpusdk.mpuengine;

public class EVPicInfo extends PicInfo {
    // 报警事件类型
    public int alarmtype;
    // 事件发生车牌号
    public String plateno;
    // 车辆种类
    public int vehicleType;
    // 车辆颜色
    public int vehicleColor;
    // 车牌颜色
    public int plateType;
    // 事件发生时间
    public String zptime;
    public int color;
    // 图片成组标志
    public int picnum;
    // 图片成组数据类型
    public int datatype;
    // 图片成组数据
    public BasePic[] picList;
    // 对应预置点
    public int preset;
    public String gpsEW;
    public String gpsNS;

}

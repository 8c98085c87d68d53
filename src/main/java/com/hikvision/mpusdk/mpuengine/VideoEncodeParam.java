package com.hikvision.mpusdk.mpuengine;

/**
 * 视频编码参数, exchanged through MPUEngine.setVideoEncodeParam and getVideoEncodeParam.
 */
public class VideoEncodeParam {
    public int width;
    public int height;
    public int quality;
    public int bitrate;
    public int frameRate;
    public int iFramePeriod;
    public int streamType;
}

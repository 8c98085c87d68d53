package com.hikvision.mpusdk.mpuengine;

/**
 * 分辨率: one entry of VideoSupParams.resolutionList.
 */
public class Resolution {
    public int width;
    public int height;
}

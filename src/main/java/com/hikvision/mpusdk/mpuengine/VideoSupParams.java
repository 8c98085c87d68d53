package com.hikvision.mpusdk.mpuengine;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的视频参数, exchanged through MPUEngine.setSupVideoParams and getSupVideoParams. The lists start empty
 * and are filled by the caller.
 */
public class VideoSupParams {
    public List<Resolution> resolutionList = new ArrayList<Resolution>();
    public List<Integer> bitRateList = new ArrayList<Integer>();
    public List<Integer> frameRateList = new ArrayList<Integer>();
    public List<Integer> quailtyList = new ArrayList<Integer>();
    public List<Integer> iFrameIntervalList = new ArrayList<Integer>();
}

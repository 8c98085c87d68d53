/*
 * Callback type that MPUEngine.setYUVRotatedDataCallback accepts for rotated YUV frames.
 */
package com.hikvision.mpusdk.mpuengine;

/**
 * YUV数据回调
 */
public interface YUVRotatedDataCallback {
    void onYUVData(byte[] yuvData);

}

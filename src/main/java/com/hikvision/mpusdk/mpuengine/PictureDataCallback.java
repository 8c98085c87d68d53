package com.hikvision.mpusdk.mpuengine;

/**
 * 图片数据回调: registered through MPUEngine.setPictureDataCallback; receives captured pictures and picture errors.
 */
public interface PictureDataCallback {
    void onPictureData(byte[] pictureData);

    void onPictureMessage(int errorCode, byte[] errorText);
}

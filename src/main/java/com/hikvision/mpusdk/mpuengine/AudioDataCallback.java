package com.hikvision.mpusdk.mpuengine;

/**
 * 音频数据回调: registered through MPUEngine.setAudioDataCallback; receives the talk audio and audio errors.
 */
public interface AudioDataCallback {
    void onAudioData(byte[] audioData);

    void onAudioMessage(int errorCode, byte[] errorText);
}

package com.hikvision.mpusdk.mpuengine;

/**
 * SDK消息回调: registered through MPUEngine.setMessageCallback; msgCode is one of the MPUEngine MSG_* values.
 */
public interface MessageCallback {
    void onMessage(int msgCode, byte[] msgText);
}

package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.SmsContent;

/**
 * Plain bus payload wrapping one SmsContent, null until set; it has no message fields and no
 * buildMessage.
 */
public class IMGroupCallChangeGroupEvent {
    SmsContent smsContent;

    public SmsContent getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(SmsContent smsContent) {
        this.smsContent = smsContent;
    }
}

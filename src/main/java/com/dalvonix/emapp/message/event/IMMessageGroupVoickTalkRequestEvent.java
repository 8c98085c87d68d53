/*
 * Base IM event whose constructor replaces the default message type 6 with 29.
 */
package com.dalvonix.emapp.message.event;

public class IMMessageGroupVoickTalkRequestEvent extends IMBaseEvent {
    public IMMessageGroupVoickTalkRequestEvent() {
        super();
        setMsgType(29);
    }
}

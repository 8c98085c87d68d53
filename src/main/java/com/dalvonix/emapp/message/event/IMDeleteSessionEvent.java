/*
 * Base IM event whose constructor replaces the default message type 6 with 98.
 */
package com.dalvonix.emapp.message.event;

public class IMDeleteSessionEvent extends IMBaseEvent {
    public IMDeleteSessionEvent() {
        super();
        setMsgType(98);
    }
}

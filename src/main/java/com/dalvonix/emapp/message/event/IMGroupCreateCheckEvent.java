/*
 * Base IM event that keeps every base default, including type 6; on the bus only its class
 * distinguishes it.
 */
package com.dalvonix.emapp.message.event;

public class IMGroupCreateCheckEvent extends IMBaseEvent {
    public IMGroupCreateCheckEvent() {
        super();
    }
}

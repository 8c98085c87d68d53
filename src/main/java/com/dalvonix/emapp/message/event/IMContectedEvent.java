/*
 * Base IM event that adds a connection flag, false until set, and keeps every base default,
 * including message type 6.
 */
package com.dalvonix.emapp.message.event;

public class IMContectedEvent extends IMBaseEvent {
    boolean contected;

    public boolean isContected() {
        return contected;
    }

    public void setContected(boolean contected) {
        this.contected = contected;
    }
}

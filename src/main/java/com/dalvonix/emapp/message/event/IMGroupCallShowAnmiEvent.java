package com.dalvonix.emapp.message.event;

/**
 * Bus payload carrying one boolean flag, false until setAniming is called.
 */
public class IMGroupCallShowAnmiEvent {
    boolean isAniming;

    public boolean isAniming() {
        return isAniming;
    }

    public void setAniming(boolean animing) {
        isAniming = animing;
    }
}

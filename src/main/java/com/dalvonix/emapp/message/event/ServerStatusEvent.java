package com.dalvonix.emapp.message.event;

/**
 * IM server connection state: 1 connected, 0 disconnected.
 */
public class ServerStatusEvent {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

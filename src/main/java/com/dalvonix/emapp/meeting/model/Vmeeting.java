package com.dalvonix.emapp.meeting.model;

/**
 * A meeting room as the room-list calls return it.
 */
public class Vmeeting {
    private String roomid;
    private String roomname;
    private String hostname;

    public String getRoomid() {
        return roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getHostname() {
        return hostname;
    }
}

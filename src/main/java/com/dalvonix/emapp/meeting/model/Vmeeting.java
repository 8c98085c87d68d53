package com.dalvonix.emapp.meeting.model;

import java.util.List;

/**
 * A meeting room as the room-list calls return it.
 */
public class Vmeeting {
    private String roomid;
    private String roomname;
    private String hostname;
    /** The members' uuids. */
    private List<String> users;

    public String getRoomid() {
        return roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getHostname() {
        return hostname;
    }

    public List<String> getUsers() {
        return users;
    }
}

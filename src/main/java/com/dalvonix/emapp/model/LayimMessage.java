package com.dalvonix.emapp.model;

/**
 * One stored meeting-room chat message as the history call returns it.
 */
public class LayimMessage {
    private String id;
    private long cid;
    private String fromid;
    private String username;
    private String avatar;
    private String type;
    private String content;
    private boolean mine;
    private long timestamp;

    public String getId() {
        return id;
    }

    public long getCid() {
        return cid;
    }

    public String getFromid() {
        return fromid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isMine() {
        return mine;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

package com.dalvonix.emapp.vmsvideo.model;

import java.io.Serializable;

/**
 * A monitoring video: its display name and the stream URL the live screen plays.
 * Serializable because it travels as the "video" extra.
 */
public class VmsVideo implements Serializable {
    private String videoname;
    private String videourl;

    public String getVideoname() {
        return videoname;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}

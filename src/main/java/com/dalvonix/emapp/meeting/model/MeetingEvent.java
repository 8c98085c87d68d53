package com.dalvonix.emapp.meeting.model;

/**
 * A peer answered the meeting request; hostname is the peer whose video to preview.
 */
public class MeetingEvent {
    private String hostname;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
}

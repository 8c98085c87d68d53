package com.dalvonix.emapp.meeting.model;

import com.google.gson.annotations.SerializedName;

/**
 * A participant of a meeting room, with the org the participant belongs to.
 */
public class MeetingUser {

    @SerializedName("NAME")
    private String name;

    @SerializedName("ORG_NAME")
    private String orgName;

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }
}

package com.dalvonix.emapp.model;

/**
 * A group-talk (push-to-talk) group; degree is the group's rank as numeric text.
 */
public class TalkGroup {
    private String groupid;
    private String groupname;
    private String createrid;
    private String degree;

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getCreaterid() {
        return createrid;
    }

    public void setCreaterid(String createrid) {
        this.createrid = createrid;
    }

    public String getDegree() {
        return degree;
    }
}

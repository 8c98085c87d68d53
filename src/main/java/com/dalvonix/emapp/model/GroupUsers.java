package com.dalvonix.emapp.model;

/**
 * A member of a chat or talk group. userdegree is numeric text, currdegree the member's
 * current rank; online is set locally while a call runs.
 */
public class GroupUsers {
    private String groupid;
    private String userid;
    private String username;
    private String userdegree;
    private int currdegree;
    private boolean online;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserdegree() {
        return userdegree;
    }

    public void setUserdegree(String userdegree) {
        this.userdegree = userdegree;
    }

    public int getCurrdegree() {
        return currdegree;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}

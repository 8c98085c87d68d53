package com.dalvonix.emapp.message.model;

/**
 * A conversation of the current user with another user or a group, as the IM server lists it.
 * dataorder is set locally for sorting: -1 headquarters, 0 with unread messages, 1 the rest.
 */
public class IMSession implements Comparable<IMSession> {
    private long id;
    private String userid;
    private String other_userid;
    private String other_username;
    private int other_type;
    private String lastmsg;
    private String lastdate;
    private int newmsgcount;
    private int dataorder;

    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id == null ? 0 : id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOther_userid() {
        return other_userid;
    }

    public void setOther_userid(String other_userid) {
        this.other_userid = other_userid;
    }

    public String getOther_username() {
        return other_username;
    }

    public void setOther_username(String other_username) {
        this.other_username = other_username;
    }

    public int getOther_type() {
        return other_type;
    }

    public void setOther_type(int other_type) {
        this.other_type = other_type;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public void setLastmsg(String lastmsg) {
        this.lastmsg = lastmsg;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public int getNewmsgcount() {
        return newmsgcount;
    }

    public void setNewmsgcount(int newmsgcount) {
        this.newmsgcount = newmsgcount;
    }

    public void setDataorder(int dataorder) {
        this.dataorder = dataorder;
    }

    /**
     * By dataorder, then the latest conversation first.
     */
    @Override
    public int compareTo(IMSession other) {
        if (dataorder != other.dataorder) {
            return dataorder < other.dataorder ? -1 : 1;
        }
        String a = lastdate == null ? "" : lastdate;
        String b = other.lastdate == null ? "" : other.lastdate;
        return b.compareTo(a);
    }
}

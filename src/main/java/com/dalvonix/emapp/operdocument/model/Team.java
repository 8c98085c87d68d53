package com.dalvonix.emapp.operdocument.model;

/**
 * A disposal team with its contact person.
 */
public class Team {
    private String teamname;
    private String teamtype;
    private String address;
    private String peoplecnt;
    private String name;
    private String mobile;

    public String getTeamname() {
        return teamname;
    }

    public String getTeamtype() {
        return teamtype;
    }

    public String getAddress() {
        return address;
    }

    public String getPeoplecnt() {
        return peoplecnt;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}

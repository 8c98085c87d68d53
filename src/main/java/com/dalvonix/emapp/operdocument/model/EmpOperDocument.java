package com.dalvonix.emapp.operdocument.model;

import java.util.List;

/**
 * An operation manual: command org (org1), on-site members (org2), teams, supplies and flow.
 */
public class EmpOperDocument {
    private String title;
    private List<Org1> org1;
    private List<Org2> org2;
    private List<Team> team;
    private List<Good> goods;
    private List<Flow> flow;

    public String getTitle() {
        return title;
    }

    public List<Org1> getOrg1() {
        return org1;
    }

    public List<Org2> getOrg2() {
        return org2;
    }

    public List<Team> getTeam() {
        return team;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public List<Flow> getFlow() {
        return flow;
    }
}

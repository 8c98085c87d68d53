package com.dalvonix.emapp.operdocument.model;

/**
 * A person of the command org; orgclass "0" headquarters, "1" member.
 */
public class Org1 {
    private String orgclass;
    private String name;
    private String title;
    private String headship;
    private String duty;
    private String department;
    private String phone;
    private String mobile;

    public String getOrgclass() {
        return orgclass;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadship() {
        return headship;
    }

    public String getDuty() {
        return duty;
    }

    public String getDepartment() {
        return department;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }
}

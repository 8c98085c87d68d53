package com.dalvonix.emapp.operdocument.model;

/**
 * An emergency supply item; linkman and mobile may hold several contacts separated by ";".
 */
public class Good {
    private String goodsclass;
    private String goodsname;
    private String spec;
    private String counts;
    private String department;
    private String linkman;
    private String mobile;

    public String getGoodsclass() {
        return goodsclass;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getSpec() {
        return spec;
    }

    public String getCounts() {
        return counts;
    }

    public String getDepartment() {
        return department;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getMobile() {
        return mobile;
    }
}

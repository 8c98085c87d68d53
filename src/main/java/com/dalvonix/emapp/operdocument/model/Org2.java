package com.dalvonix.emapp.operdocument.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Org2 {

    @SerializedName("department")
    @Expose
    private String department;
    @SerializedName("docid")
    @Expose
    private Integer docid;
    @SerializedName("duty")
    @Expose
    private String duty;
    /**
     * groupname, headship, phone and userid are Object, so Gson stores text as String and any
     * number as Double.
     */
    @SerializedName("groupname")
    @Expose
    private Object groupname;
    @SerializedName("headship")
    @Expose
    private Object headship;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("orgclass")
    @Expose
    private String orgclass;
    @SerializedName("phone")
    @Expose
    private Object phone;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("userid")
    @Expose
    private Object userid;

    /**
     * @return The department
     */
    public String getDepartment() {
        return department;
    }

    /**
     * @param department The department
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * @return The docid
     */
    public Integer getDocid() {
        return docid;
    }

    /**
     * @param docid The docid
     */
    public void setDocid(Integer docid) {
        this.docid = docid;
    }

    /**
     * @return The duty
     */
    public String getDuty() {
        return duty;
    }

    /**
     * @param duty The duty
     */
    public void setDuty(String duty) {
        this.duty = duty;
    }

    /**
     * @return The groupname
     */
    public Object getGroupname() {
        return groupname;
    }

    /**
     * @param groupname The groupname
     */
    public void setGroupname(Object groupname) {
        this.groupname = groupname;
    }

    /**
     * @return The headship
     */
    public Object getHeadship() {
        return headship;
    }

    /**
     * @param headship The headship
     */
    public void setHeadship(Object headship) {
        this.headship = headship;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The mobile
     */
    public String getMobile() {
        // A null mobile becomes the empty string, so callers can display or concatenate it without
        // a null check. A stored value is returned unchanged.
        if (mobile == null)
            return "";
        return mobile;
    }

    /**
     * @param mobile The mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return The name
     */
    public String getName() {
        // Only mobile and phone are defaulted. name, title and the other getters return null when
        // the JSON had no value.
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The orgclass
     */
    public String getOrgclass() {
        return orgclass;
    }

    /**
     * @param orgclass The orgclass
     */
    public void setOrgclass(String orgclass) {
        this.orgclass = orgclass;
    }

    /**
     * @return The phone
     */
    public Object getPhone() {
        // Same empty-string default as getMobile, but the declared type stays Object, so a
        // non-null phone may still be a Double or a map.
        if (phone == null)
            return "";
        return phone;
    }

    /**
     * @param phone The phone
     */
    public void setPhone(Object phone) {
        this.phone = phone;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The userid
     */
    public Object getUserid() {
        return userid;
    }

    /**
     * @param userid The userid
     */
    public void setUserid(Object userid) {
        this.userid = userid;
    }

}

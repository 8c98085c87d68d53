package com.dalvonix.emapp.operdocument.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flow {
    /**
     * Gson fills a field typed Object with a String for text, a Double for any number, a map for a
     * nested object, or null when the key is absent. Callers must check the type before casting.
     */
    @SerializedName("address")
    @Expose
    private Object address;
    @SerializedName("beginflow")
    @Expose
    private String beginflow;
    @SerializedName("contact")
    @Expose
    private String contact;
    /**
     * docid and id are boxed Integer, not int, so a missing or null value stays null instead of
     * becoming 0.
     */
    @SerializedName("docid")
    @Expose
    private Integer docid;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("levelrule")
    @Expose
    private String levelrule;
    @SerializedName("mainprocess")
    @Expose
    private String mainprocess;
    @SerializedName("mobile")
    @Expose
    private Object mobile;
    @SerializedName("name")
    @Expose
    private Object name;
    /**
     * peoplecnt is declared Object, so a count such as 12 arrives as the Double 12.0, not as an
     * Integer.
     */
    @SerializedName("peoplecnt")
    @Expose
    private Object peoplecnt;
    @SerializedName("serialno")
    @Expose
    private Object serialno;
    @SerializedName("teamname")
    @Expose
    private Object teamname;
    @SerializedName("teamtype")
    @Expose
    private Object teamtype;

    /**
     * 
     * @return
     *     The address
     */
    public Object getAddress() {
        // Returns the raw deserialized value, which may be null; unlike Org2's mobile and phone,
        // nothing is defaulted here.
        return address;
    }

    /**
     * 
     * @param address
     *     The address
     */
    public void setAddress(Object address) {
        this.address = address;
    }

    /**
     * 
     * @return
     *     The beginflow
     */
    public String getBeginflow() {
        return beginflow;
    }

    /**
     * 
     * @param beginflow
     *     The beginflow
     */
    public void setBeginflow(String beginflow) {
        this.beginflow = beginflow;
    }

    /**
     * 
     * @return
     *     The contact
     */
    public String getContact() {
        return contact;
    }

    /**
     * 
     * @param contact
     *     The contact
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * 
     * @return
     *     The docid
     */
    public Integer getDocid() {
        return docid;
    }

    /**
     * 
     * @param docid
     *     The docid
     */
    public void setDocid(Integer docid) {
        this.docid = docid;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The level
     */
    public String getLevel() {
        return level;
    }

    /**
     * 
     * @param level
     *     The level
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * 
     * @return
     *     The levelrule
     */
    public String getLevelrule() {
        return levelrule;
    }

    /**
     * 
     * @param levelrule
     *     The levelrule
     */
    public void setLevelrule(String levelrule) {
        this.levelrule = levelrule;
    }

    /**
     * 
     * @return
     *     The mainprocess
     */
    public String getMainprocess() {
        return mainprocess;
    }

    /**
     * 
     * @param mainprocess
     *     The mainprocess
     */
    public void setMainprocess(String mainprocess) {
        this.mainprocess = mainprocess;
    }

    /**
     * 
     * @return
     *     The mobile
     */
    public Object getMobile() {
        return mobile;
    }

    /**
     * 
     * @param mobile
     *     The mobile
     */
    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    /**
     * 
     * @return
     *     The name
     */
    public Object getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(Object name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The peoplecnt
     */
    public Object getPeoplecnt() {
        return peoplecnt;
    }

    /**
     * 
     * @param peoplecnt
     *     The peoplecnt
     */
    public void setPeoplecnt(Object peoplecnt) {
        this.peoplecnt = peoplecnt;
    }

    /**
     * 
     * @return
     *     The serialno
     */
    public Object getSerialno() {
        return serialno;
    }

    /**
     * 
     * @param serialno
     *     The serialno
     */
    public void setSerialno(Object serialno) {
        this.serialno = serialno;
    }

    /**
     * 
     * @return
     *     The teamname
     */
    public Object getTeamname() {
        return teamname;
    }

    /**
     * 
     * @param teamname
     *     The teamname
     */
    public void setTeamname(Object teamname) {
        this.teamname = teamname;
    }

    /**
     * 
     * @return
     *     The teamtype
     */
    public Object getTeamtype() {
        return teamtype;
    }

    /**
     * 
     * @param teamtype
     *     The teamtype
     */
    public void setTeamtype(Object teamtype) {
        this.teamtype = teamtype;
    }

}

/*
 * Holds one event record as Gson reads it from JSON and writes it back. Each field is bound to a
 * snake_case key by its @SerializedName, and most getters and setters pass values through
 * unchanged. Keys with a fixed shape are typed String or Integer; the rest are Object, so their
 * runtime type follows whatever JSON value arrived. getInstructions and getReporter differ from
 * the other getters: they replace a missing value with an empty string and store it, so reading
 * them changes what a later serialization writes.
 */
package com.dalvonix.emapp.guard.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GudEvent {
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * This field and the other Object fields take whatever Gson builds for an untyped value: a
     * JSON string stays a String, a number becomes a Double, an object becomes a map and an array
     * becomes a list. Callers must check the type before casting.
     */
    @Expose
    @SerializedName("create_date")
    private Object createDate;
    @Expose
    @SerializedName("create_uid")
    private Integer createUid;
    @Expose
    @SerializedName("data_source")
    private Object dataSource;
    /**
     * Integer rather than int, so an absent or null "death_num" stays null instead of becoming 0.
     * Gson also accepts a quoted integer such as "3" here, but a fractional value such as 2.5
     * fails the whole parse.
     */
    @Expose
    @SerializedName("death_num")
    private Integer deathNum;
    @Expose
    @SerializedName("del_flg")
    private Object delFlg;
    @Expose
    @SerializedName("derived")
    private Object derived;
    @Expose
    @SerializedName("district_id")
    private String districtId;
    /**
     * Because this is an Integer, a value outside the int range, such as 3000000000, makes Gson
     * reject the record instead of wrapping the number.
     */
    @Expose
    @SerializedName("economy_loss")
    private Integer economyLoss;
    @Expose
    @SerializedName("event_grade")
    private Object eventGrade;
    @Expose
    @SerializedName("event_level")
    private String eventLevel;
    @Expose
    @SerializedName("event_name")
    private String eventName;
    @Expose
    @SerializedName("event_no")
    private String eventNo;
    @Expose
    @SerializedName("evn_code")
    private String evnCode;
    @Expose
    @SerializedName("foreignman")
    private Object foreignman;
    /**
     * Coordinates are Object, so 31.2 in the JSON arrives as the Double 31.2 while "31.2" arrives
     * as a String. Code that uses the position has to handle both.
     */
    @Expose
    @SerializedName("gis_latitude")
    private Object gisLatitude;
    @Expose
    @SerializedName("gis_longitude")
    private Object gisLongitude;
    @Expose
    @SerializedName("hwounded_num")
    private Integer hwoundedNum;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * The key is spelled "inflence_radius". The same exact-spelling rule applies to
     * "hwounded_num", "lwounder_num" and "report_methord": changing the spelling in the annotation
     * would stop these values from being read.
     */
    @Expose
    @SerializedName("inflence_radius")
    private Object inflenceRadius;
    @Expose
    @SerializedName("instructions")
    private Object instructions;
    @Expose
    @SerializedName("leader")
    private Object leader;
    @Expose
    @SerializedName("leader_com")
    private Object leaderCom;
    @Expose
    @SerializedName("leader_com_time")
    private Object leaderComTime;
    @Expose
    @SerializedName("leadership_field")
    private String leadershipField;
    @Expose
    @SerializedName("leadership_office")
    private Object leadershipOffice;
    @Expose
    @SerializedName("loss")
    private String loss;
    @Expose
    @SerializedName("lwounder_num")
    private Integer lwounderNum;
    @Expose
    @SerializedName("manager_flag")
    private String managerFlag;
    @Expose
    @SerializedName("measure")
    private Object measure;
    @Expose
    @SerializedName("missing_num")
    private Integer missingNum;
    @Expose
    @SerializedName("need_tosolve")
    private Object needTosolve;
    @Expose
    @SerializedName("notes")
    private Object notes;
    /**
     * A numeric time value arrives here as a Double, so read it through Number rather than casting
     * to Long or Integer.
     */
    @Expose
    @SerializedName("occur_time")
    private Object occurTime;
    @Expose
    @SerializedName("org_code")
    private String orgCode;
    @Expose
    @SerializedName("part_field")
    private String partField;
    @Expose
    @SerializedName("part_office")
    private Object partOffice;
    @Expose
    @SerializedName("protreatment")
    private Object protreatment;
    @Expose
    @SerializedName("read_flg")
    private Object readFlg;
    @Expose
    @SerializedName("receive_time")
    private Object receiveTime;
    @Expose
    @SerializedName("report_methord")
    private Object reportMethord;
    @Expose
    @SerializedName("report_num")
    private String reportNum;
    @Expose
    @SerializedName("report_time")
    private Object reportTime;
    @Expose
    @SerializedName("report_unit")
    private String reportUnit;
    @Expose
    @SerializedName("report_unit_tel")
    private String reportUnitTel;
    @Expose
    @SerializedName("reporter")
    private String reporter;
    @Expose
    @SerializedName("request")
    private Object request;
    @Expose
    @SerializedName("salvation")
    private Object salvation;
    @Expose
    @SerializedName("scene_name")
    private Object sceneName;
    @Expose
    @SerializedName("scene_report_name")
    private Object sceneReportName;
    @Expose
    @SerializedName("scene_report_tel")
    private Object sceneReportTel;
    @Expose
    @SerializedName("scene_report_unit")
    private Object sceneReportUnit;
    @Expose
    @SerializedName("scene_tel")
    private Object sceneTel;
    @Expose
    @SerializedName("scene_unit")
    private Object sceneUnit;
    @Expose
    @SerializedName("sign_leader")
    private Object signLeader;
    /**
     * Gson's String handling also accepts a bare number or boolean, so a status of 1 in the JSON
     * reads as "1". Compare against the string form.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("trapped_num")
    private Integer trappedNum;
    @Expose
    @SerializedName("update_date")
    private Object updateDate;
    @Expose
    @SerializedName("update_uid")
    private Integer updateUid;
    @Expose
    @SerializedName("views_office")
    private Object viewsOffice;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public Integer getCreateUid() {
        return createUid;
    }

    public void setCreateUid(Integer createUid) {
        this.createUid = createUid;
    }

    public Object getDataSource() {
        return dataSource;
    }

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Unboxing this result into an int, for example when summing counts, throws
     * NullPointerException if the key was absent. Check for null first.
     */
    public Integer getDeathNum() {
        return deathNum;
    }

    public void setDeathNum(Integer deathNum) {
        this.deathNum = deathNum;
    }

    public Object getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(Object delFlg) {
        this.delFlg = delFlg;
    }

    public Object getDerived() {
        return derived;
    }

    public void setDerived(Object derived) {
        this.derived = derived;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public Integer getEconomyLoss() {
        return economyLoss;
    }

    public void setEconomyLoss(Integer economyLoss) {
        this.economyLoss = economyLoss;
    }

    public Object getEventGrade() {
        return eventGrade;
    }

    public void setEventGrade(Object eventGrade) {
        this.eventGrade = eventGrade;
    }

    public String getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventNo() {
        return eventNo;
    }

    public void setEventNo(String eventNo) {
        this.eventNo = eventNo;
    }

    public String getEvnCode() {
        return evnCode;
    }

    public void setEvnCode(String evnCode) {
        this.evnCode = evnCode;
    }

    public Object getForeignman() {
        return foreignman;
    }

    public void setForeignman(Object foreignman) {
        this.foreignman = foreignman;
    }

    /**
     * Returns whichever type Gson produced for the field. It is never converted to a number here.
     */
    public Object getGisLatitude() {
        return gisLatitude;
    }

    public void setGisLatitude(Object gisLatitude) {
        this.gisLatitude = gisLatitude;
    }

    public Object getGisLongitude() {
        return gisLongitude;
    }

    public void setGisLongitude(Object gisLongitude) {
        this.gisLongitude = gisLongitude;
    }

    public Integer getHwoundedNum() {
        return hwoundedNum;
    }

    public void setHwoundedNum(Integer hwoundedNum) {
        this.hwoundedNum = hwoundedNum;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getInflenceRadius() {
        return inflenceRadius;
    }

    public void setInflenceRadius(Object inflenceRadius) {
        this.inflenceRadius = inflenceRadius;
    }

    public Object getInstructions() {
        // The null check runs on every read. After the first call on a null field, the field holds
        // "" until setInstructions replaces it. Gson omits null fields by default, so serializing
        // after this call writes "instructions": "" where the key would otherwise be left out.
        if (this.instructions == null) {
            this.instructions = "";
        }
        // Returns the String "" in the null case but any Object type otherwise, so the result may
        // still be a Double or a map.
        return instructions;
    }

    public void setInstructions(Object instructions) {
        // Storing null here only lasts until the next getInstructions call, which puts "" back.
        this.instructions = instructions;
    }

    public Object getLeader() {
        return leader;
    }

    public void setLeader(Object leader) {
        this.leader = leader;
    }

    public Object getLeaderCom() {
        return leaderCom;
    }

    public void setLeaderCom(Object leaderCom) {
        this.leaderCom = leaderCom;
    }

    public Object getLeaderComTime() {
        return leaderComTime;
    }

    public void setLeaderComTime(Object leaderComTime) {
        this.leaderComTime = leaderComTime;
    }

    public String getLeadershipField() {
        return leadershipField;
    }

    public void setLeadershipField(String leadershipField) {
        this.leadershipField = leadershipField;
    }

    public Object getLeadershipOffice() {
        return leadershipOffice;
    }

    public void setLeadershipOffice(Object leadershipOffice) {
        this.leadershipOffice = leadershipOffice;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public Integer getLwounderNum() {
        return lwounderNum;
    }

    public void setLwounderNum(Integer lwounderNum) {
        this.lwounderNum = lwounderNum;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public void setManagerFlag(String managerFlag) {
        this.managerFlag = managerFlag;
    }

    public Object getMeasure() {
        return measure;
    }

    public void setMeasure(Object measure) {
        this.measure = measure;
    }

    public Integer getMissingNum() {
        return missingNum;
    }

    public void setMissingNum(Integer missingNum) {
        this.missingNum = missingNum;
    }

    public Object getNeedTosolve() {
        return needTosolve;
    }

    public void setNeedTosolve(Object needTosolve) {
        this.needTosolve = needTosolve;
    }

    public Object getNotes() {
        return notes;
    }

    public void setNotes(Object notes) {
        this.notes = notes;
    }

    public Object getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(Object occurTime) {
        this.occurTime = occurTime;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPartField() {
        return partField;
    }

    public void setPartField(String partField) {
        this.partField = partField;
    }

    public Object getPartOffice() {
        return partOffice;
    }

    public void setPartOffice(Object partOffice) {
        this.partOffice = partOffice;
    }

    public Object getProtreatment() {
        return protreatment;
    }

    public void setProtreatment(Object protreatment) {
        this.protreatment = protreatment;
    }

    public Object getReadFlg() {
        return readFlg;
    }

    public void setReadFlg(Object readFlg) {
        this.readFlg = readFlg;
    }

    public Object getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Object receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Object getReportMethord() {
        return reportMethord;
    }

    public void setReportMethord(Object reportMethord) {
        this.reportMethord = reportMethord;
    }

    public String getReportNum() {
        return reportNum;
    }

    public void setReportNum(String reportNum) {
        this.reportNum = reportNum;
    }

    public Object getReportTime() {
        return reportTime;
    }

    public void setReportTime(Object reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportUnit() {
        return reportUnit;
    }

    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }

    public String getReportUnitTel() {
        return reportUnitTel;
    }

    public void setReportUnitTel(String reportUnitTel) {
        this.reportUnitTel = reportUnitTel;
    }

    public String getReporter() {
        // TextUtils.isEmpty is true both for null and for a zero-length string. Only the null case
        // actually changes anything: reporter becomes "" and is stored.
        if (TextUtils.isEmpty(this.reporter)) {
            this.reporter = "";
        }
        // The result is never null after this call, so callers can concatenate or display it
        // directly. Like getInstructions, it alters the field, so a later Gson write includes
        // "reporter": "".
        return reporter;
    }

    public void setReporter(String reporter) {
        // Passing null is allowed; the next getReporter call turns it back into "".
        this.reporter = reporter;
    }

    public Object getRequest() {
        return request;
    }

    public void setRequest(Object request) {
        this.request = request;
    }

    public Object getSalvation() {
        return salvation;
    }

    public void setSalvation(Object salvation) {
        this.salvation = salvation;
    }

    public Object getSceneName() {
        return sceneName;
    }

    public void setSceneName(Object sceneName) {
        this.sceneName = sceneName;
    }

    public Object getSceneReportName() {
        return sceneReportName;
    }

    public void setSceneReportName(Object sceneReportName) {
        this.sceneReportName = sceneReportName;
    }

    public Object getSceneReportTel() {
        return sceneReportTel;
    }

    public void setSceneReportTel(Object sceneReportTel) {
        this.sceneReportTel = sceneReportTel;
    }

    public Object getSceneReportUnit() {
        return sceneReportUnit;
    }

    public void setSceneReportUnit(Object sceneReportUnit) {
        this.sceneReportUnit = sceneReportUnit;
    }

    public Object getSceneTel() {
        return sceneTel;
    }

    public void setSceneTel(Object sceneTel) {
        this.sceneTel = sceneTel;
    }

    public Object getSceneUnit() {
        return sceneUnit;
    }

    public void setSceneUnit(Object sceneUnit) {
        this.sceneUnit = sceneUnit;
    }

    public Object getSignLeader() {
        return signLeader;
    }

    public void setSignLeader(Object signLeader) {
        this.signLeader = signLeader;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTrappedNum() {
        return trappedNum;
    }

    public void setTrappedNum(Integer trappedNum) {
        this.trappedNum = trappedNum;
    }

    public Object getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Object updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getUpdateUid() {
        return updateUid;
    }

    public void setUpdateUid(Integer updateUid) {
        this.updateUid = updateUid;
    }

    public Object getViewsOffice() {
        return viewsOffice;
    }

    public void setViewsOffice(Object viewsOffice) {
        this.viewsOffice = viewsOffice;
    }
}

/*
 * Holds one event record as a flat bean and converts it between JSON forms. genWithJson builds an
 * instance from an org.json object. It reads every scalar field as text through getJsonString, and
 * turns numeric fields into Long or Double with lenient parsers that map an absent value, the word
 * "null" or unparsable text to null. Nested upload entries are converted one by one by
 * UploadInfo.genWithJson. The two output methods go the other way through fastjson, which reads
 * the public getters, so adding or renaming a getter changes the emitted JSON. getSaveJson wraps
 * the record together with a UserInfo and the upload list.
 */
package com.dalvonix.emapp.guard.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvnInfo {

    private String eventNo;

    private String eventTitleTemp;

    private String eventTitle;

    /**
     * Ids, flags, status codes and head counts are boxed Long, so a value missing or unparsable in
     * the input stays null rather than becoming 0; callers must check for null before unboxing.
     */
    private Long planId;

    private Long planBaseId;

    /**
     * Date and time fields keep the exact text taken from the input; nothing in this class parses
     * or checks their format.
     */
    private String reportFirstDate;

    private Long reportFirstUnit;

    private String reportFirstUnitName;

    private Long evnMergerStatus;

    private Long gudEvnId;

    private String gudEvnUUID;

    private Long gudEvnInfoId;

    private String occurTime;

    private String districtId;

    private String districtName;

    private String occurAddr;

    /**
     * Coordinates are Double and, like the Long fields, are null when the source had no parseable
     * number; no range check is applied here.
     */
    private Double coordX;

    private Double coordY;

    private Long eventGrade;

    private String eventGradeName;

    private String evnType1;

    private String evnType1Name;

    private String evnType2;

    private String evnType2Name;

    private Long evnStatus;

    private Long reportStatus;

    private Long reporterId;

    private String reporterName;

    private String reportDate;

    private Long reportUnitId;

    private String reportUnitName;

    private String reportTel;

    private String evnContent;

    private Long deathNum;

    private Long hwoundedNum;

    private Long lwounderNum;

    private Long missingNum;

    private String sceneLeadersNm;

    private String sceneContactsNm;

    private String sceneTel;

    private String sceneUnitNm;

    private String sceneInfo;

    private String measures;

    private String problem;

    private Long isRead;

    private Long latest;

    private Long belongId;

    private Long appFlag;

    private Long isCrossArea;

    private String createdDate;

    private Long createdBy;

    private String updatedDate;

    private Long updatedBy;

    private Long delFlag;

    /**
     * Starts as an empty list, so a freshly constructed record never has a null list; genWithJson
     * replaces it with a list of its own.
     */
    private ArrayList<UploadInfo> uploadInfoList = new ArrayList<>();

    public String getEventNo() {
        return eventNo;
    }

    public void setEventNo(String eventNo) {
        this.eventNo = eventNo;
    }

    public String getEventTitleTemp() {
        return eventTitleTemp;
    }

    public void setEventTitleTemp(String eventTitleTemp) {
        this.eventTitleTemp = eventTitleTemp;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public Long getPlanBaseId() {
        return planBaseId;
    }

    public void setPlanBaseId(Long planBaseId) {
        this.planBaseId = planBaseId;
    }

    public String getReportFirstDate() {
        return reportFirstDate;
    }

    public void setReportFirstDate(String reportFirstDate) {
        this.reportFirstDate = reportFirstDate;
    }

    public Long getReportFirstUnit() {
        return reportFirstUnit;
    }

    public void setReportFirstUnit(Long reportFirstUnit) {
        this.reportFirstUnit = reportFirstUnit;
    }

    public String getReportFirstUnitName() {
        return reportFirstUnitName;
    }

    public void setReportFirstUnitName(String reportFirstUnitName) {
        this.reportFirstUnitName = reportFirstUnitName;
    }

    public Long getEvnMergerStatus() {
        return evnMergerStatus;
    }

    public void setEvnMergerStatus(Long evnMergerStatus) {
        this.evnMergerStatus = evnMergerStatus;
    }

    public Long getGudEvnId() {
        return gudEvnId;
    }

    public void setGudEvnId(Long gudEvnId) {
        this.gudEvnId = gudEvnId;
    }

    public String getGudEvnUUID() {
        return gudEvnUUID;
    }

    public void setGudEvnUUID(String gudEvnUUID) {
        this.gudEvnUUID = gudEvnUUID;
    }

    public Long getGudEvnInfoId() {
        return gudEvnInfoId;
    }

    public void setGudEvnInfoId(Long gudEvnInfoId) {
        this.gudEvnInfoId = gudEvnInfoId;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getOccurAddr() {
        return occurAddr;
    }

    public void setOccurAddr(String occurAddr) {
        this.occurAddr = occurAddr;
    }

    public Double getCoordX() {
        return coordX;
    }

    public void setCoordX(Double coordX) {
        this.coordX = coordX;
    }

    public Double getCoordY() {
        return coordY;
    }

    public void setCoordY(Double coordY) {
        this.coordY = coordY;
    }

    public Long getEventGrade() {
        return eventGrade;
    }

    public void setEventGrade(Long eventGrade) {
        this.eventGrade = eventGrade;
    }

    public String getEventGradeName() {
        return eventGradeName;
    }

    public void setEventGradeName(String eventGradeName) {
        this.eventGradeName = eventGradeName;
    }

    public String getEvnType1() {
        return evnType1;
    }

    public void setEvnType1(String evnType1) {
        this.evnType1 = evnType1;
    }

    public String getEvnType1Name() {
        return evnType1Name;
    }

    public void setEvnType1Name(String evnType1Name) {
        this.evnType1Name = evnType1Name;
    }

    public String getEvnType2() {
        return evnType2;
    }

    public void setEvnType2(String evnType2) {
        this.evnType2 = evnType2;
    }

    public String getEvnType2Name() {
        return evnType2Name;
    }

    public void setEvnType2Name(String evnType2Name) {
        this.evnType2Name = evnType2Name;
    }

    public Long getEvnStatus() {
        return evnStatus;
    }

    public void setEvnStatus(Long evnStatus) {
        this.evnStatus = evnStatus;
    }

    public Long getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(Long reportStatus) {
        this.reportStatus = reportStatus;
    }

    public Long getReporterId() {
        return reporterId;
    }

    public void setReporterId(Long reporterId) {
        this.reporterId = reporterId;
    }

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public Long getReportUnitId() {
        return reportUnitId;
    }

    public void setReportUnitId(Long reportUnitId) {
        this.reportUnitId = reportUnitId;
    }

    public String getReportUnitName() {
        return reportUnitName;
    }

    public void setReportUnitName(String reportUnitName) {
        this.reportUnitName = reportUnitName;
    }

    public String getReportTel() {
        return reportTel;
    }

    public void setReportTel(String reportTel) {
        this.reportTel = reportTel;
    }

    public String getEvnContent() {
        return evnContent;
    }

    public void setEvnContent(String evnContent) {
        this.evnContent = evnContent;
    }

    public Long getDeathNum() {
        return deathNum;
    }

    public void setDeathNum(Long deathNum) {
        this.deathNum = deathNum;
    }

    public Long getHwoundedNum() {
        return hwoundedNum;
    }

    public void setHwoundedNum(Long hwoundedNum) {
        this.hwoundedNum = hwoundedNum;
    }

    public Long getLwounderNum() {
        return lwounderNum;
    }

    public void setLwounderNum(Long lwounderNum) {
        this.lwounderNum = lwounderNum;
    }

    public Long getMissingNum() {
        return missingNum;
    }

    public void setMissingNum(Long missingNum) {
        this.missingNum = missingNum;
    }

    public String getSceneLeadersNm() {
        return sceneLeadersNm;
    }

    public void setSceneLeadersNm(String sceneLeadersNm) {
        this.sceneLeadersNm = sceneLeadersNm;
    }

    public String getSceneContactsNm() {
        return sceneContactsNm;
    }

    public void setSceneContactsNm(String sceneContactsNm) {
        this.sceneContactsNm = sceneContactsNm;
    }

    public String getSceneTel() {
        return sceneTel;
    }

    public void setSceneTel(String sceneTel) {
        this.sceneTel = sceneTel;
    }

    public String getSceneUnitNm() {
        return sceneUnitNm;
    }

    public void setSceneUnitNm(String sceneUnitNm) {
        this.sceneUnitNm = sceneUnitNm;
    }

    public String getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(String sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public String getMeasures() {
        return measures;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public Long getIsRead() {
        return isRead;
    }

    public void setIsRead(Long isRead) {
        this.isRead = isRead;
    }

    public Long getLatest() {
        return latest;
    }

    public void setLatest(Long latest) {
        this.latest = latest;
    }

    public Long getBelongId() {
        return belongId;
    }

    public void setBelongId(Long belongId) {
        this.belongId = belongId;
    }

    public Long getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(Long appFlag) {
        this.appFlag = appFlag;
    }

    public Long getIsCrossArea() {
        return isCrossArea;
    }

    public void setIsCrossArea(Long isCrossArea) {
        this.isCrossArea = isCrossArea;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Long getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Long delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Returns the field itself, so a caller that adds to this list changes this record and what
     * toJSONString and getSaveJson write.
     */
    public ArrayList<UploadInfo> getUploadInfoList() {
        return uploadInfoList;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show up here;
     * passing null is not rejected.
     */
    public void setUploadInfoList(ArrayList<UploadInfo> uploadInfoList) {
        this.uploadInfoList = uploadInfoList;
    }


    /**
     * Shared text reader for every scalar field, declared to throw because org.json lookups can
     * throw for values that cannot be returned as a string.
     */
    private static String getJsonString(JSONObject json, String key) throws Exception {
        // The has check turns a missing key into null instead of the JSONException that getString
        // raises for an absent key.
        return json.has(key) ? json.getString(key) : null;
    }

    /**
     * Lenient text to Long conversion: every failure path ends in null, never an exception.
     */
    private static Long getLongValue(String value) {
        Long result = null;
        // The comparison ignores case, so "null", "NULL" or "Null" text counts as no value and
        // skips the parse attempt.
        if (value != null && !value.equalsIgnoreCase("null")) {
            try {
                // parseLong accepts only an optional sign and decimal digits: "42" gives 42, while
                // "42.0", " 42", "abc" or a number beyond the long range throws
                // NumberFormatException, which is swallowed and leaves null.
                result = Long.parseLong(value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Same contract as getLongValue, but the result is a Double.
     */
    private static Double getDoubleValue(String value) {
        Double result = null;
        if (value != null && !value.equalsIgnoreCase("null")) {
            try {
                // parseDouble trims surrounding spaces and accepts forms such as "12.5", "1e3"
                // (giving 1000.0), "NaN" and "Infinity"; anything else throws and leaves null.
                result = Double.parseDouble(value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Builds a complete record from one JSON object, field by field, through the setters. Missing
     * keys give null fields rather than errors. The method throws only from the text reads or from
     * the upload list loop, and in that case no partly built record is returned.
     */
    public static EvnInfo genWithJson(JSONObject json) throws Exception {
        EvnInfo evn = new EvnInfo();
        // Text fields go straight from getJsonString to the setter, so they keep whatever text the
        // JSON held, without the "null" check the numeric fields get.
        evn.setEventNo(getJsonString(json, "eventNo"));
        evn.setEventTitleTemp(getJsonString(json, "eventTitleTemp"));
        evn.setEventTitle(getJsonString(json, "eventTitle"));
        // Numeric fields take two steps: the value is read as text, then parsed. Text "17" yields
        // 17L, an absent key yields null from getJsonString and therefore null here, and "abc"
        // yields null.
        evn.setPlanId(getLongValue(getJsonString(json, "planId")));
        evn.setPlanBaseId(getLongValue(getJsonString(json, "planBaseId")));
        evn.setReportFirstDate(getJsonString(json, "reportFirstDate"));
        evn.setReportFirstUnit(getLongValue(getJsonString(json, "reportFirstUnit")));
        evn.setReportFirstUnitName(getJsonString(json, "reportFirstUnitName"));
        evn.setEvnMergerStatus(getLongValue(getJsonString(json, "evnMergerStatus")));
        evn.setGudEvnId(getLongValue(getJsonString(json, "gudEvnId")));
        evn.setGudEvnUUID(getJsonString(json, "gudEvnUUID"));
        evn.setGudEvnInfoId(getLongValue(getJsonString(json, "gudEvnInfoId")));
        evn.setOccurTime(getJsonString(json, "occurTime"));
        evn.setDistrictId(getJsonString(json, "districtId"));
        evn.setDistrictName(getJsonString(json, "districtName"));
        evn.setOccurAddr(getJsonString(json, "occurAddr"));
        // Coordinates parse as doubles: text "116.4" yields 116.4, and an empty string yields null
        // because parseDouble throws on it.
        evn.setCoordX(getDoubleValue(getJsonString(json, "coordX")));
        evn.setCoordY(getDoubleValue(getJsonString(json, "coordY")));
        evn.setEventGrade(getLongValue(getJsonString(json, "eventGrade")));
        evn.setEventGradeName(getJsonString(json, "eventGradeName"));
        evn.setEvnType1(getJsonString(json, "evnType1"));
        evn.setEvnType1Name(getJsonString(json, "evnType1Name"));
        evn.setEvnType2(getJsonString(json, "evnType2"));
        evn.setEvnType2Name(getJsonString(json, "evnType2Name"));
        evn.setEvnStatus(getLongValue(getJsonString(json, "evnStatus")));
        evn.setReportStatus(getLongValue(getJsonString(json, "reportStatus")));
        evn.setReporterId(getLongValue(getJsonString(json, "reporterId")));
        evn.setReporterName(getJsonString(json, "reporterName"));
        evn.setReportDate(getJsonString(json, "reportDate"));
        evn.setReportUnitId(getLongValue(getJsonString(json, "reportUnitId")));
        evn.setReportUnitName(getJsonString(json, "reportUnitName"));
        evn.setReportTel(getJsonString(json, "reportTel"));
        evn.setEvnContent(getJsonString(json, "evnContent"));
        evn.setDeathNum(getLongValue(getJsonString(json, "deathNum")));
        evn.setHwoundedNum(getLongValue(getJsonString(json, "hwoundedNum")));
        evn.setLwounderNum(getLongValue(getJsonString(json, "lwounderNum")));
        evn.setMissingNum(getLongValue(getJsonString(json, "missingNum")));
        evn.setSceneLeadersNm(getJsonString(json, "sceneLeadersNm"));
        evn.setSceneContactsNm(getJsonString(json, "sceneContactsNm"));
        evn.setSceneTel(getJsonString(json, "sceneTel"));
        evn.setSceneUnitNm(getJsonString(json, "sceneUnitNm"));
        evn.setSceneInfo(getJsonString(json, "sceneInfo"));
        evn.setMeasures(getJsonString(json, "measures"));
        evn.setProblem(getJsonString(json, "problem"));
        evn.setIsRead(getLongValue(getJsonString(json, "isRead")));
        evn.setLatest(getLongValue(getJsonString(json, "latest")));
        evn.setBelongId(getLongValue(getJsonString(json, "belongId")));
        evn.setAppFlag(getLongValue(getJsonString(json, "appFlag")));
        evn.setIsCrossArea(getLongValue(getJsonString(json, "isCrossArea")));
        evn.setCreatedDate(getJsonString(json, "createdDate"));
        evn.setCreatedBy(getLongValue(getJsonString(json, "createdBy")));
        evn.setUpdatedDate(getJsonString(json, "updatedDate"));
        evn.setUpdatedBy(getLongValue(getJsonString(json, "updatedBy")));
        evn.setDelFlag(getLongValue(getJsonString(json, "delFlag")));

        // A new list is built on every call, so the result never shares a list with an earlier
        // instance.
        ArrayList<UploadInfo> uploads = new ArrayList<>();
        // The instanceof test means a key holding anything other than an array, such as an object,
        // a string or JSON null, is ignored and leaves the list empty instead of making
        // getJSONArray throw.
        if (json.has("uploadInfoList") && json.get("uploadInfoList") instanceof JSONArray) {
            JSONArray arr = json.getJSONArray("uploadInfoList");
            // An empty array leaves the list empty; a non-empty one is walked in index order, so
            // the upload order of the input is kept.
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    // Each element must be a JSON object; getJSONObject throws for any other
                    // element type, and the exception leaves genWithJson, discarding the record.
                    JSONObject subJson = arr.getJSONObject(i);
                    UploadInfo uploadInfo = UploadInfo.genWithJson(subJson);
                    uploads.add(uploadInfo);
                }
            }
        }
        // Always sets a non-null list, possibly empty, replacing the one the constructor created.
        evn.setUploadInfoList(uploads);
        return evn;
    }

    /**
     * Serializes the whole record through fastjson, including the nested upload list.
     */
    public String toJSONString() {
        // fastjson walks the public getters, so the output keys follow the getter names; with its
        // default features, properties whose value is null are left out.
        return JSON.toJSONString(this);
    }

    /**
     * Builds the payload used to save the record: the record, the given user and the upload list,
     * keyed as evnInfo, userInfo and uploadInfoList.
     */
    public String getSaveJson(UserInfo user) {
        // A HashMap gives no fixed key order, so the three top-level keys may appear in any order
        // in the output.
        HashMap<String, Object> map = new HashMap<>();
        map.put("evnInfo", this);
        map.put("userInfo", user);
        // The same list object is reachable twice, here and through the record's own
        // getUploadInfoList, so the uploads appear both at the top level and inside evnInfo.
        map.put("uploadInfoList", getUploadInfoList());
        // Without DisableCircularReferenceDetect, fastjson would write the second sight of the
        // same list as a "$ref" reference instead of repeating it; with it, both places carry full
        // copies of the entries.
        return JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect);
    }

}

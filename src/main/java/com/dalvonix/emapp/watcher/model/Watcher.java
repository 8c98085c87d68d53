/*
 * A plain data holder for one duty record, filled from and written to JSON by Gson: each private
 * String field is bound to an upper-case JSON key through @SerializedName, and callers read or
 * change it only through the matching getter and setter. All values stay strings, including dates,
 * times and phone numbers, so no parsing or validation happens here. The fields cover the holiday
 * the record belongs to, the organization and department on duty, the duty date and hours, the
 * lead and second-level leaders with their posts and phones, and the staff on duty.
 */
package com.dalvonix.emapp.watcher.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 值班信息
 * 
 */
public class Watcher {

	/**
	 * 节日设置ID
	 */

	@Expose
	@SerializedName("FESTIVAL_SET_ID")
	private String festivalSetId;

	/**
	 * 节假日名称
	 */

	@Expose
	@SerializedName("FESTIVAL_NAME")
	private String festivalName;

	/**
	 * 开始时间
	 */

	@Expose
	@SerializedName("START_DATE")
	private String startDate;

	/**
	 * 结束时间
	 */

	@Expose
	@SerializedName("END_DATE")
	private String endDate;

	/**
	 * 类型
	 */

	@Expose
	@SerializedName("TYPE")
	private String type;

	/**
	 * 值班机构
	 */

	@Expose
	@SerializedName("ORG_ID")
	private String orgId;
	
	/**
	 * Organization display name read from the "ORG_NAME" key, kept next to orgId so a view can
	 * show the name without another lookup.
	 */
	@Expose
	@SerializedName("ORG_NAME")
	private String orgName;

	/**
	 * 部门值班ID
	 */

	@Expose
	@SerializedName("DEPT_DUTY_ID")
	private String deptDutyId;
	/**
	 * 值班日期
	 */

	@Expose
	@SerializedName("DUTY_DATE")
	private String dutyDate;

	/**
	 * 值班电话
	 */
	@Expose
	@SerializedName("DUTY_PHONE")
	private String dutyPhone;

	/**
	 * 结束时间
	 */
	@Expose
	@SerializedName("END_TIME")
	private String endTime;

	/**
	 * 负责传真号码
	 */
	@Expose
	@SerializedName("FAX")
	private String fax;

	/**
	 * 带班领导职务
	 */
	@Expose
	@SerializedName("HEADSHIP")
	private String headship;

	/**
	 * 带班领导紧急联系电话
	 */
	@Expose
	@SerializedName("LEADER_MOBILE")
	private String leaderMobile;

	/**
	 * 带班领导姓名
	 */
	@Expose
	@SerializedName("LEADER_NAME")
	private String leaderName;

	/**
	 * 二级带班职务
	 */
	@Expose
	@SerializedName("SECOND_HEADSHIP")
	private String secondHeadship;

	/**
	 * 二级带班领导电话
	 */
	@Expose
	@SerializedName("SECOND_LEADER_MOBILE")
	private String secondLeaderMobile;

	/**
	 * 二级带班领导
	 */
	@Expose
	@SerializedName("SECOND_LEADER_NAME")
	private String secondLeaderName;

	/**
	 * 开始时间
	 */
	@Expose
	@SerializedName("START_TIME")
	private String startTime;

	/**
	 * 值班人员
	 */
	@Expose
	@SerializedName("WATCHERS")
	private String watchers;

	/**
	 * Accessors only copy the reference in and out: a missing JSON key leaves the field null, and
	 * setters accept null or empty values unchanged.
	 */
	public String getFestivalSetId() {
		return festivalSetId;
	}

	public void setFestivalSetId(String festivalSetId) {
		this.festivalSetId = festivalSetId;
	}

	public String getFestivalName() {
		return festivalName;
	}

	public void setFestivalName(String festivalName) {
		this.festivalName = festivalName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDeptDutyId() {
		return deptDutyId;
	}

	public void setDeptDutyId(String deptDutyId) {
		this.deptDutyId = deptDutyId;
	}

	public String getDutyDate() {
		return dutyDate;
	}

	public void setDutyDate(String dutyDate) {
		this.dutyDate = dutyDate;
	}

	public String getDutyPhone() {
		return dutyPhone;
	}

	public void setDutyPhone(String dutyPhone) {
		this.dutyPhone = dutyPhone;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getHeadship() {
		return headship;
	}

	public void setHeadship(String headship) {
		this.headship = headship;
	}

	public String getLeaderMobile() {
		return leaderMobile;
	}

	public void setLeaderMobile(String leaderMobile) {
		this.leaderMobile = leaderMobile;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getSecondHeadship() {
		return secondHeadship;
	}

	public void setSecondHeadship(String secondHeadship) {
		this.secondHeadship = secondHeadship;
	}

	public String getSecondLeaderMobile() {
		return secondLeaderMobile;
	}

	public void setSecondLeaderMobile(String secondLeaderMobile) {
		this.secondLeaderMobile = secondLeaderMobile;
	}

	public String getSecondLeaderName() {
		return secondLeaderName;
	}

	public void setSecondLeaderName(String secondLeaderName) {
		this.secondLeaderName = secondLeaderName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getWatchers() {
		return watchers;
	}

	public void setWatchers(String watchers) {
		this.watchers = watchers;
	}

}

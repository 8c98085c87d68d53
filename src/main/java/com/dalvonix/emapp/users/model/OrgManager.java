package com.dalvonix.emapp.users.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrgManager extends BaseOrg {
	/**
	 * Integer fields are null when the key is absent or JSON null. Check them before unboxing.
	 */
	@Expose
	@SerializedName("res_org_member_id")
	private Integer resOrgMemberId;
	@Expose
	@SerializedName("res_org_id")
	private Integer resOrgId;      //部门ID
	@Expose
	@SerializedName("headship")
	private String headship;
	@Expose
	@SerializedName("mobile")
	private String mobile;
	@Expose
	@SerializedName("phone1")
	private String phone1;

	@Expose
	@SerializedName("phone2")
	private String phone2;

	@Expose
	@SerializedName("phone800")
	private String phone800;

	/**
	 * Object-typed fields hold whatever Gson builds from the JSON value: a String, a Double for
	 * numbers, a map, a list or null.
	 */
	@Expose
	@SerializedName("notes")
	private Object notes;

	@Expose
	@SerializedName("remark")
	private Object remark;
	@Expose
	@SerializedName("phone_night")
	private Object phoneNight;

	@Expose
	@SerializedName("create_date")
	private String createDate;
	@Expose
	@SerializedName("update_date")
	private String updateDate;
	@Expose
	@SerializedName("create_uid")
	private Integer createUid;
	@Expose
	@SerializedName("update_uid")
	private Integer updateUid;
	@Expose
	@SerializedName("res_address_id")
	private Integer resAddressId;
	@Expose
	@SerializedName("del_flg")
	private Object delFlg;
	/**
	 * Its runtime type follows the JSON, and callers compare it only through toString(). A numeric
	 * uuid arrives as a Double, so its text reads like 5.0.
	 */
	@Expose
	@SerializedName("uuid")
	private Object uuid;

	@Expose
	@SerializedName("flag")
	private String flag;

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("org_code")
	private String orgCode ;//部门编码

	@Expose
	@SerializedName("orgname")
	private String orgname;

	@Expose
	@SerializedName("emergency_mobile")
	private String emergency_mobile;

	@Expose
	@SerializedName("main_manager_flg")
	private String mainManagerFlg;
	@Expose
	@SerializedName("emer_manager_flg")
	private String emerManagerFlg;
	@Expose
	@SerializedName("mail")
	private Object mail;

	@Expose
	@SerializedName("fax")
	private Object fax;

	@Expose
	@SerializedName("data_order")
	private Object dataOrder;

	private String sortLetters;  //显示数据拼音的首字母
	private String selFlag ;//是否选中

	public String getSelFlag() {
		// A null flag reads as "0", meaning not selected.
		if(selFlag==null)
			return "0";
		return selFlag;
	}

	public void setSelFlag(String selFlag) {
		this.selFlag = selFlag;
	}

	public String getEmergency_mobile() {
		// Writes "" back into the field. Unlike the phone getters, the value is not trimmed.
		if(emergency_mobile==null)
			emergency_mobile="";
		return emergency_mobile;
	}

	public void setEmergency_mobile(String emergency_mobile) {
		this.emergency_mobile = emergency_mobile;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
    public String getSortLetters() {
        return sortLetters;
    }
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

	//依次取应急电话、手机、固定电话1、响应电话中第一个非空的号码
    public String getContractPhone() {
		// Blank means empty after trim(). phone2 is never consulted, and the result is "" when
		// every candidate is blank.
		String retPhone = "";
		if(!getEmergency_mobile().trim().equalsIgnoreCase("") )
		{
			retPhone = getEmergency_mobile();
		}
		else if(!getMobile().trim().equalsIgnoreCase(""))
		{
			retPhone = getMobile();
		}
		else if(!getPhone1().trim().equalsIgnoreCase(""))
		{
			retPhone = getPhone1();
		}
		else if(!getPhone800().trim().equalsIgnoreCase(""))
		{
			retPhone = getPhone800();
		}
			return retPhone;
	}
	//取第一个非空且与getContractPhone()不同的号码
	public String getContractPhone2() {
		// Example: emergency 110, mobile 110, phone1 120 gives 110 as the first number and 120
		// here. The result is "" when no other number exists.
		String retPhone = "";
		String tmpPhone="";

		// The equality check ignores case and is done on untrimmed values.
		tmpPhone = getContractPhone();
		if(!getEmergency_mobile().trim().equalsIgnoreCase("") && !getEmergency_mobile().equalsIgnoreCase(tmpPhone))
		{
			retPhone = getEmergency_mobile();
		}
		else if(!getMobile().trim().equalsIgnoreCase("") && !getMobile().equalsIgnoreCase(tmpPhone))
		{
			retPhone = getMobile();
		}
		else if(!getEmergency_mobile().trim().equalsIgnoreCase("") && !getEmergency_mobile().equalsIgnoreCase(tmpPhone))
		{
			retPhone = getEmergency_mobile();
		}
		else if(!getPhone1().trim().equalsIgnoreCase("") && !getPhone1().equalsIgnoreCase(tmpPhone))
		{
			retPhone = getPhone1();
		}
		else if(!getPhone800().trim().equalsIgnoreCase("") && !getPhone800().equalsIgnoreCase(tmpPhone))
		{
			retPhone = getPhone800();
		}


		return retPhone;
	}

	/**
	 * @return The createDate
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate The create_date
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return The createUid
	 */
	public Integer getCreateUid() {
		return createUid;
	}

	/**
	 * @param createUid The create_uid
	 */
	public void setCreateUid(Integer createUid) {
		this.createUid = createUid;
	}

	/**
	 * @return The dataOrder
	 */
	public Object getDataOrder() {
		// A null value is replaced by the String "0" and stored. Later reads see a String, not the
		// JSON type.
		if(dataOrder == null)
			dataOrder = "0";
		return dataOrder;
	}

	/**
	 * @param dataOrder The data_order
	 */
	public void setDataOrder(Object dataOrder) {
		this.dataOrder = dataOrder;
	}

	/**
	 * @return The delFlg
	 */
	public Object getDelFlg() {
		return delFlg;
	}

	/**
	 * @param delFlg The del_flg
	 */
	public void setDelFlg(Object delFlg) {
		this.delFlg = delFlg;
	}

	/**
	 * @return The emerManagerFlg
	 */
	public String getEmerManagerFlg() {
		return emerManagerFlg;
	}

	/**
	 * @param emerManagerFlg The emer_manager_flg
	 */
	public void setEmerManagerFlg(String emerManagerFlg) {
		this.emerManagerFlg = emerManagerFlg;
	}

	/**
	 * @return The fax
	 */
	public Object getFax() {
		return fax;
	}

	/**
	 * @param fax The fax
	 */
	public void setFax(Object fax) {
		this.fax = fax;
	}

	/**
	 * @return The flag
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * @param flag The flag
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * @return The headship
	 */
	public String getHeadship() {
		return headship;
	}

	/**
	 * @param headship The headship
	 */
	public void setHeadship(String headship) {
		this.headship = headship;
	}

	/**
	 * @return The mail
	 */
	public Object getMail() {
		return mail;
	}

	/**
	 * @param mail The mail
	 */
	public void setMail(Object mail) {
		this.mail = mail;
	}

	/**
	 * @return The mainManagerFlg
	 */
	public String getMainManagerFlg() {
		return mainManagerFlg;
	}

	/**
	 * @param mainManagerFlg The main_manager_flg
	 */
	public void setMainManagerFlg(String mainManagerFlg) {
		this.mainManagerFlg = mainManagerFlg;
	}

	/**
	 * @return The mobile
	 */

	public String getMobile() {
		// On null the field itself becomes "". Otherwise the value is trimmed, then every
		// full-width space is removed. trim() leaves full-width spaces alone.
		if(mobile == null)
		{
			mobile = "";
			return "";
		}
		return mobile.trim().replaceAll("　","");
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
		return name;
	}

	/**
	 * @param name The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The notes
	 */
	public Object getNotes() {
		return notes;
	}

	/**
	 * @param notes The notes
	 */
	public void setNotes(Object notes) {
		this.notes = notes;
	}

	/**
	 * @return The orgCode
	 */
	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * @param orgCode The org_code
	 */
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/**
	 * @return The phone1
	 */
	public String getPhone1() {
		if (phone1 == null)
		{
			phone1 = "";
			return "";
		}
		return phone1.trim().replaceAll("　","");
	}

	/**
	 * @param phone1 The phone1
	 */
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	/**
	 * @return The phone2
	 */
	public String getPhone2() {
		// Unlike getMobile and getPhone1, a null phone2 is not written back.
		if(phone2 == null)
			return "";
		return phone2.trim().replaceAll("　","");
	}

	/**
	 * @param phone2 The phone2
	 */
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	/**
	 * @return The phone800
	 */

	public String getPhone800() {
		if(phone800 == null)
			return "";
		return phone800.trim().replaceAll("　","");
	}

	/**
	 * @param phone800 The phone800
	 */
	public void setPhone800(String phone800) {
		this.phone800 = phone800;
	}

	/**
	 * @return The phoneNight
	 */
	public Object getPhoneNight() {
		return phoneNight;
	}

	/**
	 * @param phoneNight The phone_night
	 */
	public void setPhoneNight(Object phoneNight) {
		this.phoneNight = phoneNight;
	}

	/**
	 * @return The remark
	 */
	public Object getRemark() {
		return remark;
	}

	/**
	 * @param remark The remark
	 */
	public void setRemark(Object remark) {
		this.remark = remark;
	}

	/**
	 * @return The resAddressId
	 */
	public Integer getResAddressId() {
		return resAddressId;
	}

	/**
	 * @param resAddressId The res_address_id
	 */
	public void setResAddressId(Integer resAddressId) {
		this.resAddressId = resAddressId;
	}

	/**
	 * @return The resOrgId
	 */
	public Integer getResOrgId() {
		return resOrgId;
	}

	/**
	 * @param resOrgId The res_org_id
	 */
	public void setResOrgId(Integer resOrgId) {
		this.resOrgId = resOrgId;
	}

	/**
	 * @return The resOrgMemberId
	 */
	public Integer getResOrgMemberId() {
		return resOrgMemberId;
	}

	/**
	 * @param resOrgMemberId The res_org_member_id
	 */
	public void setResOrgMemberId(Integer resOrgMemberId) {
		this.resOrgMemberId = resOrgMemberId;
	}

	/**
	 * @return The updateDate
	 */
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate The update_date
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * @return The updateUid
	 */
	public Integer getUpdateUid() {
		return updateUid;
	}

	/**
	 * @param updateUid The update_uid
	 */
	public void setUpdateUid(Integer updateUid) {
		this.updateUid = updateUid;
	}

	/**
	 * @return The uuid
	 */
	public Object getUuid() {
		return uuid;
	}

	/**
	 * @param uuid The uuid
	 */
	public void setUuid(Object uuid) {
		this.uuid = uuid;
	}

}

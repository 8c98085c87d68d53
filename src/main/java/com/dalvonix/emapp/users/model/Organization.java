package com.dalvonix.emapp.users.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An organization record as mapped by Gson. Unlike OrgManager, its getters return raw values with
 * no defaults, so phone1 and phone3 may be null.
 */
public class Organization extends BaseOrg {

	/**
	 * Integer fields are null when the key is absent or JSON null. Check them before unboxing.
	 */
	@Expose
	@SerializedName("id")
	private Integer id;

	/**
	 * Object-typed fields take whatever Gson builds from the JSON value: a String, a Double for
	 * numbers, a map, a list or null. Cast only after checking the type.
	 */
	@Expose
	@SerializedName("code")
	private Object code;

	@Expose
	@SerializedName("name")
	private String name; //单位名称

	@Expose
	@SerializedName("short_name")
	private String shortName;//部门名称的简称

	@Expose
	@SerializedName("attri1")
	private Object attri1;
	@Expose
	@SerializedName("attri2")
	private Object attri2;
	@Expose
	@SerializedName("attri3")
	private Object attri3;
	@Expose
	@SerializedName("attri4")
	private Object attri4;
	@Expose
	@SerializedName("attri5")
	private Object attri5;

	@Expose
	@SerializedName("attri6")
	private Object attri6;

	/**
	 * Holds the sup_res_org_id value as sent. Nothing here checks it against any id.
	 */
	@Expose
	@SerializedName("sup_res_org_id")
	private Integer supResOrgId;

	/**
	 * These keys are matched character for character against the JSON. Changing a key breaks
	 * mapping silently, and the field just stays null.
	 */
	@Expose
	@SerializedName("adress")
	private Object adress;

	@Expose
	@SerializedName("phone1")
	private String  phone1;

	@Expose
	@SerializedName("phone2")
	private Object phone2;

	@Expose
	@SerializedName("create_date")
	private String createDate;

	@Expose
	@SerializedName("update_date")
	private String updateDate;
	@Expose
	@SerializedName("create_uid")
	private Object createUid;
	@Expose
	@SerializedName("update_uid")
	private Object updateUid;

	/**
	 * This is a String here but an Object in OrgManager, so the two flags cannot be compared
	 * without conversion.
	 */
	@Expose
	@SerializedName("del_flg")
	private String delFlg;

	@Expose
	@SerializedName("fax")
	private Object fax;

	@Expose
	@SerializedName("phone3")
	private String phone3;

	@Expose
	@SerializedName("notes")
	private Object notes;

	@Expose
	@SerializedName("post_code")
	private Object postCode;

	/**
	 * This may be null when the server omits it. Don't unbox it without a check.
	 */
	@Expose
	@SerializedName("level")
	private Integer level;

	@Expose
	@SerializedName("org_code")
	private String orgCode;

	@Expose
	@SerializedName("phone_night")
	private Object phoneNight;

	@Expose
	@SerializedName("distict_id")
	private String distictId;

	@Expose
	@SerializedName("remark")
	private Object remark;

	@Expose
	@SerializedName("order_no")
	private Object orderNo;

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
	 * @return The adress
	 */
	public Object getAdress() {
		return adress;
	}

	/**
	 * @param adress The adress
	 */
	public void setAdress(Object adress) {
		this.adress = adress;
	}

	/**
	 * @return The attri1
	 */
	public Object getAttri1() {
		return attri1;
	}

	/**
	 * @param attri1 The attri1
	 */
	public void setAttri1(Object attri1) {
		this.attri1 = attri1;
	}

	/**
	 * @return The attri2
	 */
	public Object getAttri2() {
		return attri2;
	}

	/**
	 * @param attri2 The attri2
	 */
	public void setAttri2(Object attri2) {
		this.attri2 = attri2;
	}

	/**
	 * @return The attri3
	 */
	public Object getAttri3() {
		return attri3;
	}

	/**
	 * @param attri3 The attri3
	 */
	public void setAttri3(Object attri3) {
		this.attri3 = attri3;
	}

	/**
	 * @return The attri4
	 */
	public Object getAttri4() {
		return attri4;
	}

	/**
	 * @param attri4 The attri4
	 */
	public void setAttri4(Object attri4) {
		this.attri4 = attri4;
	}

	/**
	 * @return The attri5
	 */
	public Object getAttri5() {
		return attri5;
	}

	/**
	 * @param attri5 The attri5
	 */
	public void setAttri5(Object attri5) {
		this.attri5 = attri5;
	}

	/**
	 * @return The attri6
	 */
	public Object getAttri6() {
		return attri6;
	}

	/**
	 * @param attri6 The attri6
	 */
	public void setAttri6(Object attri6) {
		this.attri6 = attri6;
	}

	/**
	 * @return The code
	 */
	public Object getCode() {
		return code;
	}

	/**
	 * @param code The code
	 */
	public void setCode(Object code) {
		this.code = code;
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
	public Object getCreateUid() {
		return createUid;
	}

	/**
	 * @param createUid The create_uid
	 */
	public void setCreateUid(Object createUid) {
		this.createUid = createUid;
	}

	/**
	 * @return The delFlg
	 */
	public String getDelFlg() {
		return delFlg;
	}

	/**
	 * @param delFlg The del_flg
	 */
	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	/**
	 * @return The distictId
	 */
	public String getDistictId() {
		return distictId;
	}

	/**
	 * @param distictId The distict_id
	 */
	public void setDistictId(String distictId) {
		this.distictId = distictId;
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
	 * @return The level
	 */
	public Integer getLevel() {
		return level;
	}

	/**
	 * @param level The level
	 */
	public void setLevel(Integer level) {
		this.level = level;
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
	 * @return The orderNo
	 */
	public Object getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo The order_no
	 */
	public void setOrderNo(Object orderNo) {
		this.orderNo = orderNo;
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
		return phone1;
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
	public Object getPhone2() {
		return phone2;
	}

	/**
	 * @param phone2 The phone2
	 */
	public void setPhone2(Object phone2) {
		this.phone2 = phone2;
	}

	/**
	 * @return The phone3
	 */
	public String getPhone3() {
		return phone3;
	}

	/**
	 * @param phone3 The phone3
	 */
	public void setPhone3(String phone3) {
		this.phone3 = phone3;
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
	 * @return The postCode
	 */
	public Object getPostCode() {
		return postCode;
	}

	/**
	 * @param postCode The post_code
	 */
	public void setPostCode(Object postCode) {
		this.postCode = postCode;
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
	 * @return The shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName The short_name
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return The supResOrgId
	 */
	public Integer getSupResOrgId() {
		return supResOrgId;
	}

	/**
	 * @param supResOrgId The sup_res_org_id
	 */
	public void setSupResOrgId(Integer supResOrgId) {
		this.supResOrgId = supResOrgId;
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
	public Object getUpdateUid() {
		return updateUid;
	}

	/**
	 * @param updateUid The update_uid
	 */
	public void setUpdateUid(Object updateUid) {
		this.updateUid = updateUid;
	}

}

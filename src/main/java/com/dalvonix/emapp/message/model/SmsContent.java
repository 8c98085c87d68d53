/*
 * Message record that Gson maps to and from JSON. Fields marked @Expose use the snake_case keys
 * named in @SerializedName. The unannotated fields dataorder, userdegree, groupName, groupId,
 * eventtype and recvUserId are skipped whenever Gson excludes fields that lack @Expose. Four
 * getters replace a null with a default: two store the default in the field, and two only return
 * it. compareTo orders records by the sendDate string, so sorting needs sendDate to be non-null on
 * every element.
 */
package com.dalvonix.emapp.message.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsContent implements Comparable{
	/**
	 * Plain int that starts at 0; nothing in this class reads it, and compareTo does not use it.
	 */
	private int dataorder = 0;
	public int getDataorder() {
		return dataorder;
	}
	public void setDataorder(int dataorder) {
		this.dataorder = dataorder;
	}
	//============================================================================================
	
	public String getRecvUserId() {
		return recvUserId;
	}
	public void setRecvUserId(String recvUserId) {
		this.recvUserId = recvUserId;
	}
	public String getUserdegree() {
		// A null degree is replaced by "0" and stored, so later reads of the field also see "0".
		if(userdegree == null){
			userdegree = "0";
		}
		return userdegree;
	}
	public void setUserdegree(String userdegree) {
		this.userdegree = userdegree;
	}
	public Integer getTranstype() {
		return transtype;
	}
	public void setTranstype(Integer transtype) {
		this.transtype = transtype;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public Integer getSmsid() {
		return smsid;
	}
	public void setSmsid(Integer smsid) {
		this.smsid = smsid;
	}
	private String userdegree;
	public String getGroupId() {
		// A null group id becomes the empty string and is written back to the field, so this
		// getter never returns null.
		if(groupId == null){
			groupId = "";
		}
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	private String groupName;
	private String groupId;
	/**
	 * Primitive int, so it reads 0 until set rather than null.
	 */
	private int eventtype;

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}
	//============================================================================================

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("receive_name")
    private String receiveName;
    @Expose
    @SerializedName("receive_tel")
    private String receiveTel;
    @Expose
    @SerializedName("resend_count")
    private Integer resendCount;
    @Expose
    @SerializedName("send_content")
    private String sendContent;
    @Expose
    @SerializedName("send_date")
    private String sendDate;
    @Expose
    @SerializedName("send_name")
    private String sendName;
    @Expose
    @SerializedName("send_tel")
    private String sendTel;
    @Expose
    @SerializedName("sender_id")
    private String senderId;
    @Expose
    @SerializedName("sms_multi_id")
    private Integer smsMultiId;
    @Expose
    @SerializedName("sms_notice_task_id")
    private Integer smsNoticeTaskId;
    @Expose
    @SerializedName("sms_send_type")
    private String smsSendType;
    @Expose
    @SerializedName("sms_session_id")
    private Integer smsSessionId;
    @Expose
    @SerializedName("sms_state")
    private String smsState;
    @Expose
    @SerializedName("sms_type")
    private String smsType;

    
	/**
	 * These three fields are exposed to Gson like the block above, but their accessors sit in the
	 * unannotated block near the top of the class.
	 */
	@Expose
    @SerializedName("smsid")
	private Integer smsid;

	@Expose
	@SerializedName("filename")
	private String filename;
    @Expose
    @SerializedName("transtype")
	private Integer transtype;
    private String recvUserId;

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
     *     The receiveName
     */
    public String getReceiveName() {
        return receiveName;
    }

    /**
     * 
     * @param receiveName
     *     The receive_name
     */
    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    /**
     * 
     * @return
     *     The receiveTel
     */
    public String getReceiveTel() {
        return receiveTel;
    }

    /**
     * 
     * @param receiveTel
     *     The receive_tel
     */
    public void setReceiveTel(String receiveTel) {
        this.receiveTel = receiveTel;
    }

    /**
     * 
     * @return
     *     The resendCount
     */
    public Integer getResendCount() {
        return resendCount;
    }

    /**
     * 
     * @param resendCount
     *     The resend_count
     */
    public void setResendCount(Integer resendCount) {
        this.resendCount = resendCount;
    }

    /**
     * 
     * @return
     *     The sendContent
     */
    public String getSendContent() {
        return sendContent;
    }

    /**
     * 
     * @param sendContent
     *     The send_content
     */
    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    /**
     * 
     * @return
     *     The sendDate
     */
    public String getSendDate() {
        return sendDate;
    }

    /**
     * 
     * @param sendDate
     *     The send_date
     */
    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * 
     * @return
     *     The sendName
     */
    public String getSendName() {
        return sendName;
    }

    /**
     * 
     * @param sendName
     *     The send_name
     */
    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * 
     * @return
     *     The sendTel
     */
    public String getSendTel() {
        return sendTel;
    }

    /**
     * 
     * @param sendTel
     *     The send_tel
     */
    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    /**
     * 
     * @return
     *     The senderId
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * 
     * @param senderId
     *     The sender_id
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * 
     * @return
     *     The smsMultiId
     */
    public Integer getSmsMultiId() {
        return smsMultiId;
    }

    /**
     * 
     * @param smsMultiId
     *     The sms_multi_id
     */
    public void setSmsMultiId(Integer smsMultiId) {
        this.smsMultiId = smsMultiId;
    }

    /**
     * 
     * @return
     *     The smsNoticeTaskId
     */
    public Integer getSmsNoticeTaskId() {
        return smsNoticeTaskId;
    }

    /**
     * 
     * @param smsNoticeTaskId
     *     The sms_notice_task_id
     */
    public void setSmsNoticeTaskId(Integer smsNoticeTaskId) {
        this.smsNoticeTaskId = smsNoticeTaskId;
    }

    /**
     * 
     * @return
     *     The smsSendType
     */
    public String getSmsSendType() {
        return smsSendType;
    }

    /**
     * 
     * @param smsSendType
     *     The sms_send_type
     */
    public void setSmsSendType(String smsSendType) {
        this.smsSendType = smsSendType;
    }

    /**
     * 
     * @return
     *     The smsSessionId
     */
    public Integer getSmsSessionId() {
        // A null session id reads as 0, but the field itself stays null.
        if (smsSessionId == null) {
        	return 0;
        }
        return smsSessionId;
    }

    /**
     * 
     * @param smsSessionId
     *     The sms_session_id
     */
    public void setSmsSessionId(Integer smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    /**
     * 
     * @return
     *     The smsState
     */
    public String getSmsState() {
    	// A null state reads as "0" without being written back, unlike getUserdegree, which stores
    	// its default.
    	if (smsState==null) {
    	    return "0";
    	}
        return smsState;
    }

    /**
     * 
     * @param smsState
     *     The sms_state
     */
    public void setSmsState(String smsState) {
        this.smsState = smsState;
    }

    /**
     * 
     * @return
     *     The smsType
     */
    public String getSmsType() {
        return smsType;
    }

    /**
     * 
     * @param smsType
     *     The sms_type
     */
    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
    
    //================================================
    @Override
	public int compareTo(Object another) {
	    // Because Comparable is raw, the parameter is an Object, and an argument that is not an
	    // SmsContent throws ClassCastException here.
	    SmsContent other = (SmsContent) another;
	    // Compares the dates as text, character by character, not as parsed times. For example,
	    // "9" sorts after "10" because '9' is greater than '1'. A null sendDate on either object
	    // throws NullPointerException.
	    return this.getSendDate().compareTo(other.getSendDate());
	}
}

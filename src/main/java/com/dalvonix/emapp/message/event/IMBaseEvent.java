/*
 * Base IM event carrying message fields that buildMessage packs into a MessageProto.Message. The
 * constructor sets defaults and reads the user name and mobile number from ConfigUtils through
 * EmpApplication, so the application instance must exist before any event is created. Subclasses
 * mostly just change the message type. Outgoing text is encrypted with a key from ConfigUtils, and
 * decryMessage reverses it.
 */
package com.dalvonix.emapp.message.event;

import android.text.TextUtils;
import android.util.Log;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.DESCoderUtils;
import com.dalvonix.emapp.utils.StrUtils;
import com.lanralix.msg.share.protobuf.MessageProto;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.List;

public class IMBaseEvent {
    /**
     * 返回码
     */
    public String code;

    /**
     * Sent by buildMessage only when not empty.
     */
    public String groupId;
    /**
     * 短信唯一标识号
     */
    private int smsid;
    /**
     * 会话ID
     */
    private int sessionId;
    /**
     * 内容ID
     */
    private int contentId;
    /**
     * 发送日期
     */
    private String msgdate;
    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 消息发送方式
     */
    private int transType;
    /**
     * 发信人名称
     */
    private String sendUserName;
    /**
     * 用户编号
     */
    private String sendUserid;
    /**
     * 收信人列表
     */
    private List<String> recvUserid;
    /**
     * 消息内容
     */
    private String message;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 事件类型
     */
    public int eventtype;

    /**
     * Subclass constructors call this first and then override the message type, so every other
     * default here applies to them too.
     */
    public IMBaseEvent() {
        setMsgType(6);
        setTransType(0);
        setMessage("");
        setSessionId(-1);
        setContentId(-1);
        setSmsid(0);
        setCode("");
        // Name and mobile are read once at construction, so later configuration changes do not
        // reach an existing event.
        String uName = ConfigUtils.getUsername(EmpApplication.getInstance().getApplicationContext());
        setSendUserName(uName);
        String mobile = ConfigUtils.getMobile(EmpApplication.getInstance().getApplicationContext());
        setMobile(mobile);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A null or empty date yields the current time from StrUtils. It is not stored, so two calls
     * can return different values.
     */
    public String getMsgdate() {
        if (msgdate == null || msgdate.equalsIgnoreCase("")) {
            return StrUtils.formatDate(new Date());
        }
        return msgdate;
    }

    public void setMsgdate(String msgdate) {
        this.msgdate = msgdate;
    }

    public int getSmsid() {
        return smsid;
    }

    public void setSmsid(int smsid) {
        this.smsid = smsid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * Null becomes "", so buildMessage can compare it without a null check.
     */
    public String getSendUserName() {
        if (sendUserName == null) {
            return "";
        }
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    /**
     * Falls back to the UUID from ConfigUtils and stores it, so later calls return the same id.
     */
    public String getSendUserid() {
        if (sendUserid == null) {
            sendUserid = ConfigUtils.getUUID(EmpApplication.getInstance().getApplicationContext());
        }
        return sendUserid;
    }

    public void setSendUserid(String sendUserid) {
        this.sendUserid = sendUserid;
    }

    public List<String> getRecvUserid() {
        return recvUserid;
    }

    public void setRecvUserid(List<String> recvUserid) {
        this.recvUserid = recvUserid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getEventtype() {
        return eventtype;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    /**
     * Failure is logged and rethrown as IllegalStateException, so buildMessage stops instead of
     * producing a message.
     */
    public static String encryMessage(String message) {
        String rst = "";
        try {
            byte[] encryKey = ConfigUtils.getEncryKey(EmpApplication.getInstance().getApplicationContext
                    ());
            rst = DESCoderUtils.encryptToString(message, encryKey);
        } catch (Exception e) {
            Log.e("imbaseevent", "encryMessage failed", e);
            throw new IllegalStateException(e);
        }
        return rst;
    }

    /**
     * The fixed literal and any decryption failure both return "". A failure is also logged and
     * reported to Bugly, so callers cannot tell the two cases apart.
     */
    public static String decryMessage(String message) {
        String rst = "";
        if (!message.equalsIgnoreCase("集群呼叫")) {
            try {
                byte[] encryKey = ConfigUtils.getEncryKey(EmpApplication.getInstance().getApplicationContext
                        ());
                rst = DESCoderUtils.decryptToString(message, encryKey);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("imbaseevent", e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }
        return rst;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Sends code, type, trans type, user id, session id and mobile unconditionally, and the other
     * fields only when set. For example, a default event with message "hi" sends smsid 0, omits
     * contentId -1 and the empty group, and carries "hi" encrypted as content.
     */
    public MessageProto.Message buildMessage() {
        MessageProto.Message.Builder msg = MessageProto.Message.newBuilder();
        msg.setCode(getCode());
        msg.setMsgType(getMsgType());
        msg.setTransType(getTransType());
        msg.setUserId(getSendUserid());
        msg.setEventtype(0);
        msg.setSessionId(getSessionId());
        if (getSmsid() >= 0) {
            msg.setSmsid(getSmsid());
        }
        if (getContentId() >= 0) {
            msg.setContentId(getContentId());
        }
        if (!TextUtils.isEmpty(getGroupId())) {
            msg.setGroupId(getGroupId());
        }
        msg.setMobile(getMobile());
        if (!getSendUserName().equalsIgnoreCase("")) {
            msg.setUserName(getSendUserName());
        }
        // Empty text leaves the content field unset, so nothing is encrypted.
        if (!getMessage().equalsIgnoreCase("")) {
            String messageE = encryMessage(getMessage());
            msg.setContent(messageE);
        }
        if (getRecvUserid() != null && getRecvUserid().size() > 0) {
            msg.addAllRecvUsers(getRecvUserid());
        }
        MessageProto.Message buildMsg = msg.build();
        return buildMsg;
    }
}

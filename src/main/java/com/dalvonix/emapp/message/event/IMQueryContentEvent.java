/*
 * Base IM event with message type 18 plus paging fields. Its own buildMessage sends a reduced
 * field set: type, trans type, user id and paging always, with the user name, encrypted content
 * and recipients only when present.
 */
package com.dalvonix.emapp.message.event;

import com.lanralix.msg.share.protobuf.MessageProto;

public class IMQueryContentEvent extends IMBaseEvent {
    /**
     * Both paging fields default to 0 and are sent as they are, without range checks.
     */
    int startPage;
    int pageCount;

    public IMQueryContentEvent() {
        super();
        setMsgType(18);
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Unlike the base version, this leaves out code, session, smsid, content id, group and mobile.
     * For example, startPage 2 and pageCount 20 with an empty message send type 18, the user id, 2
     * and 20, and no content.
     */
    @Override
    public MessageProto.Message buildMessage() {
        MessageProto.Message.Builder msg = MessageProto.Message.newBuilder();
        msg.setMsgType(getMsgType());
        msg.setTransType(getTransType());
        msg.setUserId(getSendUserid());
        msg.setStartPage(getStartPage());
        msg.setPageCount(getPageCount());
        if (!getSendUserName().equalsIgnoreCase("")) {
            msg.setUserName(getSendUserName());
        }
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

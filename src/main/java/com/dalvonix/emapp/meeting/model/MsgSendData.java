/*
 * Builds the sender and recipient of a group message: mine describes the sending user and to
 * points at the room as a group, and setMsgContent puts the text on the sender side.
 */
package com.dalvonix.emapp.meeting.model;

public class MsgSendData {
	public MsgSendDataMine mine = new MsgSendDataMine();
	public MsgSendDataTo to = new MsgSendDataTo();
	
	public MsgSendDataMine getMine() {
		return mine;
	}
	public void setMine(MsgSendDataMine mine) {
		this.mine = mine;
	}
	public MsgSendDataTo getTo() {
		return to;
	}
	public void setTo(MsgSendDataTo to) {
		this.to = to;
	}
	
	public MsgSendData(int roomId, int userid, String username, String mobile){
		
		mine.setId(userid);
		// The display name joins the two values with a dash, e.g. username "u" and mobile "m" give
		// "u-m".
		mine.setUsername(username + "-" + mobile);
		mine.setAvatar("./static/images/icon_to_user.png");
		mine.setMine(true);
		
		to.setId(roomId);
		to.setName("");
		to.setType("group");
		to.setAvatar("");
	}
	
	public void setMsgContent(String content){
		mine.setContent(content);
	}
}

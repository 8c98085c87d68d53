package com.dalvonix.emapp.meeting.model;

/**
 * Body of a meeting-room chat message; every field is text, mine is "true" or "false".
 */
public class MsgData {
	private String avatar;
	private String cid;
	private String content;
	private String fromid;
	private String id;
	private String mine;
	private String timestamp;
	private String type;
	private String username;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMine() {
		return mine;
	}

	public void setMine(String mine) {
		this.mine = mine;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}

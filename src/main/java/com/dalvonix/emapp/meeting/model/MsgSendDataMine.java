package com.dalvonix.emapp.meeting.model;

/**
 * Sender part of an outgoing meeting-room message; fastjson writes it through the getters.
 */
public class MsgSendDataMine {
	private int id;
	private String username;
	private String avatar;
	private boolean mine;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

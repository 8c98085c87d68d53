package com.dalvonix.emapp.meeting.model;

/**
 * Recipient part of an outgoing meeting-room message; fastjson writes it through the getters.
 */
public class MsgSendDataTo {
	private int id;
	private String name;
	private String type;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

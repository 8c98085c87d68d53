/*
 * Holds one chat message as an outer type plus a MsgData payload, and sorts its content string
 * into text, image or file by its markup. It can be built from a JSON object with a "data"
 * sub-object or from a LayimMessage. Both copy the same nine fields into a new MsgData as strings
 * and then run the same check on content to set msgType. getMsgUrl depends on that msgType and
 * pulls the path out of content.
 */
package com.dalvonix.emapp.meeting.model;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.emapp.model.LayimMessage;

public class MsgContent {
	
	/**
	 * Values for msgType; the constructors choose among these three.
	 */
	public static int MSG_TEXT = 1;				//文本
	public static int MSG_IMG = 2;				//图片
	public static int MSG_FILE = 3;				//文件

	/**
	 * Outer message kind, e.g. "chatMessage" in the LayimMessage constructor; separate from
	 * msgType and from the type held inside data.
	 */
	private String type;			//消息类型
	
	private MsgData data;
	
	// 消息类型
	private int msgType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MsgData getData() {
		return data;
	}

	public void setData(MsgData data) {
		this.data = data;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * Leaves type null and data empty, and counts the message as text, so getMsgUrl returns "".
	 */
	public MsgContent(){
		data = new MsgData();
		
		msgType = MSG_TEXT;
	}
	public MsgContent(JSONObject json){
		
		type = json.getString("type");
		
		data = new MsgData();
		
		JSONObject jData = json.getJSONObject("data");
		data.setAvatar(jData.getString("avatar"));
		data.setCid(jData.getString("cid"));
		data.setContent(jData.getString("content"));
		data.setFromid(jData.getString("fromid"));
		data.setId(jData.getString("id"));
		data.setMine(jData.getString("mine"));
		data.setTimestamp(jData.getString("timestamp"));
		data.setType(jData.getString("type"));
		data.setUsername(jData.getString("username"));
		
		// Null content counts as text, so getMsgUrl never reads it. "img[a.png]" becomes MSG_IMG
		// and "file(x.doc)[下载文件]" becomes MSG_FILE; "img[a.png" has no closing bracket and stays
		// text.
		if (data.getContent() == null){
			msgType = MsgContent.MSG_TEXT;
		} else if (data.getContent().startsWith("img[") && data.getContent().endsWith("]")){
			msgType = MsgContent.MSG_IMG;
		} else if (data.getContent().startsWith("file(") && data.getContent().endsWith(")[下载文件]")){
			msgType = MsgContent.MSG_FILE;
		} else {
			msgType = MsgContent.MSG_TEXT;
		}
	}
	
	public MsgContent(LayimMessage msg){
		
		type = "chatMessage";
		
		data = new MsgData();
		
		data.setAvatar(msg.getAvatar());
		// Concatenating with "" turns non-string values into text, e.g. isMine() true becomes
		// "true".
		data.setCid("" + msg.getCid());
		data.setContent(msg.getContent());
		data.setFromid(msg.getFromid());
		data.setId(msg.getId());
		data.setMine("" + msg.isMine());
		data.setTimestamp("" + msg.getTimestamp());
		data.setType(msg.getType());
		data.setUsername(msg.getUsername());
		
		if (data.getContent() == null){
			msgType = MsgContent.MSG_TEXT;
		} else if (data.getContent().startsWith("img[") && data.getContent().endsWith("]")){
			msgType = MsgContent.MSG_IMG;
		} else if (data.getContent().startsWith("file(") && data.getContent().endsWith(")[下载文件]")){
			msgType = MsgContent.MSG_FILE;
		} else {
			msgType = MsgContent.MSG_TEXT;
		}
	}

	/**
	 * Strips the markup around an image or file path, e.g. "img[a.png]" gives "a.png" and
	 * "file(x.doc)[下载文件]" gives "x.doc". A path not starting with "http:" or "https:" gets prefix in front.
	 * Text messages return "".
	 */
	public String getMsgUrl(String prefix){
		String result = "";
		if (msgType == MSG_IMG){
			// "img[" is 4 characters, so "img[a.png]" (length 10) gives substring(4, 9), which is
			// "a.png".
			result = data.getContent().substring(4, data.getContent().length() - 1);
		} else if (msgType == MSG_FILE){
			// The suffix is 7 characters, so "file(x.doc)[下载文件]" (length 17) gives substring(5,
			// 10), which is "x.doc".
			result = data.getContent().substring(5, data.getContent().length() - ")[下载文件]".length());
		}
		if (msgType != MSG_TEXT){
			// Absolute http/https paths are kept as they are; a relative "a.png" with prefix
			// "base/" becomes "base/a.png".
			if (!result.startsWith("http:") && !result.startsWith("https:")){
				result = prefix + result;
			}
		}
		return result;
	}
}

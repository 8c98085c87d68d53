/*
 * Abstract base that holds one SmsContent; it declares no abstract methods, so subclasses add only
 * their type.
 */
package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.SmsContent;

public abstract class IMVoiceTalkRequestBaseEvent {

	SmsContent content;

	public SmsContent getContent() {
		return content;
	}

	public void setContent(SmsContent content) {
		this.content = content;
	}
	
}

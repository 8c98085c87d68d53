/*
 * Plain bus payload wrapping one SmsContent, null until set; it does not extend IMBaseEvent.
 */
package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.SmsContent;

public class IMGroupVoiceTalkStartEvent{
   
	SmsContent content;

	public SmsContent getContent() {
		return content;
	}

	public void setContent(SmsContent content) {
		this.content = content;
	}
}

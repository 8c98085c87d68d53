/*
 * Wraps a list of SmsContent records behind one getter and setter; the list stays null until set.
 */
package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.SmsContent;

import java.util.List;

public class IMSessionContentResultEvent {
	
	
	List<SmsContent> contents;

	public List<SmsContent> getContents() {
		return contents;
	}

	public void setContents(List<SmsContent> contents) {
		this.contents = contents;
	}
}

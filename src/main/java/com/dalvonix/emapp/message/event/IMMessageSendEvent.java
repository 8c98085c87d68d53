/*
 * Base IM event that sets type 6, equal to the base default, so only its class sets it apart.
 */
package com.dalvonix.emapp.message.event;

public class IMMessageSendEvent extends IMBaseEvent {
	public IMMessageSendEvent() {
		super();
		setMsgType(6);
	}
}

/*
 * Base IM event whose constructor replaces the default message type 6 with 15.
 */
package com.dalvonix.emapp.message.event;

public class IMMessageSendResultEvent extends IMBaseEvent {
	public IMMessageSendResultEvent() {
		super();
		setMsgType(15);
	}
}

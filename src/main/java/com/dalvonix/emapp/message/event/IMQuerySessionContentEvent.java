/*
 * Base IM event whose constructor replaces the default message type 6 with 16.
 */
package com.dalvonix.emapp.message.event;

public class IMQuerySessionContentEvent extends IMBaseEvent {
	public IMQuerySessionContentEvent() {
		super();
		setMsgType(16);
	}
}

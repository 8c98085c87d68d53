/*
 * Base IM event whose constructor replaces the default message type 6 with 14.
 */
package com.dalvonix.emapp.message.event;

public class IMQuerySessionEvent extends IMBaseEvent {
	public IMQuerySessionEvent() {
		super();
		setMsgType(14);
	}
}

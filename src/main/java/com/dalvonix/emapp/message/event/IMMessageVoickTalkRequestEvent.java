/*
 * Base IM event whose constructor replaces the default message type 6 with 21.
 */
package com.dalvonix.emapp.message.event;

public class IMMessageVoickTalkRequestEvent extends IMBaseEvent {
	public IMMessageVoickTalkRequestEvent() {
		super();
		setMsgType(21);
	}
}

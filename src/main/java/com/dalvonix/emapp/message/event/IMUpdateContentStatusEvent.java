/*
 * Extends IMBaseEvent and fixes its message type to 20 when constructed.
 */
package com.dalvonix.emapp.message.event;

public class IMUpdateContentStatusEvent extends IMBaseEvent{

	public IMUpdateContentStatusEvent() {
		
		setMsgType(20);
	}
}

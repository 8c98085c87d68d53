/*
 * Base IM event that sets type 6, which equals the base default, so all fields start as in
 * IMBaseEvent.
 */
package com.dalvonix.emapp.message.event;

public class IMMessageReceiveEvent extends IMBaseEvent {
	public IMMessageReceiveEvent() {
		super();
		setMsgType(6);
	}
}

/*
 * Wraps a list of IMSession records; the list stays null until setSessions is called.
 */
package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.IMSession;

import java.util.List;

public class IMSessionResultEvent {
	
	List<IMSession>  sessions;

	public List<IMSession> getSessions() {
		return sessions;
	}

	public void setSessions(List<IMSession> sessions) {
		this.sessions = sessions;
	}
	

}

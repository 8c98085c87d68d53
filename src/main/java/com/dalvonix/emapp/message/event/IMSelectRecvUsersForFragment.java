/*
 * Holds an event type string and a list of selected OrgManager entries, both null until set; it
 * has the same shape as IMSelectRecvUsers.
 */
package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.users.model.OrgManager;

import java.util.List;

public class IMSelectRecvUsersForFragment {
	public String eventtype ;
	
	public String getEventtype() {
		return eventtype;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	public List<OrgManager> getLstSelUsers() {
		return lstSelUsers;
	}

	public void setLstSelUsers(List<OrgManager> lstSelUsers) {
		this.lstSelUsers = lstSelUsers;
	}

	List<OrgManager> lstSelUsers;
	
	
}

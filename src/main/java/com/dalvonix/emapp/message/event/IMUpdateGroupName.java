/*
 * Holds one group name string, which stays null until setGroupname is called.
 */
package com.dalvonix.emapp.message.event;

public class IMUpdateGroupName {
	
	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String groupname;

}

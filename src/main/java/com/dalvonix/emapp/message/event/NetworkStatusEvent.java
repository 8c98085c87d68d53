/*
 * Holds one integer network status, which can be reached both as a public field and through its
 * accessors.
 */
package com.dalvonix.emapp.message.event;

public class NetworkStatusEvent {
	
	public int NetworkStatus;

	public int getNetworkStatus() {
		return NetworkStatus;
	}

	public void setNetworkStatus(int networkStatus) {
		NetworkStatus = networkStatus;
	}

}

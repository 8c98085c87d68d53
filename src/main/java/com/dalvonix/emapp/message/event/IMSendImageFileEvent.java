/*
 * Pairs a file string with a usezip flag; the flag starts false and the file starts null.
 */
package com.dalvonix.emapp.message.event;

public class IMSendImageFileEvent {
	
	public String file;
	
	public boolean usezip;
	
	
	public boolean isUsezip() {
		return usezip;
	}

	public void setUsezip(boolean usezip) {
		this.usezip = usezip;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

}

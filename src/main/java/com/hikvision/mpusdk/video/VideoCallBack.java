/*
 * VideoCtrl registers itself with VideoModual through this callback interface.
 */
package com.hikvision.mpusdk.video;

public interface VideoCallBack {

	public void onMsg(int type, String err);
	
	public void onPictureData(byte[] data);
	
	public void onVideoData(byte[] videoDataBuffer);
}

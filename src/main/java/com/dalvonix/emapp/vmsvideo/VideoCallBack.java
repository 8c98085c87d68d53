/*
 * Callbacks for raw video frames, numbered messages with text, and picture data.
 */
package com.dalvonix.emapp.vmsvideo;

public abstract interface VideoCallBack {
	public abstract void onVideoData(byte[] data);

	public abstract void onMsg(int msg, String text);

	public abstract void onPictureData(byte[] data);
}

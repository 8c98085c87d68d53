package com.dalvonix.emapp.vmsvideo;

/**
 * The caller decides what each msgCode means.
 */
public interface LiveCallBack {

	/**
	 * 视频播放接口返回
	 * @param msgCode 消息码
     */
	public void onMessageCallback(int msgCode);
}

package com.lanralix.msg.client;

/**
 * 描述：tcp连接监听
 * 
 */
public interface ITCPStateListerner {
	/**
	 * connect tcp success
	 */
	void online();
	/**
	 * disconnect
	 */
	void offline();
}

/*
 * Has only an empty public constructor and holds no state.
 */
package com.dalvonix.emapp.message.model;

public class MsgSession {

	public MsgSession(){
	}

}

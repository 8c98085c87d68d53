/*
 * Orders IMSession objects by their own compareTo, casting both arguments.
 */
package com.lanralix.msg.client;

import com.dalvonix.emapp.message.model.IMSession;

import java.util.Comparator;

public class SessionComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		IMSession s1 = (IMSession) o1;
		IMSession s2 = (IMSession) o2;
		return s1.compareTo(s2);
	}

}

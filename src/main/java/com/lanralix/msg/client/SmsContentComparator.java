/*
 * Sorts SmsContent objects by their compareTo, in natural order when sortType is 0 and reversed
 * for any other value by swapping the operands.
 */
package com.lanralix.msg.client;

import com.dalvonix.emapp.message.model.SmsContent;

import java.util.Comparator;

public class SmsContentComparator implements Comparator {

	int sortType = 0;

	public SmsContentComparator(int sortType) {
		this.sortType = sortType;
	}

	public int compare(Object o1, Object o2) {
		// sortType为0时按compareTo顺序，否则倒序
		SmsContent s1 = (SmsContent) o1;
		SmsContent s2 = (SmsContent) o2;
		if (sortType == 0)
			return s1.compareTo(s2);
		else
		  return s2.compareTo(s1);
	}

}

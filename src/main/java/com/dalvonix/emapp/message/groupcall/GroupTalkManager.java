/*
 * Keeps TalkGroup objects in a HashMap keyed by each group's getGroupid value, behind a shared
 * instance that is created on first request.
 */
package com.dalvonix.emapp.message.groupcall;

import com.dalvonix.emapp.model.TalkGroup;

import java.util.HashMap;
import java.util.Map;

public class GroupTalkManager {

	private static GroupTalkManager groupTalkManager;

	public static GroupTalkManager getInstance() {
		if (groupTalkManager == null) {
			groupTalkManager = new GroupTalkManager();
		}
		return groupTalkManager;
	}

	Map<String, TalkGroup> groupMap = new HashMap<String, TalkGroup>();

	GroupTalkManager() {
	}

	public void addGroupTalk(TalkGroup item) {
		// Adding a group whose id is already present replaces the earlier entry.
		groupMap.put(item.getGroupid(), item);
	}

	/**
	 * Returns null when no group was added under the key.
	 */
	public TalkGroup getGroupTalk(String key) {
		return groupMap.get(key);
	}

}

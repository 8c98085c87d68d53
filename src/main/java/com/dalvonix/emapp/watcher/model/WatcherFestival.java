package com.dalvonix.emapp.watcher.model;

import com.google.gson.annotations.SerializedName;

/**
 * 节日值班设置
 */
public class WatcherFestival {

	@SerializedName("FESTIVAL_SET_ID")
	private String festivalSetId;

	@SerializedName("FESTIVAL_NAME")
	private String festivalName;

	@SerializedName("ORG_ID")
	private String orgId;

	public String getFestivalSetId() {
		return festivalSetId;
	}

	public String getFestivalName() {
		return festivalName;
	}

	public String getOrgId() {
		return orgId;
	}
}

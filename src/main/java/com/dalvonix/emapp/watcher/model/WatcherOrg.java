package com.dalvonix.emapp.watcher.model;

import com.google.gson.annotations.SerializedName;

/**
 * 节日值班机构
 */
public class WatcherOrg {

	@SerializedName("ORG_ID")
	private String orgId;

	@SerializedName("ORG_NAME")
	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}
}

package com.dalvalix.pushlib.android.settings;

import java.util.List;

/**
 * What a device registers with the push backend: its credentials and token, its platform and
 * language, and the categories it subscribes to.
 */
public class BASEClientInfo {

	private BASEAuthInfo authInfos;
	private String deviceType;
	private String operatingSystem;
	private String osVersion;
	private String language;
	private List<BASECategory> categories;

	public BASEClientInfo(BASEAuthInfo authInfos, String deviceType, String operatingSystem, String osVersion,
			String language, List<BASECategory> categories) {
		this.authInfos = authInfos;
		this.deviceType = deviceType;
		this.operatingSystem = operatingSystem;
		this.osVersion = osVersion;
		this.language = language;
		this.categories = categories;
	}

	public BASEAuthInfo getAuthInfos() {
		return authInfos;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getLanguage() {
		return language;
	}

	public List<BASECategory> getCategories() {
		return categories;
	}
}

package com.dalvalix.pushlib.android.settings;

/**
 * The credentials of the app's push variant and the device token they are sent with.
 */
public class BASEAuthInfo {

	private String variantID;
	private String variantSecret;
	private String deviceToken;

	public BASEAuthInfo(String variantID, String variantSecret, String deviceToken) {
		this.variantID = variantID;
		this.variantSecret = variantSecret;
		this.deviceToken = deviceToken;
	}

	public String getVariantID() {
		return variantID;
	}

	public String getVariantSecret() {
		return variantSecret;
	}

	public String getDeviceToken() {
		return deviceToken;
	}
}

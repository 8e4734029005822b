package com.dalvalix.pushlib.android.listener;

/**
 * Callback of {@link com.dalvalix.pushlib.android.helper.BASEGCMHelper#registerWithGCM()}.
 */
public interface BASEGCMListener {

	/**
	 * @param registrationId the device token the push service gave this device.
	 */
	void onRegisterWithGCMSucess(String registrationId);

	void onRegisterWithGCMFailure(Exception e);
}

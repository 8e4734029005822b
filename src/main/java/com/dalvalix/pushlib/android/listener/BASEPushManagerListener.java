package com.dalvalix.pushlib.android.listener;

/**
 * Callback of the {@link com.dalvalix.pushlib.android.helper.BASEPushManager} calls.
 */
public interface BASEPushManagerListener {

	/**
	 * @param status the HTTP status of the registry's answer, for example "200".
	 */
	void successWithBASE(String status);

	/**
	 * @param e an {@link com.dalvalix.pushlib.android.exception.HttpErrorException} for an error
	 *          status, else the exception of the failed call.
	 */
	void errorWithBASE(Exception e);
}

package com.dalvalix.pushlib.android.notifications;

import android.app.IntentService;
import android.content.Intent;

/**
 * Handles one push broadcast per intent on a worker thread and calls the callback of its message
 * type: a message (type "gcm", or none), deleted messages or a send error.
 */
public abstract class BASEIntentService extends IntentService {

	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String EXTRA_TOTAL_DELETED = "total_deleted";
	private static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	private static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public BASEIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		if (messageType == null || MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			onMessageReceived(intent);
		} else if (MESSAGE_TYPE_DELETED.equals(messageType)) {
			String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
			onMessageDeleted(total == null ? 0 : Integer.parseInt(total));
		} else if (MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			onSendError();
		}
	}

	protected abstract void onMessageReceived(Intent intent);

	/**
	 * @param total the number of messages the push service deleted before they were delivered.
	 */
	protected abstract void onMessageDeleted(int total);

	protected abstract void onSendError();
}

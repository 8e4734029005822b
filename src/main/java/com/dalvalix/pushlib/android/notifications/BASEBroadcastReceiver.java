package com.dalvalix.pushlib.android.notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's broadcast and hands it, extras included, to the intent service that
 * the subclass names.
 */
public abstract class BASEBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), getGcmIntentServiceClassName(intent));
		context.startService(new Intent(intent).setComponent(service));
	}

	/**
	 * @return the class name of the {@link BASEIntentService} that handles the message.
	 */
	protected abstract String getGcmIntentServiceClassName(Intent intent);
}

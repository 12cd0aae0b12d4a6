// Stand-in for Pushwoosh's PushManager (old com.arellomobile package): no push service, so the device never registers and nothing arrives.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {

	public static PushManager getInstance(Context context) {
		return new PushManager();
	}

	public void onStartup(Context context) {
	}

	/**
	 * This does nothing here, whereas Pushwoosh's PushManager starts a registration with its push
	 * service.
	 */
	public void registerForPushNotifications() {
	}

	/** The token given at registration; null while the device is not registered. */
	public static String getPushToken(Context context) {
		return null;
	}
}

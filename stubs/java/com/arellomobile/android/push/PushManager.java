// Stand-in for Pushwoosh's PushManager (old com.arellomobile package): no push service, so the device never registers and nothing arrives.
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void onStartup(Context context) {
	}

	public void registerForPushNotifications() {
	}

	/** The token given at registration; null while the device is not registered. */
	public static String getPushToken(Context context) {
		return null;
	}
}

/*
 * Billing setup callback for SplashActivity: once setup succeeds and the activity still holds its
 * helper, it starts the inventory query whose listener records owned upgrades.
 */
package com.lorviro.app.activities;

import com.lorviro.app.inappbilling.IabHelper;
import com.lorviro.app.inappbilling.IabResult;

class SetupFinishedListener implements
		IabHelper.OnIabSetupFinishedListener {
	
	final SplashActivity activity;

	SetupFinishedListener(SplashActivity act) {
		this.activity = act;
	}

	@Override
	public void onIabSetupFinished(final IabResult result) {

		if (!result.isSuccess() || activity.mHelper == null) {
			// Setup failed or the helper is gone.
			return;
		}

		activity.mHelper.queryInventoryAsync(activity.mGotInventoryListener);
	}
}

// Stand-in for Twitter Kit's TwitterAuthClient: it never starts a sign-in, so no result is its own.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

	/** Request code a sign-in screen of this client would answer to; no screen of the app uses it. */
	private static final int REQUEST_CODE = 4711;

	public int getRequestCode() {
		return REQUEST_CODE;
	}

	/**
	 * Empty here; Twitter Kit passes the result to its sign-in callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

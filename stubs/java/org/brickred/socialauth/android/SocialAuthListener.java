// Stand-in for SocialAuth for Android's SocialAuthListener: the outcome of an asynchronous call.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}

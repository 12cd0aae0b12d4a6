// Stand-in for SocialAuth for Android's SocialAuthAdapter: no provider can be reached, so every call reports an error.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER, LINKEDIN, GOOGLE, GOOGLEPLUS, EMAIL;

		/**
		 * Ignored here; in SocialAuth the provider keeps this as its OAuth callback URL.
		 */
		public void setCallBackUri(String uri) {
		}

		/** The provider key, e.g. "twitter". */
		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	private final DialogListener dialogListener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		dialogListener = listener;
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		// where the library's sign-in dialog would show the provider's error page
		Toast.makeText(context, unavailable().getMessage(), Toast.LENGTH_LONG).show();
		// Reports before authorize returns; the library calls the listener after its sign-in
		// dialog ends.
		dialogListener.onError(unavailable());
	}

	/** The provider signed in with; none ever is. */
	public AuthProvider getCurrentProvider() {
		return null;
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		listener.onError(unavailable());
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		listener.onError(unavailable());
	}

	public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
			SocialAuthListener<Integer> listener) {
		listener.onError(unavailable());
	}

	private SocialAuthError unavailable() {
		return new SocialAuthError((provider == null ? "social" : provider.toString()) + " sign-in is not available");
	}
}

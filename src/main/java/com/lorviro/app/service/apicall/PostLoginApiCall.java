/*
 * Sends credentials as a form-encoded POST, either user name, password and remember flag or email,
 * token and lowercased provider name, and on a valid answer parses the body into a User and hands
 * it to BarchartServices.setUser. The remember choice is kept on the instance because it can only
 * be applied to the user after the response arrives.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.User;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.Locale;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.json.JSONObject;

/**
 * Logs in with a user name and password, or with the access token of a social network. The
 * answer is stored as the user (BarchartServices.getUser); it is a valid user only when it
 * carries auth.
 */
public class PostLoginApiCall extends Servicable<NullDataHook> {
	/**
	 * Starts true, so a login through the social constructor is stored as remembered.
	 */
	private boolean remember = true;

	public PostLoginApiCall(String username, String password, boolean remember, Activity activity) {
		this.remember = remember;
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=login");
		addParams("username", username);
		addParams("password", password);
		// Sent as the text true or false.
		addParams("remember", "" + remember);
		setRequestType(Request.RequestType.POST);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public PostLoginApiCall(String email, String accessToken, Provider provider, Activity activity) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=login");
		addParams("email", email);
		addParams("access_token", accessToken);
		// Locale.US keeps the lowercasing independent of the device language.
		addParams("provider", provider.toString().toLowerCase(Locale.US));
		setRequestType(Request.RequestType.POST);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A refused or unreadable answer leaves the stored user as it was.
		try {
			if (getResponse().isValid()) {
				User user = new User(new JSONObject(getResponse().getData()));
				// Only a user that passes isValid gets the remember flag, but setUser runs for
				// every user parsed from a valid response.
				if (user.isValid()) {
					user.setIsRemember(remember);
				}
				BarchartServices.setUser(user);
			}
		} catch (Exception e) {
		}
	}
}

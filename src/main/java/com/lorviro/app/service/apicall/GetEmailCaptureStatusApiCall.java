/*
 * Asks the email-capture module whether an email address is active. The constructor records the
 * address in BarchartServices, and after the response the active flag is passed to
 * BarchartServices.setCanAccessWatchlist.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetEmailCaptureStatusApiCall extends Servicable<NullDataHook> 
{

	boolean isEmailActive ;

	public GetEmailCaptureStatusApiCall(String email) 
	{
		setUrl("https://json.quotes-feed.example/?module=jsonEmailCapture");
		setRequestType(Request.RequestType.GET);
		addParams("method", "status");
		addParams("email", email);
		// This runs at construction, before any request is made, so the stored email changes even
		// if the call never executes.
		BarchartServices.setWatchManagementEmail(email);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	@Override
	public void onPostRun() 
	{
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			JSONObject object = new JSONObject( data);
			// Only the exact string "1" counts as active. A missing field gives "" and therefore
			// false.
			isEmailActive = object.optString("active").contentEquals("1");
			BarchartServices.setCanAccessWatchlist(isEmailActive);
		} catch (Exception e) 
		{
		}
	}
	public boolean isEmailActive() {
		return isEmailActive;
	}
}

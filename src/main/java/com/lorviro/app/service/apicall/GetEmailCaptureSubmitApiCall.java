/*
 * Submits an email to the email-capture module. On a valid response it sets the watchlist access
 * flag in BarchartServices from the "active" field; otherwise it keeps the server's message in
 * errorMessage.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetEmailCaptureSubmitApiCall extends Servicable<NullDataHook> 
{

	boolean isEmailActive ;
	
	public GetEmailCaptureSubmitApiCall(String email) 
	{
		setUrl("https://json.quotes-feed.example/?module=jsonEmailCapture");
		setRequestType(Request.RequestType.GET);
		addParams("method", "submit");
		addParams("email", email); 
		BarchartServices.setWatchManagementEmail(email);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
		
	}

	/**
	 * Stays empty on success. It holds the server's message for an invalid response, or a fixed
	 * connection message when the body is missing or not JSON.
	 */
	public String errorMessage = "";
	
	@Override
	public void onPostRun() 
	{
		super.onPostRun();
		try 
		{
			String data = getResponse().getData();
			// The body is parsed before the validity check so that the error message can be read
			// from an invalid response.
			JSONObject object = new JSONObject( data);
			if(getResponse().isValid())
			{
				isEmailActive = object.optString("active").contentEquals("1");
				BarchartServices.setCanAccessWatchlist(isEmailActive);
			}
			else
			{
				errorMessage = object.optString("message");
			}
			
		} catch (Exception e) 
		{
			errorMessage = "Error connecting Quotefeed, please check you internet connection and try again.";
		}
	}

	 

	public boolean isEmailActive() {
		return isEmailActive;
	}
}

/*
 * Requests metals rates from the forex-rates module in full, grouped form and parses the response
 * object into ForexMetals. A parse error prints a stack trace and leaves getForexMetals returning
 * null.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.ForexMetals;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexMetalsListApiCall extends Servicable<NullDataHook> {

	private ForexMetals forexMetals;
	public GetForexMetalsListApiCall() {
		setUrl("https://json.quotes-feed.example/?module=jsonForexRates");
		// All three parameters are fixed at construction, unlike GetForexListApiCall, where
		// setComodity supplies the type.
		addParams("type", "metals");
		addParams("view", "full");
		addParams("grouped", "true");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();
		try {
			String data = getResponse().getData();
			forexMetals = new ForexMetals(new JSONObject(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ForexMetals getForexMetals() {
		return forexMetals;
	}
}

/*
 * Fetches the hot futures list, live only, for the region captured at construction. It builds a
 * FuturesHot from the JSON object body, which getFuturesHot returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.FuturesHot;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesHotApiCall extends Servicable<NullDataHook> {
	private FuturesHot futuresHot;

	public GetFuturesHotApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesList&type=hot");
		setRequestType(Request.RequestType.GET);
		// The region is read from the shared services class once, when the call is built.
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Failures are caught silently, and futuresHot stays null until a response parses, so
		// callers of getFuturesHot need a null check.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);
			futuresHot = new FuturesHot(jobj);

		} catch (Exception e) {
		}
	}

	public FuturesHot getFuturesHot() {
		return futuresHot;
	}
}

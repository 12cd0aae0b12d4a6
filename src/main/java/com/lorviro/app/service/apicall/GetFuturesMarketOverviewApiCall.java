/*
 * Requests the futures market overview, live only, for the region captured at construction. It
 * converts the JSON object body into a MarketOverview, which getMarketOverview hands back.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.MarketOverview;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesMarketOverviewApiCall extends
		Servicable<NullDataHook> {
	private MarketOverview marketOverview;

	public GetFuturesMarketOverviewApiCall() {
		setUrl("http://marketdata.example/?module=jsonMarketOverview&type=futures");
		setRequestType(Request.RequestType.GET);
		// The region comes from the shared services class once, at construction, and is not
		// re-read later.
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any exception from reading or parsing is discarded, so marketOverview stays null or
		// keeps an earlier result.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);
			
			marketOverview = new MarketOverview(jobj);

		} catch (Exception e) {
		}
	}

	public MarketOverview getMarketOverview() {
		return marketOverview;
	}
}

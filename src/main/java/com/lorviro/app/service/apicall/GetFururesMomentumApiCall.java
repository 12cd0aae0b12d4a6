/*
 * Requests futures momentum, live only, for the region read from the shared services class at
 * construction. It parses the JSON object body into a Momentum exposed by getMomentum.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Momentum;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFururesMomentumApiCall extends Servicable<NullDataHook> {
	private Momentum momentum;

	public GetFururesMomentumApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesList&type=momentum");
		setRequestType(Request.RequestType.GET);
		// The region value is read once here, so a later region change does not alter this
		// instance's request.
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any exception is dropped, so momentum stays null or keeps its earlier value, and callers
		// need a null check.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);
			
			momentum = new Momentum(jobj);

		} catch (Exception e) {
		}
	}

	public Momentum getMomentum() {
		return momentum;
	}
}

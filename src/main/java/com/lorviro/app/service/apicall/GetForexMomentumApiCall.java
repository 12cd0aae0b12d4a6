/*
 * Sets up a live-only GET request for forex momentum. Once the response arrives, it parses the
 * body as a JSON object into a Momentum, which getMomentum then returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Momentum;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexMomentumApiCall extends Servicable<NullDataHook> {
	/**
	 * Null until a response body parses into a Momentum.
	 */
	private Momentum momentum;

	public GetForexMomentumApiCall() {
		setUrl("http://marketdata.example/?module=jsonForexList&type=momentum");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Any exception from reading or parsing is caught and dropped, so momentum stays null or
		// keeps an earlier result.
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

/*
 * Request object for weather by zip code; it takes no credentials. setZip adds the only parameter,
 * and onPostRun parses the answer into a FutureWeather read through getFutureWeather.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.FutureWeather;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Weather for a zip code.
 */
public class GetFuturesWeatherApiCall extends Servicable<NullDataHook> {
	private FutureWeather futureWeather;

	public GetFuturesWeatherApiCall(Activity activity) {
		setUrl("https://marketdata.example/?module=jsonMyBarchart&page=weather");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public GetFuturesWeatherApiCall setZip(String zip) {
		addParams("zip", zip);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A body that is not a JSON object, or that FutureWeather rejects, is ignored, and the
		// previous value (null at first) stays.
		try {
			futureWeather = new FutureWeather(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public FutureWeather getFutureWeather() {
		return futureWeather;
	}
}

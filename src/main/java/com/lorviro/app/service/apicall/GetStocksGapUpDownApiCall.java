/*
 * Request object for stocks that gapped up or down. The country is taken from the stored setting
 * at construction, setType picks the list, and onPostRun parses the answer into a GapUpDown that
 * getGapUpDown returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.GapUpDown;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksGapUpDownApiCall extends Servicable<NullDataHook> {
	private GapUpDown gapUpDown;

	public static enum Type {
		UP,
		DOWN;
	}

	public GetStocksGapUpDownApiCall() {
		setUrl("http://quotes.example/?module=jsonLeaders");
		// Read once when the instance is built; a later change of the country setting applies only
		// to new instances.
		addParams("country", BarchartServices.getStocksCountry());
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * UP sends type "gu" and DOWN sends "gd", in the same jsonLeaders module as the other leader
	 * lists.
	 */
	public GetStocksGapUpDownApiCall setType(Type type) {
		// Only UP sends "gu"; DOWN, and also null, fall to "gd".
		addParams("type", type == Type.UP ? "gu" : "gd");
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Exceptions are dropped, so a bad answer keeps the previous GapUpDown, or null if none
		// parsed yet.
		try {
			gapUpDown = new GapUpDown(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public GapUpDown getGapUpDown() {
		return gapUpDown;
	}
}

/*
 * Requests a futures heatmap for the region captured at construction and parses the JSON object
 * body into a Heatmap returned by getHeatmap. The request can be narrowed by a category passed to
 * setCategory.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Heatmap;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesHeatmapApiCall extends Servicable<NullDataHook> {
	private Heatmap heatmap;

	public GetFuturesHeatmapApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesHeatmap");
		setRequestType(Request.RequestType.GET);
		// Region is fixed when the object is built; changing it afterwards has no effect here.
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * Adds the given category string as is, with no check. Returns this for chaining before the
	 * request runs.
	 */
	public GetFuturesHeatmapApiCall setCategory(String category) {
		addParams("category", category);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Exceptions are swallowed, so getHeatmap returns null until a body parses successfully.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);

			heatmap = new Heatmap(jobj);

		} catch (Exception e) {
		}
	}

	public Heatmap getHeatmap() {
		return heatmap;
	}
}

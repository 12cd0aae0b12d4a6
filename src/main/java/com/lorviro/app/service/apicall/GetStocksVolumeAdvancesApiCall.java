/*
 * Fetches volume-advance leaders with a GET to the leaders module for the current stocks country,
 * with type "va" fixed in the constructor. onPostRun parses the response as one JSON object into
 * VolumeAdvances, which getVolumeAdvances returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.VolumeAdvances;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksVolumeAdvancesApiCall extends Servicable<NullDataHook> {
	private VolumeAdvances volAdvances;
	
	public GetStocksVolumeAdvancesApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonLeaders");
		addParams("country", BarchartServices.getStocksCountry());
		addParams("type", "va");
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Any exception here is dropped, so volAdvances stays null, or keeps its last parsed
		// value, after a bad response.
		try{
			String data = getResponse().getData();
			volAdvances = new VolumeAdvances(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public VolumeAdvances getVolumeAdvances() {
		return volAdvances;
	}

}

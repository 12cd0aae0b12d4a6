/*
 * Fetches volume leaders with a GET to the leaders module for the current stocks country, passing
 * no type parameter. After the base run, onPostRun parses the response text as one JSON object
 * into a VolumeLeader, which getVolumeLeader returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.VolumeLeader;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksVolumeLeaderApiCall extends Servicable<NullDataHook> {
	private VolumeLeader volumeLeader;
	
	public GetStocksVolumeLeaderApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonLeaders");
		addParams("country", BarchartServices.getStocksCountry());
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// Unlike most sibling calls, a parse failure here prints its stack trace. The field still
		// keeps its earlier value, and nothing is rethrown.
		try{
			String data = getResponse().getData();
			volumeLeader = new VolumeLeader(new JSONObject(data));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public VolumeLeader getVolumeLeader() {
		return volumeLeader;
	}
}

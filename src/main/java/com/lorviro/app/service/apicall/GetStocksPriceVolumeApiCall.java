/*
 * Fetches price-volume leaders with a GET to the leaders module for the current stocks country.
 * The constructor fixes type "pv", so no setter is needed. onPostRun parses the response as one
 * JSON object into a PriceVolume, which getPriceVolume returns.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PriceVolume;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetStocksPriceVolumeApiCall extends Servicable<NullDataHook> {
	private PriceVolume priceVolume;
	
	public GetStocksPriceVolumeApiCall() {
		super();
		setUrl("http://quotes.example/?module=jsonLeaders");
		addParams("country", BarchartServices.getStocksCountry());
		addParams("type", "pv");
		
		setRequestType(Request.RequestType.GET);
        setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}
	
	@Override
	public void onPostRun() {
		super.onPostRun();
		
		// If reading or parsing fails, the error is swallowed and priceVolume keeps its earlier
		// value, which is null before any success.
		try{
			String data = getResponse().getData();
			priceVolume = new PriceVolume(new JSONObject(data));
		}catch (Exception e) {
		}
	}
	
	public PriceVolume getPriceVolume() {
		return priceVolume;
	}

}

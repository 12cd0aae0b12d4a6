/*
 * Fetches the hot forex list live and parses the response object into a ForexHot for getForexHot.
 * A null or non-JSON body leaves it null.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.ForexHot;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

public class GetForexHotApiCall extends Servicable<NullDataHook> {

	private ForexHot forexHot;
	
	public GetForexHotApiCall() {
		// The list type is fixed in the URL, so no parameters are added.
		setUrl("https://json.quotes-feed.example/?module=jsonForexList&type=hot");		 
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();
		try {
			String data = getResponse().getData();
			forexHot = new ForexHot(new JSONObject(data));
		} catch (Exception e) {
		}
	}

	public ForexHot getForexHot() {
		return forexHot;
	}

 

}

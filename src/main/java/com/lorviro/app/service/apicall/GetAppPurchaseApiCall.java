/*
 * Loads in-app product prices live, optionally filtered by product. It hands the raw response to
 * BarchartServices for saving and exposes the first array element as an AppPurchase.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONArray;

public class GetAppPurchaseApiCall extends Servicable<NullDataHook> {
	
	private AppPurchase allFuture;
	
	public GetAppPurchaseApiCall(String product) {
		setUrl("https://json.quotes-feed.example/?module=jsonAppPrices");
		// A null product adds no product parameter, so the request carries no product filter.
		if(product!=null) addParams("product", product); 
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();
		try {
			if (getResponse().isValid() && (null != getResponse().getData())) {
				// Saving comes before parsing, so the raw text is stored even if building the
				// AppPurchase then throws. An empty array makes getJSONObject(0) throw, which
				// leaves getProduct returning null.
				BarchartServices.saveAppProductDetails(getResponse().getData());
				allFuture = new AppPurchase(new JSONArray(getResponse().getData()).getJSONObject(0));
			}
		} catch (Exception e) {
		}
	}

	public AppPurchase getProduct() {
		return allFuture;
	}

}

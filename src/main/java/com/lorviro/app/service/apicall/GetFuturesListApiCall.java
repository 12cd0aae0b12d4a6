/*
 * Requests futures commodities for the current region and a category chosen through the
 * COMODITY_TYPE enum. It parses the JSON object body into a FuturesComodity together with that
 * category string. setComodity writes the string both to a request parameter and to categoryType,
 * and onPostRun reuses categoryType, so the parsed result matches the requested category.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesListApiCall extends Servicable<NullDataHook> {
	/**
	 * setComodity maps each constant to its lower-case category string, for example GRAINS to
	 * "grains" and SOFTS to "softs".
	 */
	public static enum COMODITY_TYPE {
		ALL
		, CURRENCIES
		, ENERGIES, FINANCIALS, GRAINS, INDICES
		, MEATS
		, METALS, SOFTS
	}

	private FuturesComodity futuresComodity;
	/**
	 * Starts empty. If setComodity is never called, no category parameter is sent and onPostRun
	 * passes "" to FuturesComodity.
	 */
	String categoryType = "";

	public GetFuturesListApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesCommodities");
		setRequestType(Request.RequestType.GET);
		addParams("region", BarchartServices.getFutureCountry());
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * A null type throws NullPointerException at the switch before any parameter is added.
	 */
	public GetFuturesListApiCall setComodity(COMODITY_TYPE type) {
		switch (type) {
		case ALL:
			categoryType = "all";
			break;
		case CURRENCIES:
			categoryType = "currencies";
			break;
		case ENERGIES:
			categoryType = "energies";
			break;
		case FINANCIALS:
			categoryType = "financials";
			break;
		case GRAINS:
			categoryType = "grains";
			break;
		case INDICES:
			categoryType = "indices";
			break;
		case MEATS:
			categoryType = "meats";
			break;
		case METALS:
			categoryType = "metals";
			break;
		case SOFTS:
			categoryType = "softs";
			break;
		default:
			break;
		}

		// Sends the category string chosen above; every enum constant has a case, so a non-null
		// type always sets it.
		addParams("category", categoryType);

		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);

			// Exceptions are dropped, leaving futuresComodity null or at its earlier value.
			futuresComodity = new FuturesComodity(jobj, categoryType);

		} catch (Exception e) {
		}
	}

	public FuturesComodity getFuturesComodity() {
		return futuresComodity;
	}
}

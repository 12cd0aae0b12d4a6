/*
 * Fetches most-active futures, live only, for the region captured at construction, and parses the
 * JSON object body into a FuturesMostActive read through getFutureMA. setType can add a category
 * picked by index. What that index means depends on the region type read when setType runs.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.FuturesMostActive;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import org.json.JSONObject;

public class GetFuturesMostActiveApiCall extends Servicable<NullDataHook> {
	private FuturesMostActive futuresMostActive;

	public GetFuturesMostActiveApiCall() {
		setUrl("http://marketdata.example/?module=jsonFuturesList&type=active");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
		addParams("region", BarchartServices.getFutureCountry());
	}

	/**
	 * The region type is read here, while the region parameter was read in the constructor. For
	 * example, index 1 sends category=energies for EUROPE but currencies for USA. For any other
	 * region type, or an index outside the listed range, no category is added.
	 */
	public GetFuturesMostActiveApiCall setType(int index) {
		// category indexes differ by region since Europe has no currencies or meats
		switch (BarchartServices.getFuturesCountryAsType()) {
		case EUROPE:
			// The EUROPE list runs 0 to 6, so indexes 7 and 8 add nothing here.
			switch (index) {
			case 0:
				addParams("category", "all");
				break;
			case 1:
				addParams("category", "energies");
				break;
			case 2:
				addParams("category", "financials");
				break;
			case 3:
				addParams("category", "grains");
				break;
			case 4:
				addParams("category", "indices");
				break;
			case 5:
				addParams("category", "metals");
				break;
			case 6:
				addParams("category", "softs");
				break;
			default:
				break;
			}
			break;
		case USA:
			// The USA list covers all nine categories, indexes 0 to 8.
			switch (index) {
			case 0:
				addParams("category", "all");
				break;
			case 1:
				addParams("category", "currencies");
				break;
			case 2:
				addParams("category", "energies");
				break;
			case 3:
				addParams("category", "financials");
				break;
			case 4:
				addParams("category", "grains");
				break;
			case 5:
				addParams("category", "indices");
				break;
			case 6:
				addParams("category", "meats");
				break;
			case 7:
				addParams("category", "metals");
				break;
			case 8:
				addParams("category", "softs");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Returns this so the call can be chained after construction.
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Exceptions are swallowed, so getFutureMA returns null until a response parses.
		try {
			String response = getResponse().getData();
			JSONObject jobj = new JSONObject(response);

			futuresMostActive = new FuturesMostActive(jobj);

		} catch (Exception e) {
		}
	}

	public FuturesMostActive getFutureMA() {
		return futuresMostActive;
	}
}

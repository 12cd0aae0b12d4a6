/*
 * Request object for the 100% opinions of one preset. The preset is fixed at construction, and
 * onPostRun parses the answer into an Opinion100 that callers read through getFullOpinion.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.Opinion100;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * The 100% buy or sell opinions of one preset, for example "buyStocksUS" or "sellFutures".
 */
public class GetOpinion100ApiCall extends Servicable<NullDataHook> {
	private Opinion100 fullOpinion;

	public GetOpinion100ApiCall(String preset) {
		setUrl("http://quotes.example/?module=jsonOpinion100");
		// Added once in the constructor and never changed, so each instance serves one preset for
		// its whole life.
		addParams("preset", preset);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// A parse failure is swallowed, leaving fullOpinion null or holding the result of an
		// earlier run.
		try {
			fullOpinion = new Opinion100(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public Opinion100 getFullOpinion() {
		return fullOpinion;
	}
}

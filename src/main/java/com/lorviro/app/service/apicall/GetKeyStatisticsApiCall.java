/*
 * Loads key statistics as a JSON array of KeyStatistics, either from a live response in onPostRun
 * or from data passed to onCacheRun. Both paths rebuild the list that getData returns. On the live
 * path, the raw body is first handed to the shared services class under this call's key, then
 * parsed.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.KeyStatistics;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetKeyStatisticsApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private ArrayList<KeyStatistics> keyStatics;

	public GetKeyStatisticsApiCall(String symbol) {
		setSymbol(symbol);
		// Null means nothing has parsed yet, from either the live or the cached path.
		keyStatics = null;

		setUrl("http://marketdata.example/?module=jsonKeyStatistics");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			String response = getResponse().getData();
			
			// Saves the raw body before parsing, so it is stored even if parsing then fails.
			BarchartServices.setMiniData(getKey(), response);
			
			JSONArray jarr = new JSONArray(response);
			int jSize = jarr.length();
			keyStatics = new ArrayList<KeyStatistics>(jSize);

			// An exception on one element stops the loop, leaving a list that holds only the
			// elements before it.
			for (int i = 0; i < jSize; i++) {
				KeyStatistics keyStat = new KeyStatistics(
						jarr.getJSONObject(i));
				keyStatics.add(keyStat);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same parse as the live path but reads the supplied data. The list is rebuilt before
	 * super.onCacheRun runs, so it is already set when the base hook executes. Parse failures are
	 * dropped.
	 */
	@Override
	public void onCacheRun(String data) {
		try {

			JSONArray jarr = new JSONArray(data);
			int jSize = jarr.length();
			keyStatics = new ArrayList<KeyStatistics>(jSize);

			for (int i = 0; i < jSize; i++) {
				KeyStatistics keyStat = new KeyStatistics(
						jarr.getJSONObject(i));
				keyStatics.add(keyStat);
			}
		} catch (Exception e) {
		}
		super.onCacheRun(data);
	}

	public ArrayList<KeyStatistics> getData() {
		return keyStatics;
	}

	/**
	 * Only stores the symbol; it is not added to the request parameters here.
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}

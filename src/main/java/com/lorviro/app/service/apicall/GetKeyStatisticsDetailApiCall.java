/*
 * Loads detailed key statistics from the same module as the summary call, producing a list of
 * KeyStatisticsDetail. The list comes either from a live response or from data given to
 * onCacheRun, and getData returns it. On the live path, the raw body goes to the shared services
 * class under this call's key before parsing.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.KeyStatisticsDetail;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetKeyStatisticsDetailApiCall extends Servicable<NullDataHook> {

	private String symbol;
	/**
	 * Null until a response or cached data parses.
	 */
	private ArrayList<KeyStatisticsDetail> keyStaticsDetails;

	public GetKeyStatisticsDetailApiCall(String symbol) {
		this.symbol = symbol;

		setUrl("http://marketdata.example/?module=jsonKeyStatistics");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			String response = getResponse().getData();
			
			// The raw response is stored before parsing, so a later parse failure does not prevent
			// it being saved.
			BarchartServices.setMiniData(getKey(), response);
			
			JSONArray jarr = new JSONArray(response);
			int size = jarr.length();
			keyStaticsDetails = new ArrayList<KeyStatisticsDetail>(size);

			// If any element fails to parse, the exception ends the loop and the list keeps only
			// the earlier entries.
			for (int i = 0; i < size; i++) {
				KeyStatisticsDetail keyStat = new KeyStatisticsDetail(
						jarr.getJSONObject(i));
				
				keyStaticsDetails.add(keyStat);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the supplied data into a fresh list before calling super.onCacheRun, so the list is
	 * ready when the base hook runs. Exceptions are swallowed.
	 */
	@Override
	public void onCacheRun(String data) {
		try {
			JSONArray jarr = new JSONArray(data);
			int size = jarr.length();
			keyStaticsDetails = new ArrayList<KeyStatisticsDetail>(size);

			for (int i = 0; i < size; i++) {
				KeyStatisticsDetail keyStat = new KeyStatisticsDetail(
						jarr.getJSONObject(i));
				keyStaticsDetails.add(keyStat);
			}
		} catch (Exception e) {
		}
		super.onCacheRun(data);
	}

	public ArrayList<KeyStatisticsDetail> getData() {
		return keyStaticsDetails;
	}

	/**
	 * The constructor assigns the field directly; this setter only replaces the stored value.
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}

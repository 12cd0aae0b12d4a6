/*
 * The constructor reads only the trades array and hands each element to Trade in order; a null
 * object throws NullPointerException.
 */
package com.lorviro.app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The trades of one trading-strategy signal. A missing "trades" leaves getTrades null.
 */
public class TradingStrategiesTradeDetail {

	private ArrayList<Trade> trades;

	public TradingStrategiesTradeDetail(JSONObject object) {
		JSONArray array = object.optJSONArray("trades");
		if (array != null) {
			int length = array.length();
			trades = new ArrayList<Trade>(length);
			for (int i = 0; i < length; i++) {
				// A non-object element passes null to Trade.
				trades.add(new Trade(array.optJSONObject(i)));
			}
		}
	}

	public ArrayList<Trade> getTrades() {
		return trades;
	}
}

/*
 * Maps a futures quote response into the fields of its "requestedContract" object plus an optional
 * list of related Contracts built from the "relatedContract" array. Parsing is strict: getString
 * and getJSONObject throw when a key is missing, and the exception propagates out of the
 * constructor, so no partially filled object is returned.
 */
package com.lorviro.app.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFuture {
	String symbol;
	String change;
	String last;
	String pctchange;
	String contract;
	String name;
	String exchange;
	private Vector<Contracts> relatedContract;

	public AllFuture(JSONObject jsonObject) throws Exception {
		JSONObject jsonObjectReqCont = jsonObject
				.getJSONObject("requestedContract");
		symbol = jsonObjectReqCont.getString("symbol");
		change = jsonObjectReqCont.getString("change");
		last = jsonObjectReqCont.getString("last");
		pctchange = jsonObjectReqCont.getString("pctchange");
		contract = jsonObjectReqCont.getString("contract");
		name = jsonObjectReqCont.getString("name");
		exchange = jsonObjectReqCont.getString("exchange");

		// When the array key is absent, relatedContract stays null, so callers of
		// getRelatedContract must handle null as well as an empty vector.
		if (jsonObject.has("relatedContract")) {
			JSONArray jsonArrayRelContract = jsonObject
					.getJSONArray("relatedContract");
			int leng = jsonArrayRelContract.length();

			relatedContract = new Vector<AllFuture.Contracts>();

			for (int i = 0; i < leng; i++) {
				JSONObject jObjRelCont = jsonArrayRelContract.getJSONObject(i);
				relatedContract.add(new Contracts(jObjRelCont));
			}
		}
	}

	public Vector<Contracts> getRelatedContract() {
		return relatedContract;
	}
    
	/**
	 * Static nested, so it can be built without an AllFuture; it reads the same price keys as the
	 * requested contract plus "timestamp", but no name or exchange.
	 */
	public static class Contracts {
		private String symbol;
		private String change;
		private String last;
		private String pctchange;
		private String contract;
		private String timeStamp;

		public Contracts(JSONObject jsonObject) throws Exception {
			this.symbol = jsonObject.getString("symbol");
			this.change = jsonObject.getString("change");
			this.last = jsonObject.getString("last");
			this.pctchange = jsonObject.getString("pctchange");
			this.contract = jsonObject.getString("contract");
			this.timeStamp = jsonObject.getString("timestamp");
		}

		public String getPctChange() {
			return pctchange;
		}

		public String getSymbol() {
			return symbol;
		}

		public String getChange() {
			return change;
		}

		public String getLast() {
			return last;
		}

		public String getContract() {
			return contract;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}
	}
}

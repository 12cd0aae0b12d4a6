/*
 * Groups screener options into five categories, Quote, Fundamentals, Technicals, Profile and
 * Opinion, each read from the top-level key of that name. The constructor runs the same steps for
 * each key: fetch the value as text, parse it into a JSONArray, and build one StocksScreenerCommon
 * per element in order. Any missing key or bad element throws out of the constructor, so no partly
 * filled instance is returned. The getters hand back the stored vectors and the setters replace
 * them.
 */
package com.lorviro.app.content;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class StocksScreeners {
	private Vector<StocksScreenerCommon> quote;
	private Vector<StocksScreenerCommon> fundamentals;
	private Vector<StocksScreenerCommon> technicals;
	private Vector<StocksScreenerCommon> profile;
	private Vector<StocksScreenerCommon> opinion;

	public StocksScreeners(JSONObject obj) throws Exception {
		// Keys are capitalised and matched exactly; an empty array yields an empty vector for that
		// category.
		JSONArray array = new JSONArray(obj.getString("Quote"));
		int size = array.length();
		quote = new Vector<StocksScreenerCommon>(size);
		for (int i = 0; i < size; i++) {
			StocksScreenerCommon _quote = new StocksScreenerCommon(array
					.getJSONObject(i));
			quote.add(_quote);
		}

		JSONArray array1 = new JSONArray(obj.getString("Fundamentals"));
		size = array1.length();
		fundamentals = new Vector<StocksScreenerCommon>(size);
		for (int i = 0; i < size; i++) {
			StocksScreenerCommon _fundamentals = new StocksScreenerCommon(array1
					.getJSONObject(i));
			fundamentals.add(_fundamentals);
		}

		JSONArray array2 = new JSONArray(obj.getString("Technicals"));
		size = array2.length();
		technicals = new Vector<StocksScreenerCommon>(size);
		for (int i = 0; i < size; i++) {
			StocksScreenerCommon _technicals = new StocksScreenerCommon(array2
					.getJSONObject(i));
			technicals.add(_technicals);
		}

		JSONArray array3 = new JSONArray(obj.getString("Profile"));
		size = array3.length();
		profile = new Vector<StocksScreenerCommon>(size);
		for (int i = 0; i < size; i++) {
			StocksScreenerCommon _profile = new StocksScreenerCommon(array3
					.getJSONObject(i));
			profile.add(_profile);
		}

		JSONArray array4 = new JSONArray(obj.getString("Opinion"));
		size = array4.length();
		opinion = new Vector<StocksScreenerCommon>(size);
		for (int i = 0; i < size; i++) {
			StocksScreenerCommon _opinion = new StocksScreenerCommon(array4
					.getJSONObject(i));
			opinion.add(_opinion);
		}
	}

	public Vector<StocksScreenerCommon> getQuote() {
		return quote;
	}

	/**
	 * Replaces the whole vector reference; the list passed in is neither copied nor checked, and
	 * the same holds for the other setters.
	 */
	public void setQuote(Vector<StocksScreenerCommon> quote) {
		this.quote = quote;
	}

	public Vector<StocksScreenerCommon> getFundamentals() {
		return fundamentals;
	}

	public void setFundamentals(Vector<StocksScreenerCommon> fundamentals) {
		this.fundamentals = fundamentals;
	}

	public Vector<StocksScreenerCommon> getTechnicals() {
		return technicals;
	}

	public void setTechnicals(Vector<StocksScreenerCommon> technicals) {
		this.technicals = technicals;
	}

	public Vector<StocksScreenerCommon> getProfile() {
		return profile;
	}

	public void setProfile(Vector<StocksScreenerCommon> profile) {
		this.profile = profile;
	}

	public Vector<StocksScreenerCommon> getOpinion() {
		return opinion;
	}

	public void setOpinion(Vector<StocksScreenerCommon> opinion) {
		this.opinion = opinion;
	}
}

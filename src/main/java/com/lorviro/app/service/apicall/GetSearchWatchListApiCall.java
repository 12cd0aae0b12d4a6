/*
 * Symbol search request. setSearchText adds the query, and onPostRun parses the JSON array body
 * into SearchData entries, storing them in a static field that every instance and the static
 * getData share.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.model.SearchData;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.Vector;

import org.json.JSONArray;

/**
 * Symbol search. The results of the last answer are kept for the whole app and read through the
 * static getData.
 */
public class GetSearchWatchListApiCall extends Servicable<NullDataHook> {
	/**
	 * Static, so the last search to finish wins, whichever instance ran it, and the results
	 * outlive that instance.
	 */
	private static Vector<SearchData> searchData;

	public GetSearchWatchListApiCall() {
		setUrl("http://quotes.example/?module=jsonSearch");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public GetSearchWatchListApiCall setSearchText(String text) {
		addParams("search", text);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// An answer that is not an array leaves the results of the previous search in place.
		try {
			JSONArray array = new JSONArray(getResponse().getData());
			Vector<SearchData> results = new Vector<SearchData>(array.length());
			for (int i = 0; i < array.length(); i++) {
				results.add(new SearchData(array.getJSONObject(i)));
			}
			// The results are assigned only after every entry parses, so a bad entry also keeps
			// the previous results whole.
			searchData = results;
		} catch (Exception e) {
		}
	}

	public static Vector<SearchData> getData() {
		return searchData;
	}
}

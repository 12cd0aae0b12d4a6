/*
 * Paged screener request. The constructor fixes the page size, the setters add filters, markets
 * and offset, and each run replaces result with one page. Further pages come from loadMoreSymbols
 * on the same instance, which changes only the offset.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.ScreenerResult;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * One page of the symbols that pass a screener's filters in the chosen markets. getResult holds
 * the page of the last answer only.
 */
public class GetScreenerResultApiCall extends Servicable<NullDataHook> {
	/**
	 * Rows asked for per page.
	 */
	private static final int LIMIT = 50;

	private ScreenerResult result;

	public GetScreenerResultApiCall() {
		setUrl("http://quotes.example/?module=jsonScreener");
		// Sent once from the constructor, so every page asks for the same number of rows.
		addParams("limit", "" + LIMIT);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	/**
	 * filters is the text of a JSON array of criteria.
	 */
	public GetScreenerResultApiCall setFilters(String filters) {
		addParams("filters", filters);
		return this;
	}

	/**
	 * The number of rows already loaded; replaces an earlier offset.
	 */
	public GetScreenerResultApiCall setOffset(int offset) {
		// replaceParams keeps a single offset, so repeated loadMoreSymbols calls do not stack
		// values; for example, after 50 rows are loaded, offset "50" asks for rows 50 to 99.
		replaceParams("offset", "" + offset);
		return this;
	}

	/**
	 * Comma-joined market keys.
	 */
	public GetScreenerResultApiCall setMarket(String markets) {
		addParams("markets", markets);
		return this;
	}

	/**
	 * Next page from the given offset, with the same filters and markets.
	 */
	public void loadMoreSymbols(int offset, ServiceListener listener) {
		setOffset(offset);
		// The new page replaces result instead of being added to it, so the caller must append
		// rows it has already shown.
		runAsync(listener);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		try {
			result = new ScreenerResult(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
			// Unlike the other calls, a failure clears result, so a stale page is never returned
			// as the new one.
			result = null;
		}
	}

	public ScreenerResult getResult() {
		return result;
	}
}

/*
 * Request object for comparison charts. The symbol, width and height are added through chained
 * setters before the call runs, and onPostRun parses the answer into a Comparison read through
 * getComparison.
 */
package com.lorviro.app.service.apicall;

import android.app.Activity;

import com.lorviro.app.content.Comparison;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import org.json.JSONObject;

/**
 * Comparison charts of a symbol, drawn at the given width and height in pixels.
 */
public class GetQuoteComparisons extends Servicable<NullDataHook> {
	private Comparison comparison;

	public GetQuoteComparisons(Activity activity) {
		setUrl("https://json.quotes-feed.example/?module=jsonComparisons");
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	public GetQuoteComparisons setSymbol(String symbol) {
		// Each setter passes its text through unchanged; nothing checks that width or height is
		// numeric.
		addParams("symbol", symbol);
		return this;
	}

	public GetQuoteComparisons setWidth(String width) {
		// Width and height are strings, so a caller with an int must convert it, such as 480 to
		// "480".
		addParams("width", width);
		return this;
	}

	public GetQuoteComparisons setHeight(String height) {
		addParams("height", height);
		return this;
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// Parse errors are swallowed, leaving comparison null or holding the result of an earlier
		// run.
		try {
			comparison = new Comparison(new JSONObject(getResponse().getData()));
		} catch (Exception e) {
		}
	}

	public Comparison getComparison() {
		return comparison;
	}
}

/*
 * Request object for a symbol's performance rows. Symbol and width are fixed at construction, and
 * onPostRun parses the JSON array body into a Vector of PerformanceReport that both getters
 * return.
 */
package com.lorviro.app.service.apicall;

import com.lorviro.app.content.PerformanceReport;
import com.lorviro.app.service.library.DataProcessor;
import com.lorviro.app.service.library.NullDataHook;
import com.lorviro.app.service.library.Request;
import com.lorviro.app.service.library.Servicable;

import java.util.Vector;

import org.json.JSONArray;

/**
 * Performance rows of a symbol. The symbol and the width in pixels of each row's range bar are
 * sent from the constructor; the caller adds view=mini or view=full.
 */
public class GetPerformanceReportApiCall extends Servicable<NullDataHook> {
	private String symbol;
	private Vector<PerformanceReport> performanceReports;

	public GetPerformanceReportApiCall(String symbol, int width) {
		this.symbol = symbol;
		setUrl("https://json.quotes-feed.example/?module=jsonPerformanceReport");
		addParams("symbol", symbol);
		// Sent as decimal text; for example, 320 becomes "320".
		addParams("width", "" + width);
		setRequestType(Request.RequestType.GET);
		setDataPolicy(DataProcessor.DataPolicy.LiveOnly);
	}

	@Override
	public void onPostRun() {
		super.onPostRun();

		// The list is assigned before the loop, so a bad row leaves the ones before it.
		try {
			// A body that is not an array throws before the Vector is replaced, so the rows from
			// the previous run stay.
			JSONArray array = new JSONArray(getResponse().getData());
			performanceReports = new Vector<PerformanceReport>(array.length());
			for (int i = 0; i < array.length(); i++) {
				performanceReports.add(new PerformanceReport(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * getPerformanceReports and getData return the same Vector instance, so a change made through
	 * one shows in the other.
	 */
	public Vector<PerformanceReport> getPerformanceReports() {
		return performanceReports;
	}

	public Vector<PerformanceReport> getData() {
		return performanceReports;
	}

	public String getSymbol() {
		return symbol;
	}
}

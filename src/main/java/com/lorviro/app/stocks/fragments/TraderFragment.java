/*
 * Shows a fixed promotional web page in a WebView with long presses swallowed, and does nothing on
 * country changes or refresh requests.
 */
package com.lorviro.app.stocks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.services.BarchartServices;

public class TraderFragment extends BaseStocksFragment {

	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_trader, null);
		InitializeHeader(mainView);
		WebView webAbout = (WebView) mainView.findViewById(R.id.webTrader);
		webAbout.loadUrl("http://promo.example/static/trader-promo-android.html");
		webAbout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(android.view.View v) {
				// Returning true marks the long click as handled, so the WebView's own long-press
				// handling does not run.
				return true; // consume long clicks
			}
		});
		webAbout.setLongClickable(false);

		return mainView;
	}

	/**
	 * Left empty because the page shown does not depend on the country.
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {
		
	}

	public void onRefreshData() {	}
}

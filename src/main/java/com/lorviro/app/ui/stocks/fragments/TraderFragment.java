/*
 * Shows a fixed promotional page in a WebView with long presses swallowed; country changes and
 * refresh requests are ignored.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.services.BarchartServices;

/**
 * Shows the trader promotion page in a web view.
 */
public class TraderFragment extends BaseStocksFragment {

	View mainView;

	/**
	 * The page does not depend on country, so nothing needs reloading.
	 */
	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.activity_trader, null);

		InitializeHeader(mainView);
		
		
		WebView webTrader = (WebView) mainView.findViewById(R.id.webTrader);
		
		webTrader.loadUrl("http://promo.example/static/trader-promo-android.html");
		
		// Consume long clicks so the web content cannot be selected
		webTrader.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Reporting the click as handled stops the WebView from running its own long-press
				// behaviour.
				return true;
			}
		});
		
		// Clears the long-clickable flag in addition to setting the consuming listener above.
		webTrader.setLongClickable(false);

		return mainView;
	}

	public void onRefreshData() {
		
	}
}

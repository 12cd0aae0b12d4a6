/*
 * Shows a fixed promotional web page in a WebView and consumes long clicks on it. Country changes
 * and refreshes do nothing, since the page depends on neither.
 */
package com.lorviro.app.module.forex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;

public class TraderFragment extends BaseForexFragment {
	
	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_trader, null);
		InitializeHeader(mainView);
		WebView webAbout = (WebView) mainView.findViewById(R.id.webTrader);
		webAbout.loadUrl("http://promo.example/static/trader-promo-android.html");
		// Swallow long clicks so the web page offers no text selection
		webAbout.setOnLongClickListener (new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true marks the long click as handled, so the WebView takes no action
				// of its own.
				return true;
			}
		});
		webAbout.setLongClickable(false);
		return mainView;
	}

	@Override
	public void onCountryChange() {
		
	}

	public void onRefreshData() {
	}

}

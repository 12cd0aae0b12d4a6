/*
 * Shows a fixed web page inside the futures section after the shared header is set up. Refreshing
 * and country changes do nothing here, since the page does not depend on either.
 */
package com.lorviro.app.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.services.BarchartServices;

public class TraderFragment extends BaseFuturesFragment {

	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_trader, null);
		InitializeHeader(mainView);
		
		// The page is loaded each time the view is created, so recreating the view loads it again.
		WebView webAbout = (WebView) mainView.findViewById(R.id.webTrader);
		webAbout.loadUrl("http://promo.example/static/trader-promo-android.html");
		
		webAbout.setOnLongClickListener(new View.OnLongClickListener() {
		    public boolean onLongClick(View v) {
		        // consume long clicks so no context menu appears
		        return true;
		    }
		});
		webAbout.setLongClickable(false);
		return mainView;
	}

	public void onRefreshData() {
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
	}
}

/*
 * Shows a promotional web page in a WebView, with long presses consumed, and fetches no data, so
 * its refresh and country-change hooks do nothing.
 */
package com.lorviro.app.ui.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;
import com.lorviro.app.services.BarchartServices;

public class TraderFragment extends BaseFuturesFragment 
{
	View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mainView = inflater.inflate( R.layout.activity_trader, null);		
		InitializeHeader(mainView);

		WebView mWebView = (WebView) mainView.findViewById(R.id.webTrader); 

		// The page is requested each time the view is created.
		mWebView.loadUrl("http://trader.example/static/trader-promo-android.html");

		// Swallow long presses so no text selection or context menu appears
		mWebView.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				return true;
			}
		});
		// This is applied in addition to the consuming listener above, so the view is also marked
		// as not long-clickable.
		mWebView.setLongClickable(false);
		return mainView;
	}

	/**
	 * Does nothing: a refresh does not reload the page.
	 */
	public void onRefreshData() {
		
	}

	/**
	 * Country changes leave the page as it is.
	 */
	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY aCountry) {	
	}	

}

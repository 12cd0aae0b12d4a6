/*
 * Shows a promotional trader page in a WebView under the standard header, with long presses on the
 * page consumed. onRefreshData and onCountryChange have empty bodies, so refreshes and country
 * changes leave the loaded page unchanged.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;

public class TraderFragment extends BaseMyBarchatFragment {
	
	View mainView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView=inflater.inflate(R.layout.activity_trader, null);
		InitializeHeader(mainView,true);
		WebView webAbout=(WebView)mainView.findViewById(R.id.webTrader);
		webAbout.loadUrl("http://promo.example/static/trader-promo-android.html");
		// consume long clicks so the web content offers no selection or context menu
		webAbout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Must come after setOnLongClickListener, which makes the view long-clickable again; in
		// this order the view ends up not long-clickable.
		webAbout.setLongClickable(false);
		return mainView;
	}


	public void onRefreshData() {
		
	}


	@Override
	public void onCountryChange() {
		
	}
	
	

}

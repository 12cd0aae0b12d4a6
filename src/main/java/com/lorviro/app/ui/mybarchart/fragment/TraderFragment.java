/*
 * Shows a fixed promotional web page in a WebView and consumes long presses so no context menu
 * appears. The page loads once in onCreateView.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorviro.app.R;

public class TraderFragment extends BaseMyBarchatFragment{

	View mainView;
	
	public TraderFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_trader, null);
		WebView trader = (WebView)mainView.findViewById(R.id.webTrader);
		trader.loadUrl("http://promo.example/static/trader-promo-android.html");
		// consume long clicks so the web view shows no context menu
		trader.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View v) {
		        return true;
		    }
		});
		trader.setLongClickable(false);
		return mainView;
	}

	/**
	 * Left empty because there is nothing to reload; the page is only loaded when the view is
	 * created.
	 */
	@Override
	public void onUpdateData() {
		
		}

	public void onRefreshData() {

	}
	

}

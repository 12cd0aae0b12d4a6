/*
 * Shows, in a WebView, the web page whose address comes from the fragment's url argument, with a
 * progress bar visible while a page loads. The view client keeps followed links inside the same
 * WebView and toggles the progress bar on each page start and finish.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorviro.app.R;
import com.lorviro.app.ui.fragment.BaseFragment;

public class NewsFragmentCommon extends BaseFragment {

	View mainView;
	ProgressBar progress;
	WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_news, null);
		InitializeControls();
		return mainView;
	}
	
	
	private void InitializeControls() {
		progress=(ProgressBar)mainView.findViewById(R.id.progress_layout);
		webView=(WebView)mainView.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new myWebViewclient());
		// The address is read from the arguments under the key url, so the fragment must be
		// created with that argument set.
		webView.loadUrl(getArguments().getString("url"));
	}
	
	private class myWebViewclient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}
	}

}

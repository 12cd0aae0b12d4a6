/*
 * Shows one saved chart: the chart image in a WebView, plus last price, change and a
 * timestamp-with-exchange line. The chart arrives as a JSON string in the "chartView" argument and
 * the header text in "title". InitializeControls parses the JSON into a ChartView and, only when
 * that succeeds, sets up the WebView and title and calls loadView. getChartUrl gives callers the
 * chart address, or an empty string while no chart is parsed.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ChartView;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.WatchData;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChartViewFragment extends BaseFragment {
	View mainView;
	WebView webView;
	ChartView chartView;
	String title;
	private TextView txtLast;
	private TextView txtChange;
	private TextView txtDate;
	String id="";
	private TextView txtTitle;
	
	public static final int REQUEST_CHART= 100;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_mychartview_, null);
		InitializeControls();
					
		return mainView;
	}

	public String getChartUrl(){
		return chartView==null ? "" : chartView.getCharturl();
	}
	
	private void InitializeControls() {
		
		txtLast=(TextView)mainView.findViewById(R.id.txtLast);
		txtChange=(TextView)mainView.findViewById(R.id.txtChange);
		txtDate=(TextView)mainView.findViewById(R.id.txtDate);
		
		Bundle bundle=getArguments();		
		
		try {
			// Malformed JSON is only logged; chartView stays null, so the WebView, title and text
			// fields are left as inflated.
			chartView=new ChartView( new JSONObject(bundle.getString("chartView")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		if(chartView!=null)
		{
			title=bundle.getString("title");
		
			webView=(WebView)mainView.findViewById(R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);		
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
			txtTitle=(TextView)mainView.findViewById(R.id.txtHeaderName);
			txtTitle.setText(title);
		
			loadView();
		}
		
	}
	
	@SuppressLint("NewApi") 
	private void loadView() {

		// Below API 19 the chart URL is loaded directly. From 19 on it is wrapped in a centred,
		// full-width img tag, HTML-escaped so that quotes or ampersands in the URL cannot break
		// the src attribute.
		if(Build.VERSION.SDK_INT<19)
		webView.loadUrl(chartView.getCharturl());
		else
		{
			String htnlString="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\""+TextUtils.htmlEncode(chartView.getCharturl())+"\" alt=\"pageNo\" width=\"100%\"></body></html>";	
			webView.loadDataWithBaseURL(null,htnlString,"text/html","UTF-8",null);
		}
		
		WatchData watch=chartView.getWatchData();
		
		txtLast.setText(watch.getLast());
		txtDate.setText(chartView.getChart().getTimestamp() +" ( "+watch.getExchange() +" )");
		txtChange.setText(watch.getChange() +" ( "+watch.getPctchange() +" )");
		
		// The colour follows the sign of the percent string: "-1.25%" is negative, while anything
		// else, including "0.00%", gets the positive colour.
		if(watch.getPctchange().startsWith("-"))
			txtChange.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		else
			txtChange.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		
	}

}

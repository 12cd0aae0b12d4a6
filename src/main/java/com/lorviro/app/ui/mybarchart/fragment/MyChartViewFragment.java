/*
 * Shows one chart passed in as JSON through the fragment arguments. onCreateView inflates the
 * layout and calls InitializeControls, which parses the "chartView" argument into a ChartView,
 * sets up the web view and header title, and then calls loadView. loadView renders the chart image
 * URL inside a small HTML page and fills the last price, date and change labels from the chart's
 * WatchData. If the JSON cannot be parsed, chartView stays null and setup stops before the web
 * view and labels are touched.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.ChartView;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.ui.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChartViewFragment extends BaseFragment{
	View mainView;
	
	WebView webView;
	
	ChartView chartView;
	
	String id = "", title;
	
	private TextView txtLast, txtTitle;
	private TextView txtChange;
	private TextView txtDate;
	
    public static final int REQUEST_CHART = 100;

	public MyChartViewFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_mychartview_, null);
		InitializeControls();
		return mainView;
	}
	
	/**
	 * Gives an empty string rather than null when no chart was parsed, so callers can use the
	 * result without checking.
	 */
	public String getChartUrl(){
		return chartView == null ? "" : chartView.getCharturl();
	}
	
	
	private void InitializeControls(){
		txtLast = (TextView)mainView.findViewById(R.id.txtLast);
		txtChange = (TextView)mainView.findViewById(R.id.txtChange);
		txtDate = (TextView)mainView.findViewById(R.id.txtDate);
		
		
		Bundle data = getArguments();
		try {
			// A parse failure only prints the stack trace and leaves chartView null, which the
			// next check turns into an early return.
			chartView = new ChartView(new JSONObject(data.getString("chartView")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (chartView == null) return;
		title = data.getString("title");		
		
		webView  =(WebView) mainView.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    txtTitle = (TextView) mainView.findViewById(R.id.txtHeaderName);
	    txtTitle.setText(title);
	    loadView();
	}
	
	private void loadView(){
		// The image is stretched to 100% of the page width and loaded with a null base URL, so the
		// chart URL must be absolute to resolve.
		String summary = "<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"" + chartView.getCharturl() + "\" alt=\"pageNo\" width=\"100%\"></body></html>";    
		webView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		WatchData item = chartView.getWatchData();
		txtLast.setText(item.getLast());
		txtDate.setText(chartView.getChart().getTimestamp() + " ( " + item.getExchange() + " )");
		txtChange.setText(item.getChange() + " ( " + item.getPctchange() + " )");
		// Only a value starting with a minus sign, such as "-1.25%", gets the negative color;
		// anything else, including "0.00%", gets the positive color.
		if (item.getPctchange().startsWith("-"))
			txtChange.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		else
			txtChange.setTextColor(getResources().getColor(R.color.PositiveTextColor));		
	}
}

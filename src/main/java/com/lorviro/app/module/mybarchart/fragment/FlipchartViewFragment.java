/*
 * Shows a chart image given through the fragment arguments in a web view, or a no-chart message
 * instead. The arguments must carry url, a serializable chart and hasChart. The url gets width and
 * height parameters from the screen size before it loads. getChartUrl and getChart return the
 * built URL and the chart once the view has been created.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.Chart;
import com.lorviro.app.futures.fragment.BaseFragment;

public class FlipchartViewFragment extends BaseFragment {

	public static final int REQUEST_CHART = 100;
	
	View mainView;
	WebView webView;
	TextView txtNoChart;

	String url = "";
	
	Chart chart;
	DisplayMetrics metrics;
	boolean hasChart;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_flipchart, null);
		InitializeControls();
		return mainView;
	}
	

	private void InitializeControls() {
		
		metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Bundle bundle = getArguments();
		
		 // Width is the screen's pixel width. Height is 56% of the pixel height, computed as a
		 // double, so it is appended with a decimal point, as in "&width=1080&height=1075.2".
		 url = bundle.getString("url") +"&width="+ metrics.widthPixels	+ "&height=" + (metrics.heightPixels * 0.56);
		
		
		chart = (Chart) bundle.getSerializable("chart");
		hasChart = bundle.getBoolean("hasChart");
		 
		webView = (WebView) mainView.findViewById(R.id.webView1);
		txtNoChart = (TextView) mainView.findViewById(R.id.txtNoChart);
		// Uses chart before hasChart is checked, so the chart argument must be present even when
		// no chart is shown.
		txtNoChart.setText("There is no Chart available for symbol "+ chart.getSymbol());
		
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		
		// Loads even when hasChart is false; in that case the web view is only hidden.
		loadData();
		
		if(hasChart)
		{
			txtNoChart.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		else
		{
			txtNoChart.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		
	}


	private void loadData() {
		// Below API 19 the image URL itself is loaded as the page.
		if (Build.VERSION.SDK_INT < 19) {
			webView.loadUrl(url);

		} else {
			// from API 19 on, the chart image is wrapped in a full-width HTML page
			String htnlString = "<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\""
					+ url + "\" alt=\"pageNo\" width=\"100%\"></body></html>";
			// The image tag holds the full url, so no base URL is passed.
			webView.loadDataWithBaseURL(null, htnlString, "text/html", "UTF-8",null);
		}
	}
	
	public String getChartUrl()
	{
		return url;
	}
	
	public Chart getChart()
	{
		return chart;
	}
}

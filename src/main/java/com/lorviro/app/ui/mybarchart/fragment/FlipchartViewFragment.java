/*
 * Shows a chart image inside a WebView. It reads the "url", "chart" and "hasChart" arguments,
 * appends the screen width and 56% of the screen height to the URL, and loads a minimal HTML page
 * holding the image. When hasChart is false, a no-chart message is shown in place of the WebView.
 */
package com.lorviro.app.ui.mybarchart.fragment;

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
import com.lorviro.app.ui.fragment.BaseFragment;

public class FlipchartViewFragment extends BaseFragment {

	View mainView;
	WebView webView;
	TextView txtNoChart;
	Chart chart;
	String url = "";
	boolean hasChart;
	DisplayMetrics metrics;

	public static final int REQUEST_CHART = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Controls are looked up right after inflation, because InitializeControls reads them from
		// mainView.
		mainView = inflater.inflate(R.layout.fragment_view_flipchart, null);

		InitializeControls();

		return mainView;
	}

	private void InitializeControls() {

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Bundle b = getArguments();

		url = b.getString("url");
		// Appends with "&", so the passed URL must already carry a query string. A 1080x1920
		// screen adds "&width=1080&height=1075.2"; the height is a double product, so it keeps its
		// decimal.
		url += "&width=" + metrics.widthPixels;

		url += "&height=" + metrics.heightPixels * 0.56;

		// chart must be present, because its symbol goes into the message even when a chart
		// exists.
		chart = (Chart) b.getSerializable("chart");
		hasChart = (b.getBoolean("hasChart"));
		webView = (WebView) mainView.findViewById(R.id.webView1);
		txtNoChart = (TextView) mainView.findViewById(R.id.txtNoChart);
		txtNoChart.setText("There is no Chart available for symbol "
				+ chart.getSymbol());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// The page loads even when hasChart is false; only visibility decides what the user sees.
		loadData();
		if (hasChart) {
			txtNoChart.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			txtNoChart.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

	}

	private void loadData() {
		// The image fills the page width; with a null base URL, the img src must be an absolute
		// URL.
		String html = "<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\""
				+ url + "\" alt=\"pageNo\" width=\"100%\"></body></html>";

		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

	}

	/**
	 * Returns the URL with the width and height parameters already appended.
	 */
	public String getChartUrl() {
		return url;
	}

	public Chart getChart() {
		return chart;
	}

}

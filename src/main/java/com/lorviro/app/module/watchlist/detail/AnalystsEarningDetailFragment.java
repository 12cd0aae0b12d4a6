/*
 * Shows analyst estimates and rating sliders for one symbol's watch data. onCreateView inflates a
 * blank detail layout with a header and calls onCountryChange, which calls fetchData either at
 * once or after a delay, depending on the host's selected page. fetchData either replays a cached
 * GetAnalystEarningsApiCall whose symbol still matches or starts a new one, and the result reaches
 * onCompleteService through the base listener. onCompleteService keeps the first AnalystEarn, and
 * initializeView inflates the full layout, fills it through displayData and swaps it into the
 * parent's layoutContent container.
 */
package com.lorviro.app.module.watchlist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.WatchDetailActivity;
import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAnalystEarningsApiCall;
import com.lorviro.app.service.library.Servicable;

public class AnalystsEarningDetailFragment extends BaseDetailFragment {

	public AnalystsEarningDetailFragment(Activity act){
		super(act);
	}


	/**
	 * The spinner is hidden first, so a null or empty result leaves the blank layout showing only
	 * its header. Only element 0 of the list is shown; a list of three entries displays just the
	 * first.
	 */
	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		if (((GetAnalystEarningsApiCall) service).getData() != null && ((GetAnalystEarningsApiCall) service).getData().size() > 0) {
			analystEarn = ((GetAnalystEarningsApiCall) service).getData().get(0);
			initializeView();

		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the bundle carries the isAfterSaved key, nothing is inflated or fetched and the
		// stored parent view is returned unchanged.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			Bundle bundle = getArguments();
			this.inflater = inflater;

			watchData = (WatchData) bundle.getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));
			loadDateHeader(false, "Analyst Ratings and Earnings", getParentView());
			onCountryChange();
		}
		return getParentView();
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	private LayoutInflater inflater;
	private ScrollView lstData;
	private View contentView;
	private View parentView;
	/**
	 * Holds the last request made, or one handed in through setService; fetchData reuses it while
	 * it still matches the symbol and holds data.
	 */
	public GetAnalystEarningsApiCall service;
	private WatchData watchData;
	AnalystEarn analystEarn;

	/**
	 * Relies on onCreateView having stored the inflater. Removing the old children before adding
	 * keeps repeated completions from stacking two content views.
	 */
	void initializeView() {
		contentView = inflater.inflate(R.layout.full_analysts_earning, null);
		loadSubsection(false, "Analyst Ratings", contentView, R.id.sectionRatings);
		loadSubsection(false, "Earnings", contentView, R.id.sectionEarnings);
		lstData = (ScrollView) contentView.findViewById(R.id.scrView);
		loadDateHeader(false, "Analyst Ratings and Earnings", contentView);
		displayData(contentView);
		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).removeAllViews();
		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).addView(contentView);
	}

	void displayData(View view) {
		( (TextView) view.findViewById(R.id.txtCurrQtrAvgEst)).setText(analystEarn.getCurrent_qtr_avg_estimate());
		( (TextView) view.findViewById(R.id.txtCurrQtrNumAnlyst)).setText(analystEarn.getCurrent_qtr_num_of_analyst());
		( (TextView) view.findViewById(R.id.txtCurrQtrHghEst)).setText(analystEarn.getCurrent_qtr_high_estimate());
		( (TextView) view.findViewById(R.id.txtCurrQtrLwEst)).setText(analystEarn.getCurrent_qtr_low_estimate());
		( (TextView) view.findViewById(R.id.txtCurrQtrGrwthRt)).setText(analystEarn.getCurrent_qtr_grwth_rate_est());

		( (TextView) view.findViewById(R.id.txtCurrYrAvgEst)).setText(analystEarn.getCurrent_yr_avg_estimate());
		( (TextView) view.findViewById(R.id.txtCurrYrNumAnlyst)).setText(analystEarn.getCurrent_yr_num_of_analyst());
		( (TextView) view.findViewById(R.id.txtCurrYrHghEst)).setText(analystEarn.getCurrent_yr_high_estimate());
		( (TextView) view.findViewById(R.id.txtCurrYrLwEst)).setText(analystEarn.getCurrent_yr_low_estimate());
		( (TextView) view.findViewById(R.id.txtCurrYrGrwthRt)).setText(analystEarn.getCurrent_yr_grwth_rate_est());

		enableSoftLayer((WebView) view.findViewById(R.id.webRatingCurrent));
		enableSoftLayer((WebView) view.findViewById(R.id.webRatingMthAgo));
		enableSoftLayer((WebView) view.findViewById(R.id.webRating2MthAgo));
		enableSoftLayer((WebView) view.findViewById(R.id.webRating3MthAgo));

		( (WebView) view.findViewById(R.id.webRatingCurrent)).loadUrl(analystEarn.getCurrent_slider());
		( (WebView) view.findViewById(R.id.webRatingMthAgo)).loadUrl(analystEarn.getMonth1_slider());
		( (WebView) view.findViewById(R.id.webRating2MthAgo)).loadUrl(analystEarn.getMonth2_slider());
		( (WebView) view.findViewById(R.id.webRating3MthAgo)).loadUrl(analystEarn.getMonth3_slider());

	}

	/**
	 * Takes effect only when the SDK level is above 11, so level 11 and lower keep their default
	 * layer type.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void enableSoftLayer(WebView mWebView) {
		if (Build.VERSION.SDK_INT > 11) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	// Fetch right away when this page is selected, otherwise after a short delay
	@Override
	void onCountryChange() {
		// A host that is not a WatchDetailActivity triggers no fetch at all.
		if (getActivity() instanceof WatchDetailActivity) {
			if (((WatchDetailActivity) getActivity()).getSelectedPage() == 4) {
				fetchData();
			} else {
				// The delay is 1000 ms, run on a Handler tied to the looper of the thread that
				// called onCountryChange.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						fetchData();

					}
				}, 1000);
			}
		}
	}

	public void fetchData(){
		showProgress(getParentView());
		// A cached call is replayed only when its symbol matches ignoring case and it already
		// holds data; a cached "abc" with data serves symbol "ABC" with no new request. The replay
		// goes through the shared listener, so the destroy and activity checks still apply.
		if(service != null && (watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null)){
			getListener().onComplete(service);
		}
		else{
			// Otherwise a fresh call replaces the cached one, sending the symbol and view=full.
			service = new GetAnalystEarningsApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// Returns a one-element array even before any request exists, and that element is then
		// null.
		return new Servicable[] {service};
	}

	@Override
	public void setService(Object object) {
		service =(GetAnalystEarningsApiCall) object;

	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}
}

/*
 * Shows analyst rating and earnings estimates for one symbol in a page hosted by
 * WatchDetailActivity. onCreateView reads the WatchData argument, inflates a blank shell with a
 * header and progress area, and calls onCountryChange. That call fetches at once when the host's
 * selected page is 4, or after a one-second delay otherwise. fetchData either hands a matching
 * cached call straight to the base listener or starts a new one, and either way the result reaches
 * onCompleteService. onCompleteService keeps the first AnalystEarn and builds the detail layout
 * into the shell. initializeView depends on the inflater stored by onCreateView, so it can only
 * work after that setup branch has run.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAnalystEarningsApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.WatchDetailActivity;

public class AnalystsEarningDetailFragment extends BaseDetailFragment {

	/**
	 * Kept between fetches so fetchData can reuse its data for the same symbol; setService can
	 * also replace it from outside.
	 */
	public GetAnalystEarningsApiCall service;
	 AnalystEarn analystEarn;
	private ScrollView lstData;
	private WatchData watchData;
	private View parentView;
	/**
	 * Stored only in the setup branch of onCreateView; initializeView inflates with it, so it is
	 * null if that branch was skipped.
	 */
	private LayoutInflater inflater;
	private View contentView;

	public AnalystsEarningDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public void onCompleteService(Servicable<?> service) {
		// Progress is hidden even when the list is empty or null; in that case the blank shell
		// simply stays on screen.
		dismissProgress(getParentView());
		GetAnalystEarningsApiCall serv = (GetAnalystEarningsApiCall) service;
		// Only element 0 of the returned list is shown; any further entries are ignored.
		if (serv.getData() != null && serv.getData().size() > 0) {
			analystEarn = serv.getData().get(0);
			initializeView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the saved state carries "isAfterSaved", nothing is inflated or fetched, and
		// getParentView returns whatever parentView already holds, which is null on a fresh
		// instance.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			Bundle extra = getArguments();
			this.inflater = inflater;
			watchData = (WatchData) extra.getSerializable("watchdata");
			// The shell must hold txtHeaderName, progress_layout and layoutContent, because the
			// header, progress and content steps look these up inside it.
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

	/**
	 * Inflates a fresh detail layout on each completed fetch, fills it, and then clears
	 * layoutContent before adding it. Clearing first means a repeated fetch replaces the old
	 * content instead of stacking a second copy below it.
	 */
	void initializeView() {
		contentView = inflater.inflate(R.layout.full_analysts_earning, null);
		// The id overload first finds the section container and then sets its txtExchangeName, so
		// each section carries its own title view.
		loadSubsection(false, "Analyst Ratings", contentView, R.id.sectionRatings);
		loadSubsection(false, "Earnings", contentView, R.id.sectionEarnings);
		lstData = (ScrollView) contentView.findViewById(R.id.scrView);
		// The detail layout has its own header, separate from the shell's header, so the title is
		// set again here.
		loadDateHeader(false, "Analyst Ratings and Earnings", contentView);
		displayData(contentView);
		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).removeAllViews();
		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).addView(contentView);

	}

	/**
	 * Writes five current-quarter and five current-year estimate strings into text views. It then
	 * points four web views at slider URLs for now and for one, two and three months back.
	 */
	void displayData(View contentView) {

		((TextView) contentView.findViewById(R.id.txtCurrQtrAvgEst)).setText(analystEarn.getCurrent_qtr_avg_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrQtrNumAnlyst))
				.setText(analystEarn.getCurrent_qtr_num_of_analyst());
		((TextView) contentView.findViewById(R.id.txtCurrQtrHghEst)).setText(analystEarn.getCurrent_qtr_high_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrQtrLwEst)).setText(analystEarn.getCurrent_qtr_low_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrQtrGrwthRt))
				.setText(analystEarn.getCurrent_qtr_grwth_rate_est());

		((TextView) contentView.findViewById(R.id.txtCurrYrAvgEst)).setText(analystEarn.getCurrent_yr_avg_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrYrNumAnlyst))
				.setText(analystEarn.getCurrent_yr_num_of_analyst());
		((TextView) contentView.findViewById(R.id.txtCurrYrHghEst)).setText(analystEarn.getCurrent_yr_high_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrYrLwEst)).setText(analystEarn.getCurrent_yr_low_estimate());
		((TextView) contentView.findViewById(R.id.txtCurrYrGrwthRt))
				.setText(analystEarn.getCurrent_yr_grwth_rate_est());
		// Each web view is switched to software rendering before any URL is loaded into it.
		enableSoftLayer((WebView) contentView.findViewById(R.id.webRatingCurrent));
		enableSoftLayer((WebView) contentView.findViewById(R.id.webRatingMthAgo));
		enableSoftLayer((WebView) contentView.findViewById(R.id.webRating2MthAgo));
		enableSoftLayer((WebView) contentView.findViewById(R.id.webRating3MthAgo));

		((WebView) contentView.findViewById(R.id.webRatingCurrent)).loadUrl(analystEarn.getCurrent_slider());
		((WebView) contentView.findViewById(R.id.webRatingMthAgo)).loadUrl(analystEarn.getMonth1_slider());
		((WebView) contentView.findViewById(R.id.webRating2MthAgo)).loadUrl(analystEarn.getMonth2_slider());
		((WebView) contentView.findViewById(R.id.webRating3MthAgo)).loadUrl(analystEarn.getMonth3_slider());

	}

	/**
	 * Sets a software layer with no Paint, which turns off hardware acceleration for this one view
	 * only.
	 */
	public void enableSoftLayer(WebView webview) {
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	void onCountryChange() {
		// If the host is not a WatchDetailActivity, nothing is fetched and the progress view keeps
		// its state from the layout.
		if (getActivity() instanceof WatchDetailActivity) {
			if (((WatchDetailActivity) getActivity()).getSelectedPage() == 4) {
				fetchData();
			} else {
				// The Handler is bound to the calling thread's Looper, so fetchData runs 1000 ms
				// later on that same thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						fetchData();
					}
				}, 1000);
			}
		}

	}

	public void fetchData() {
		showProgress(getParentView());
		// Reuse needs an existing call whose symbol matches case-insensitively, e.g. cached "AAPL"
		// and current "aapl", and non-null data. The result then goes through the listener at
		// once, which still skips delivery after onDestroyView.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
			getListener().onComplete(service);
		} else {
			// The field is replaced before the call runs, so getRunningServices reports the new
			// call.
			service = new GetAnalystEarningsApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// The array holds a null element until the first fetch has created a call.
		return new Servicable<?>[] { service };
	}

	/* (non-Javadoc)
	 * @see com.lorviro.app.ui.favorites.detail.BaseDetailFragment#setService(java.lang.Object)
	 */
	@Override
	public void setService(Object service) {
		this.service = (GetAnalystEarningsApiCall) service;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	/* (non-Javadoc)
	 * @see com.lorviro.app.ui.favorites.detail.BaseDetailFragment#getParentView()
	 */
	@Override
	public View getParentView() {
		return parentView;
	}

}

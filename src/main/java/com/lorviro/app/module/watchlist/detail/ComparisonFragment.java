/*
 * Shows comparison charts for the watched symbol. onCreateView records the display metrics and
 * watch data, inflates the layout and calls onCountryChange, which runs onRefreshData. That method
 * either replays a cached GetQuoteComparisons result or requests charts sized to the screen, and
 * onCompleteService then binds a ComparisonAdapter or shows an error toast.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.content.Comparison;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetQuoteComparisons;
import com.lorviro.app.service.library.Servicable;

public class ComparisonFragment extends BaseDetailFragment {

	public ComparisonFragment(Activity act){
		super(act);
	}

	private WatchData watchData;
	private GetQuoteComparisons service;
	LayoutInflater inflater;
	View parentView;
	ListView lstComparison;
	private Comparison comparisonData;
	DisplayMetrics metrics;
	private void initializeView() {
		lstComparison = (ListView) getParentView().findViewById(R.id.lstComparisons);
		ComparisonAdapter adapter = new ComparisonAdapter(getActivity(), comparisonData);
		lstComparison.setAdapter(adapter);
		loadDateHeader(false, "Chart Comparisons", getParentView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			this.watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_comparisons, null));
			onCountryChange();

		}
		return getParentView();
	}

	// Reuses the loaded comparison if there is one, otherwise requests it
	private void onRefreshData() {
		// A cached result goes straight to onCompleteService, not through the base listener, so
		// only its own null-activity check guards it.
		showProgress(getParentView());
		if (service != null && service.getComparison() != null) {
			onCompleteService(service);
		} else {
			service = new GetQuoteComparisons(getActivity());
			service.setSymbol(watchData.getSymbol());
			// Sizes are sent as strings: the full screen width, and a fifth of the height as a
			// double, so 1920 * 0.20 gives "384.0" with its decimal part.
			service.setWidth(metrics.widthPixels+"");
			service.setHeight((metrics.heightPixels * 0.20)+"");
			runService(service);

		}

	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	public View getParentView() {

		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	/**
	 * Falls back to the toast when the response is invalid or holds no comparison. The spinner is
	 * hidden either way, and the header is set only on success.
	 */
	@Override
	protected void onCompleteService(Servicable<?> comparisonService) {
		if (getActivity() == null)
			return;
		dismissProgress(getParentView());
		if (comparisonService.getResponce().isValid() && ((GetQuoteComparisons) comparisonService).getComparison() != null) {
			comparisonData = ((GetQuoteComparisons) comparisonService).getComparison();
			initializeView();
		} else {
			showToast("Error occured");
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[]{service};
	}

	@Override
	void onCountryChange() {
		onRefreshData();

	}

	@Override
	public void setService(Object object) {
		service = (GetQuoteComparisons) object;
	}
}

/*
 * Shows chart comparison images for one symbol. onCreateView records the screen metrics, reads
 * WatchData, inflates full_comparisons and calls onCountryChange, which goes to onRefreshData.
 * onRefreshData either reuses an already loaded GetQuoteComparisons result or starts a new call
 * sized from the screen. onCompleteService hides progress and, on a valid response with data,
 * binds a ComparisonAdapter and sets the header; otherwise it shows a toast.
 */
package com.lorviro.app.ui.favorites.detail;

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

	private GetQuoteComparisons service;
	private WatchData watchData;
	ListView lstComparison;
	private Comparison comparisonData;
	LayoutInflater inflater;
	View parentView;
	/**
	 * Filled in onCreateView; onRefreshData reads it to size new requests, so it must be set
	 * first.
	 */
	DisplayMetrics metrics;

	public ComparisonFragment(Activity act) {
		super(act);
	}

	private void initializeView() {
		this.lstComparison = (ListView) getParentView().findViewById(R.id.lstComparisons);
		ComparisonAdapter adapter = new ComparisonAdapter(getActivity(), comparisonData);
		lstComparison.setAdapter(adapter);
		loadDateHeader(false, "Chart Comparisons", getParentView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_comparisons, null));
			onCountryChange();
		}
		return getParentView();
	}

	private void onRefreshData() {
		showProgress(getParentView());
		// A loaded result is reused without checking the symbol and goes straight to
		// onCompleteService, not through the listener.
		if (service != null && service.getComparison() != null) {
			onCompleteService(service);
		} else {
			service = new GetQuoteComparisons(getActivity());
			service.setSymbol(watchData.getSymbol());
			// The width is the screen's pixel width, e.g. 1080 gives "1080". The height is 20% of
			// the pixel height as a double string, e.g. 1920 gives "384.0".
			service.setWidth("" + metrics.widthPixels);
			service.setHeight("" + (((double) metrics.heightPixels) * 0.2));
			runService(service);
		}
	}

	@Override
	public View getContentView() {
		return getParentView();
	}
	
	@Override
	public View getParentView()
	{
		return parentView;
	}
	
	public void setParentView(View parentView)
	{
		this.parentView = parentView;
	}
	
	@Override
	protected void onCompleteService(Servicable<?> service1) {
		if (getActivity() != null) {
			dismissProgress(getParentView());
			// An invalid response and a valid one without comparison data both fall through to the
			// same error toast.
			if (service1.getResponse().isValid()) {
				GetQuoteComparisons serv = (GetQuoteComparisons) service1;
				if (serv.getComparison() != null) {
					comparisonData = serv.getComparison();
					initializeView();
					return;
				}
			}
			showToast("Error occured");

		}

	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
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

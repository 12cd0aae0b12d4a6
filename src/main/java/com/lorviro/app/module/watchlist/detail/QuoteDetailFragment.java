/*
 * Shows the detailed quote for the watched symbol as one scrolling list. onCreateView reads the
 * WatchData, inflates the list layout, calls onCountryChange and sets the Detailed Quote header.
 * onCountryChange either passes the listener an existing GetDetailedQuoteApiCall that already
 * holds data for the same symbol, or runs a new call with view set to full. onCompleteService
 * builds a MergeAdapter with a header view and a row adapter for each non-empty section and sets
 * it on the ListView.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.model.DetailedQuote;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.module.watchlist.QuoteHistoricalAdapter;
import com.lorviro.app.module.watchlist.QuoteRecentAdapter;
import com.lorviro.app.service.apicall.GetDetailedQuoteApiCall;
import com.lorviro.app.service.library.Servicable;

/**
 * It's used to draw detail quote fragment view
 * 
 */
public class QuoteDetailFragment extends BaseDetailFragment {

	public static final String TAG = "QuoteDetailFragment";
	private DetailedQuote detailedQuotes;
	View headerView;
	/**
	 * Assigned in onCreateView; onCompleteService sets the adapter on it, so a result can be shown
	 * only after the view has been created.
	 */
	ListView lstData;
	private View parentView;
	public GetDetailedQuoteApiCall service;

	private WatchData watchData;

	@Override
	public void setService(Object call) {
		service = (GetDetailedQuoteApiCall) call;
	}

	public QuoteDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// When the saved state carries isAfterSaved, nothing is rebuilt and the existing
		// parentView is returned.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			Bundle args = getArguments();
			watchData = (WatchData) args.getSerializable("watchdata");

			setParentView(inflater.inflate(R.layout.full_trading_strategies, null));
			lstData = (ListView) getParentView().findViewById(R.id.listView);
			onCountryChange();
			loadDateHeader(false, "Detailed Quote", getParentView());
		}

		return getParentView();
	}

	@Override
	public void onCountryChange() {

		showProgress(getParentView());
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
			getListener().onComplete(service);
		} else {
			service = new GetDetailedQuoteApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			// Requests the full view of the quote in addition to the symbol.
			service.addParams("view", "full");
			runService(service);
		}
	}

	@Override
	protected void onCompleteService(Servicable<?> service) {

		dismissProgress(getParentView());

		detailedQuotes = ((GetDetailedQuoteApiCall) service).getData();
		// With a null result the list keeps its previous adapter, although the progress has
		// already been dismissed.
		if (detailedQuotes != null) {
			MergeAdapter mergerAdapter = new MergeAdapter();
			// Positions are visited in order, so Recent comes before Historical; only positions 0
			// and 1 match a case, so the others add nothing.
			for (int i = 0; i < 8; i++) {
				getSectionView(i, mergerAdapter, detailedQuotes);
			}

			lstData.setAdapter(mergerAdapter);
		}
	}

	/**
	 * Appends a header view followed by a row adapter for the section at position; it always
	 * returns null, so callers depend only on what it adds to mergerAdapter.
	 */
	private TextView getSectionView(int position, MergeAdapter mergerAdapter, DetailedQuote indices) {
		if (indices != null) {
			TextView txtHeader = null;
			View view;
			switch (position) {

			case 0: // Recent
				view = getActivity().getLayoutInflater().inflate(R.layout.section_quote_detailed_recent, null);
				txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);

				// A null or empty section adds neither its header nor its rows; e.g. an empty
				// recent list makes the list start with Historical.
				if (indices.getRecent() != null && indices.getRecent().size() > 0) {
					txtHeader.setText("Past 5 Days");
					mergerAdapter.addView(view, false);
					mergerAdapter.addAdapter(new QuoteRecentAdapter(getActivity(), indices.getRecent()));
				}
				break;
			case 1: // Historical
				view = getActivity().getLayoutInflater().inflate(R.layout.section_quote_detailed_historical, null);
				txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);

				if (indices.getHistorical() != null && indices.getHistorical().size() > 0) {
					txtHeader.setText("Historical Highs and Lows");
					mergerAdapter.addView(view, false);
					mergerAdapter.addAdapter(new QuoteHistoricalAdapter(getActivity(), indices.getHistorical()));
				}
				break;

			}

		}

		return null;
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

}

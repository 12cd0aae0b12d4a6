/*
 * Shows a detailed quote for the symbol in a WatchData argument as one list built from up to two
 * sections: recent days, and historical highs and lows. onCreateView inflates the frame and calls
 * onCountryChange, which reuses a finished GetDetailedQuoteApiCall for the same symbol or runs a
 * new one with the full view parameter. onCompleteService puts a title view and a row adapter for
 * each non-empty section into a MergeAdapter and sets it on the list.
 */
package com.lorviro.app.ui.favorites.detail;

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
import com.lorviro.app.service.apicall.GetDetailedQuoteApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.favorites.adapter.QuoteHistoricalAdapter;
import com.lorviro.app.ui.favorites.adapter.QuoteRecentAdapter;

public class QuoteDetailFragment extends BaseDetailFragment{
	public static final String TAG = "QuoteDetailFragment";
	private WatchData watchData;
	View headerView;
	ListView lstData;
	private View parentView;
	private DetailedQuote detailedQuotes;
	
	public GetDetailedQuoteApiCall service;
	
	@Override
	public void setService(Object api) {
		this.service = (GetDetailedQuoteApiCall)api;
	}
	
	public QuoteDetailFragment ( Activity activity ) {
		super(activity);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored state with this key returns the existing view without reinflating or requesting
		// again.
		if ( savedInstanceState != null && savedInstanceState.containsKey("isAfterSaved")) 
			return getParentView();		
		
		Bundle argument = getArguments();
		
		watchData = (WatchData)argument.getSerializable("watchdata");
		
		setParentView(inflater.inflate(R.layout.full_trading_strategies, null));
		lstData = (ListView) getParentView().findViewById(R.id.listView);
		
		// The request starts before the header title is loaded; both act on the parent view set
		// just above.
		onCountryChange();
		loadDateHeader(false, "Detailed Quote" , getParentView() );
		return getParentView();
	}
	@Override
	public void onCountryChange()
	{
		showProgress( getParentView() );
		// Reuse needs the same symbol, compared ignoring case, and data already present; anything
		// else builds a fresh call.
		if ( service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null)
			getListener().onComplete(this.service);
		else {
			service = new GetDetailedQuoteApiCall(watchData.getSymbol());
			service.addParams( "symbol", watchData.getSymbol() );
			service.addParams( "view" , "full" );
			runService( service );
		}
	}
	@Override
	protected void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		detailedQuotes = ((GetDetailedQuoteApiCall)service).getData();
		// A null quote leaves the list with whatever adapter it already had.
		if (detailedQuotes != null){
			MergeAdapter adapter = new MergeAdapter();
			// Sections are added in index order, so recent rows appear above historical rows.
			for(int i=0; i<8; i++)
			{
				getSectionView(i, adapter, detailedQuotes);
			}
			lstData.setAdapter(adapter);
		}
		
	}
	// Adds the section for the given index to the adapter; only sections 0 and 1 exist
	private TextView getSectionView(int index, MergeAdapter adapter, DetailedQuote detailedQuote) {
		TextView txtExchangeName = null;
		if(detailedQuote!=null)
		{
			switch (index) {
			case 0:
				View recentQuoteSectionView = getActivity().getLayoutInflater().inflate(R.layout.section_quote_detailed_recent, null);
				txtExchangeName = ((TextView)recentQuoteSectionView.findViewById(R.id.txtExchangeName));
				// A section is added only when its list is non-empty. The title view is inflated
				// either way but is dropped when the list is empty, so a quote with no recent and
				// no historical rows yields an empty adapter.
				if (detailedQuote.getRecent() != null && detailedQuote.getRecent().size() > 0){
					txtExchangeName.setText("Past 5 Days");
					adapter.addView(recentQuoteSectionView, false);
					adapter.addAdapter(new QuoteRecentAdapter( getActivity(), detailedQuote.getRecent() ));
				}
				break;
				
			case 1:
				View histotrycalQuoteSecView = getActivity().getLayoutInflater().inflate(R.layout.section_quote_detailed_historical, null);
				txtExchangeName = ((TextView)histotrycalQuoteSecView.findViewById(R.id.txtExchangeName));
				if (detailedQuote.getHistorical() != null && detailedQuote.getHistorical().size() > 0){
					txtExchangeName.setText("Historical Highs and Lows");
					adapter.addView(histotrycalQuoteSecView, false);
					adapter.addAdapter(new QuoteHistoricalAdapter( getActivity(), detailedQuote.getHistorical() ));
				}
				break;
			}
		}		
		// The only caller ignores this return value and relies on the additions to the adapter.
		return null;
	}
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[]{service};
	}
	@Override
	public View getContentView() {
		return getParentView();
	}
	public void setParentView ( View parentView ) {
		this.parentView = parentView;
	}
	@Override
	public View getParentView () {
		return this.parentView;
	}
}

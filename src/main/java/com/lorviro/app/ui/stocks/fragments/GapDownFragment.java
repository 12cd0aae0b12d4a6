/*
 * Shows the gap-down stock list. onCreateView adds the shared header, then InitializeControls
 * inflates a column header, attaches it to the list and triggers the first load through
 * onCountryChange. Each load shows progress and starts an async GetStocksGapUpDownApiCall of type
 * DOWN. gapDownListener then puts the timestamp and a new adapter on the list, or shows a toast,
 * and either way ends the refresh and hides progress. The country flag and pull-to-refresh
 * re-enter the same onCountryChange.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.GapUpDown;
import com.lorviro.app.service.apicall.GetStocksGapUpDownApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.STOCK_COUNTRY;
import com.lorviro.app.ui.stocks.adapters.GapUpDownAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GapDownFragment extends BaseStocksFragment{

	public static final String TAG = "GapDownFragment";
	
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtHeaderName,txtHeaderTime,txtExchangeName;
	LinearLayout layHeader,layExchange;
	View headerView;
	
	PullToRefreshListView lstData;
	private View mainView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// mainView is kept in a field because the async listener later hides the progress layout
		// inside it.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		
    	 InitializeHeader(mainView);
    	 InitializeControls();
    	 return mainView;
	}
    
    private void InitializeControls(){
    	// Order matters: headerView and its text fields must exist before onCountryChange runs,
    	// because loadDateHeader receives headerView and the listener writes txtHeaderTime.
    	lstData = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
    	initializePullToRefresh(lstData);
    	headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
    	setHeaderItems();
    	
    	
    	// The header is added before any adapter is set, since older ListView versions reject
    	// addHeaderView after setAdapter.
    	lstData.getRefreshableView().addHeaderView(headerView);
    	
    	
    	onCountryChange(BarchartServices.getStocksCountryAsType());
    }
   
    
	private ServiceListener gapDownListener = new ServiceListener() {
		public void onComplete(Servicable<?> service) {
			// Callbacks that arrive while isActive() is false are dropped, so no views are touched
			// then.
			if (isActive()) {
				if (service.getResponse().isValid()) {
					GetStocksGapUpDownApiCall api = (GetStocksGapUpDownApiCall)service;
					GapUpDown gapUpDown = api.getGapUpDown();
					txtHeaderTime.setText(gapUpDown.getTimestamp());
					// Each successful load installs a new adapter instead of updating the previous
					// one.
					GapUpDownAdapter adapter=new GapUpDownAdapter(getActivity(),gapUpDown.getLeaders());
					lstData.setAdapter(adapter);
					
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					
				
				} else {
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					Toast.makeText(getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again." ,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	@Override
	public void onCountryChange(STOCK_COUNTRY stockCountry) {
		
		
		loadDateHeader(true,  "Gap Down Stocks",headerView	);
		// The country only picks the subsection label, for example CANADA gives "Canadian
		// Exchanges"; the API call itself is set up with the DOWN type alone.
		switch(stockCountry){
    		case USA:
    			loadSubsection(false, "US Exchanges", headerView);
    			break;
    		case CANADA:
    			loadSubsection(false, "Canadian Exchanges", headerView);
    			break;
        	
        	
    	}
		showProgress(mainView);
		GetStocksGapUpDownApiCall api = new GetStocksGapUpDownApiCall();
    	api.setType(GetStocksGapUpDownApiCall.Type.DOWN);
    	api.runAsync(gapDownListener);
		
	}
	
	/**
	 * Binds the header fields from headerView and sets the bold column titles, so it can only run
	 * after headerView is inflated.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView)headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView)headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView)headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView)headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView)headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView)headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout)headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout)headerView.findViewById(R.id.layExchange);
		
		
		txtFirstColumn.setTypeface(null,Typeface.BOLD);
		txtSecondColumn.setTypeface(null,Typeface.BOLD);
		txtThirdColumn.setTypeface(null,Typeface.BOLD);
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Gap Down");
		
		
	}
}

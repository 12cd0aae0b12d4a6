/*
 * Shows the stocks at 52-week highs. onCreateView adds the shared header, then InitializeControls
 * attaches a column header to the list and starts the first load through onCountryChange. Each
 * load writes the header labels, starts an async GetStocks52WeekApiCall of type HIGH and shows
 * progress. highsListener puts the timestamp and a new HighLowAdapter on the list when the
 * response is valid, or shows a toast when it is not, and in both cases ends the refresh and hides
 * progress.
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
import com.lorviro.app.content.Stocks52WeekHighLows;
import com.lorviro.app.service.apicall.GetStocks52WeekApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.STOCK_COUNTRY;
import com.lorviro.app.ui.stocks.adapters.HighLowAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class High52WeekFragment extends BaseStocksFragment
{

	public static final String TAG = "High52WeekFragment";
	
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtHeaderName,txtHeaderTime,txtExchangeName;
	LinearLayout layHeader,layExchange;
	View headerView;
	PullToRefreshListView lstData;
	private View mainView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// mainView is stored because the progress layout inside it is hidden later by the async
		// listener.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
    	 InitializeHeader(mainView);
    	 InitializeControls();
    	 return mainView;
	}
    
    /**
     * Setup order: the header view and its fields are bound before onCountryChange, since the
     * listener writes txtHeaderTime and loadDateHeader receives headerView.
     */
    private void InitializeControls(){
    	lstData = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
    	initializePullToRefresh(lstData);
    	headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
    	setHeaderItems();
    	
    	
    	// The header goes in before any adapter is set, because older ListView versions do not
    	// accept addHeaderView after setAdapter.
    	lstData.getRefreshableView().addHeaderView(headerView);
    	
    	
    	onCountryChange(BarchartServices.getStocksCountryAsType());
    }
   
    
	private ServiceListener highsListener = new ServiceListener() {
		public void onComplete(Servicable<?> service) {
			// Only acts while isActive() reports true; a late callback is dropped without touching
			// the views.
			if (isActive()) {
				if (service.getResponse().isValid()) {
					GetStocks52WeekApiCall api = (GetStocks52WeekApiCall)service;
					Stocks52WeekHighLows weekHighLow = api.getWeekHighLow();
					txtHeaderTime.setText(weekHighLow.getTimestamp());
					HighLowAdapter adapter=new HighLowAdapter(getActivity(),weekHighLow.getHighslows());
					lstData.setAdapter(adapter);
					
					lstData.onRefreshComplete();
					
					dismissProgress(mainView);
					
				
				} else {
					// On an invalid response the toast is shown first, then the refresh indicator
					// and the progress layout are cleared, so the screen does not stay busy.
					Toast.makeText(getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again." ,
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
		}
	};
	
	@Override
	public void onCountryChange(STOCK_COUNTRY cntry) {
		
		GetStocks52WeekApiCall api = new GetStocks52WeekApiCall();
		loadDateHeader(true,  "52 Week Highs",headerView	);
		// CANADA selects the "Canadian Exchanges" subsection and USA selects "US Exchanges"; the
		// call is configured with the HIGH type only.
		switch(cntry){
    		case USA:
    			loadSubsection(false, "US Exchanges", headerView);
    			break;
    		case CANADA:
    			loadSubsection(false, "Canadian Exchanges", headerView);
    			break;
        	
    	}
    	api.setType(GetStocks52WeekApiCall.Type.HIGH);
    	showProgress(mainView);
    	api.runAsync(highsListener);
		
	}
	
	/**
	 * Resolves the header fields in headerView and gives the three columns bold titles.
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
		txtThirdColumn.setText("Volume");
		
		
	}

}

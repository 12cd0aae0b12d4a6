/*
 * Shows the major stock indices. onCreateView adds the shared header, then InitializeControls
 * attaches a column header whose title and exchange text are set once in setHeaderItems, and
 * starts the first load through onCountryChange. Each load updates the subsection label, shows
 * progress and starts an async GetStocksIndicesApiCall. indicesListner fills the list and
 * timestamp on a valid, non-null result, shows a toast when the response is invalid, and in both
 * branches ends the pull-to-refresh and hides progress.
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
import com.lorviro.app.content.StocksIndices;
import com.lorviro.app.service.apicall.GetStocksIndicesApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.STOCK_COUNTRY;
import com.lorviro.app.ui.stocks.adapters.IndicesAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class IndicesFragment extends BaseStocksFragment
{

	public static final String TAG = "IndicesFragment";
	
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtHeaderName,txtHeaderTime,txtExchangeName;
	LinearLayout layHeader,layExchange;
	View headerView;
	PullToRefreshListView lstData;
	private View mainView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// mainView is kept so the async listener can hide the progress layout inside it.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
    	 InitializeHeader(mainView);
    	 InitializeControls();
    	 return mainView;
	}
    
    private void InitializeControls(){
    	// The header view must be inflated and bound before onCountryChange, because
    	// loadSubsection receives headerView and the listener writes txtHeaderTime.
    	lstData = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
    	initializePullToRefresh(lstData);
    	headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
    	setHeaderItems();
    	
    	// The header is attached before the listener sets any adapter, since older ListView
    	// versions reject addHeaderView after setAdapter.
    	lstData.getRefreshableView().addHeaderView(headerView);
    	
    	
    	
    	onCountryChange(BarchartServices.getStocksCountryAsType());
    }
   
    
	private ServiceListener indicesListner = new ServiceListener() {
		public void onComplete(Servicable<?> service) {
			// Results arriving while isActive() is false are discarded, so no views are touched
			// then.
			if (isActive()) {
				if (service.getResponse().isValid()) {
					GetStocksIndicesApiCall api = (GetStocksIndicesApiCall)service;
					StocksIndices stockIndices = api.getStockIndices();
					// A valid response with no indices object leaves the previous list and
					// timestamp as they were, but the refresh still ends and progress is hidden.
					if (stockIndices != null) {
						txtHeaderTime.setText(stockIndices.getTimestamp());
						IndicesAdapter adapter=new IndicesAdapter(getActivity(),stockIndices.getIndices());
						lstData.setAdapter(adapter);
					}
					
					lstData.onRefreshComplete();
					
					dismissProgress(mainView);
					
				
				} else {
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
	public void onCountryChange(STOCK_COUNTRY stockCountry) {
		// Unlike the other stock screens, this reload does not call loadDateHeader; it only picks
		// the subsection label, for example USA gives "US Exchanges".
		switch(stockCountry){
    		case USA:
    			loadSubsection(false, "US Exchanges", headerView);
    			break;
    		case CANADA:
    			loadSubsection(false, "Canadian Exchanges", headerView);
    			break;
        	
    	}
		showProgress(mainView);
		GetStocksIndicesApiCall api = new GetStocksIndicesApiCall();
    	api.runAsync(indicesListner);
		
	}
	
	/**
	 * Binds the header fields and writes the bold column titles; "Major Indices" and the exchange
	 * text are written once here, not on every reload.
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
		txtFirstColumn.setText("Name / Symbol");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");
		
		txtHeaderName.setText("Major Indices");
		txtExchangeName.setText("All US Exchanges");
		
		
	}

}

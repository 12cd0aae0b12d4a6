/*
 * Shows the gap-up stock list, built the same way as the other stock screens. onCreateView adds
 * the shared header, then InitializeControls attaches a column header to the list and triggers the
 * first load through onCountryChange. Each load sets the header labels, shows progress and starts
 * an async GetStocksGapUpDownApiCall of type UP. gapUpListener fills the list and timestamp on a
 * valid response or shows a toast otherwise, and in both branches ends the pull-to-refresh and
 * hides progress.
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

public class GapUpFragment extends BaseStocksFragment{

	public static final String TAG = "GapUpFragment";
	
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtHeaderName,txtHeaderTime,txtExchangeName;
	LinearLayout layHeader,layExchange;
	View headerView;
	PullToRefreshListView lstData;
	private View mainView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// The view is inflated without a parent and kept in mainView so that later callbacks can
		// reach its progress layout.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
    	 InitializeHeader(mainView);
    	 InitializeControls();
    	 return mainView;
	}
    
    /**
     * setHeaderItems has to run before onCountryChange, because the completed call writes
     * txtHeaderTime and the header methods receive headerView.
     */
    private void InitializeControls(){
    	lstData = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
    	initializePullToRefresh(lstData);
    	headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
    	setHeaderItems();
    	
    	
    	// Adding the header before the listener sets an adapter keeps this valid on older ListView
    	// versions, which reject a header added after setAdapter.
    	lstData.getRefreshableView().addHeaderView(headerView);
    	
    	
    	onCountryChange(BarchartServices.getStocksCountryAsType());
    }
   
    
	private ServiceListener gapUpListener = new ServiceListener() {
		public void onComplete(Servicable<?> service) {
			// A result that arrives while isActive() is false is ignored, leaving the views
			// untouched.
			if (isActive()) {
				if (service.getResponse().isValid()) {
					GetStocksGapUpDownApiCall api = (GetStocksGapUpDownApiCall)service;
					GapUpDown gapUpDown = api.getGapUpDown();
					txtHeaderTime.setText(gapUpDown.getTimestamp());
					// The adapter is rebuilt from the leaders of every response, replacing
					// whatever the list showed before.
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
	public void onCountryChange(STOCK_COUNTRY cntry) {
		
		GetStocksGapUpDownApiCall api = new GetStocksGapUpDownApiCall();
		loadDateHeader(true,  "Gap Up Stocks",headerView	);
		// USA labels the subsection "US Exchanges" and CANADA labels it "Canadian Exchanges"; the
		// call object created above is configured only with the UP type.
		switch(cntry){
    		case USA:
    			loadSubsection(false, "US Exchanges", headerView);
    			break;
    		case CANADA:
    			loadSubsection(false, "Canadian Exchanges", headerView);
    			break;
        	
    	}
		showProgress(mainView);
    	api.setType(GetStocksGapUpDownApiCall.Type.UP);
    	api.runAsync(gapUpListener);		
		
	}
	
	/**
	 * Looks up the header fields inside headerView and writes the bold column titles, with "Gap
	 * Up" as the last one.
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
		txtThirdColumn.setText("Gap Up");
		
		
	}

}

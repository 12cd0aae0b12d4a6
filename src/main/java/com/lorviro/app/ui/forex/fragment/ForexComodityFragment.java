/*
 * Shows a pull-to-refresh list of quotes for one GetForexListApiCall.COMODITY_TYPE, taken from the
 * constructor or restored from saved state. onCreateView adds the shared header, and
 * initializeOnCreate then attaches a column header row and calls onCountryChange. onCountryChange
 * titles the list for the type and starts an asynchronous GetForexListApiCall. comodityListner
 * then fills the list with a ForexComodityAdapter or shows an error toast, and either way ends the
 * refresh and hides progress. The header TextViews found in setHeaderItems are shared by
 * onCountryChange and the listener.
 */
package com.lorviro.app.ui.forex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.service.apicall.GetForexListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.forex.adapters.ForexComodityAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ForexComodityFragment extends BaseForexFragment  {
	   public static final String TAG = "ComodityFragment";
	
	 
	    private View mainView;
	    PullToRefreshListView lstData;
	    
	    /**
	     * Selects which list the API call fetches and which title is shown; it must be non-null by
	     * the time onCountryChange runs.
	     */
	    public GetForexListApiCall.COMODITY_TYPE comodityType;
	    
	    TextView txtFirstColumn;
		TextView txtSecondColumn;
		TextView txtThirdColumn;
		
		TextView txtHeaderName;
		TextView txtHeaderTime;
		TextView txtExchangeName;
		LinearLayout layHeader;
		LinearLayout layExchange;
		View headerView;
		
	    
	    /**
	     * Android rebuilds fragments through the no-argument constructor. That leaves comodityType
	     * null until onCreateView reads it back from the saved Bundle.
	     */
	    public ForexComodityFragment()
	    {
	    }

	    public ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE comodityType)
	    {
	    	this.comodityType = comodityType;
	    }

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	    	super.onSaveInstanceState(outState);
	    	// The enum is stored as a Serializable under "comodityType", the same key onCreateView
	    	// reads.
	    	outState.putSerializable("comodityType", comodityType);
	    }
	    
	    /**
	     * Needs headerView already inflated. "Major Indices" is a title that onCountryChange
	     * overwrites for every listed type. layExchange is hidden, so the exchange name never
	     * shows.
	     */
	    private void setHeaderItems()
		{
			txtFirstColumn	= (TextView)headerView.findViewById(R.id.txtFirstColumn);
			txtSecondColumn	= (TextView)headerView.findViewById(R.id.txtSecondColumn);
			txtThirdColumn	= (TextView)headerView.findViewById(R.id.txtThirdColumn);
			
			txtHeaderName	= (TextView)headerView.findViewById(R.id.txtHeaderName);
			txtHeaderTime	= (TextView)headerView.findViewById(R.id.txtHeaderTime);
			txtExchangeName	= (TextView)headerView.findViewById(R.id.txtExchangeName);
			
			layHeader 		= (LinearLayout)headerView.findViewById(R.id.LayHeader);
			layExchange 	= (LinearLayout)headerView.findViewById(R.id.layExchange);
			
			txtFirstColumn.setTypeface(null,Typeface.BOLD);
			txtSecondColumn.setTypeface(null,Typeface.BOLD);
			txtThirdColumn.setTypeface(null,Typeface.BOLD);
			
			txtFirstColumn.setText("Symbol / Name");
			txtSecondColumn.setText("Last / Time");
			txtThirdColumn.setText("Change");
			
			txtHeaderName.setText("Major Indices");
			txtExchangeName.setText("All US Exchanges");
			
			layExchange.setVisibility(View.GONE);
		}
	 
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The saved value is used only when no type came from the constructor, so a
	        // constructor value wins.
	        if (comodityType == null && savedInstanceState != null)
	        	comodityType = (GetForexListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");
	        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
	        InitializeHeader(mainView);
	        initializeOnCreate();
	        return mainView;
	    }

	    private void initializeOnCreate() {
	    	lstData 	   = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
	    	initializePulltorefresh(lstData);
	    	
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
	    	headerView = inflater.inflate(R.layout.header_indices_stocks, null);
			setHeaderItems();
			
			// The header row goes in before any adapter; the adapter is set later, in
			// comodityListner.
			lstData.getRefreshableView().addHeaderView(headerView);
	    	
	    	// First load; later loads come from pull to refresh through the same method.
	    	onCountryChange();
	    }
   
	    @Override
	    public void onCountryChange()
		 {
			 // Shown on every load, including pulls. The listener dismisses it.
			 showProgress(mainView);
			 
			 // A null comodityType throws NullPointerException here. METALS and MAJOR also record
			 // a page view, while the other types only set the title.
			 switch (comodityType) {
			 case AUD:   txtHeaderName.setText("Australian Dollar");
			 			 break;
			 case GBP:		txtHeaderName.setText("British Pound");
			 			 break;
			 case CAD:   txtHeaderName.setText("Canadian Dollar");
			 			 break;
			 case EUR:   txtHeaderName.setText("Euro FX");
			 			 break;
			 case JPY:   txtHeaderName.setText("Japanese Yen");
			 			 break;
			 case CHF:   txtHeaderName.setText("Swiss Franc");
			 			 break;
			 case USD:   txtHeaderName.setText("US Dollar");
			 			 break;
			 case METALS:
				 		 txtHeaderName.setText("Metals Rates");
				 		 BarchartServices.addNewPageViews(getActivity());
				 		 break;
			 case MAJOR:
		 		 		 txtHeaderName.setText("Major Markets");
		 		 		 BarchartServices.addNewPageViews(getActivity());
		 		 		 break;
			 default:
				 		 break;
			} 
			 
			// A new call object is made for each load; setComodity returns the call, so runAsync
			// can be chained onto it.
			GetForexListApiCall comodityApiCall = new GetForexListApiCall();
			comodityApiCall.setComodity(comodityType).runAsync(comodityListner);
		 }
	    
	 
	    private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {
			@Override
			public void onComplete(Servicable<?> service) {
				// Once the fragment is no longer active, the result is dropped without touching
				// its views.
				if(!isActive()){
					return;
				}	
					
				if (service.getResponse().isValid()) {
					// The cast holds because this class hands comodityListner only to
					// GetForexListApiCall.
					GetForexListApiCall forexListApiCall = (GetForexListApiCall)service;
						
					if (forexListApiCall.getForexComodity() != null) {
						FuturesComodity comodity = forexListApiCall.getForexComodity();
						
						txtHeaderTime.setText("");
						
						// Each load builds a fresh adapter, replacing the previous list of quotes.
						ForexComodityAdapter objAdapter = new ForexComodityAdapter(getActivity(), comodity.getQuotes());
						lstData.setAdapter(objAdapter);
						// Call onRefreshComplete when the list has been refreshed.
						lstData.onRefreshComplete();
						
						dismissProgress(mainView);
						return;
					}
				}
					
				// Reached for an invalid response or a missing commodity. As on success, the
				// refresh is ended and progress hidden, here before the toast.
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(getActivity(),"There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
				return;
			}
		};
}

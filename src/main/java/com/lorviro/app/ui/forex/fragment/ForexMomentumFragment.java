/*
 * Shows forex momentum data as Bullish and Bearish sections in one pull-to-refresh list, under a
 * subtitle about weighted alpha. onCreateView adds the shared header, and initializeOnCreate
 * attaches a header row and calls onCountryChange, which starts an asynchronous
 * GetForexMomentumApiCall. momentumListner writes the timestamp into the header and builds a
 * MergeAdapter through getSectionView, or shows an error toast on failure. In both cases it ends
 * the refresh and hides progress.
 */
package com.lorviro.app.ui.forex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.Momentum;
import com.lorviro.app.service.apicall.GetForexMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.forex.adapters.ForexMomentumAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ForexMomentumFragment extends BaseForexFragment  {

	   public static final String TAG = "ForexMomentumFragment";
	
	 
	    private View mainView;
	    PullToRefreshListView lstData;
	    
	    /**
	     * txtFirstColumn to txtThirdColumn are reassigned on each getSectionView call and point at
	     * the labels of the last section inflated.
	     */
	    TextView txtFirstColumn;
		TextView txtSecondColumn;
		TextView txtThirdColumn;
		TextView txtFourthColumn;
		
		TextView txtMostVolatile;
		
		TextView txtHeaderName;
		TextView txtHeaderTime;
		TextView txtExchangeName;
		
		LinearLayout layHeader;
		LinearLayout layExchange;
		View headerView;
	    
	    
	    /**
	     * Hides the layout's table row and divider and shows txtMostVolatile carrying headerText.
	     * That field is set at construction, so it is ready before onCreateView reaches this
	     * method.
	     */
	    private void setHeaderItems()
		{
			txtHeaderName	= (TextView)headerView.findViewById(R.id.txtHeaderName);
			txtHeaderTime	= (TextView)headerView.findViewById(R.id.txtHeaderTime);
			txtExchangeName	= (TextView)headerView.findViewById(R.id.txtExchangeName);
			
			layHeader 		= (LinearLayout)headerView.findViewById(R.id.LayHeader);
			layExchange 	= (LinearLayout)headerView.findViewById(R.id.layExchange);
			
			(headerView.findViewById(R.id.tableRow)).setVisibility(View.GONE);
			(headerView.findViewById(R.id.imgDivider)).setVisibility(View.GONE);
			(txtMostVolatile = (TextView)headerView.findViewById(R.id.txtMostVolatile)).setText(headerText);
			
			txtMostVolatile.setVisibility(View.VISIBLE);
			
			txtHeaderName.setText("Forex Momentum");
			txtExchangeName.setText("All US Exchanges");
			
			layExchange.setVisibility(View.GONE);
		}
	 
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
	        InitializeHeader(mainView);
	        initializeOnCreate();
	        return mainView;
	    }
	  
	    /**
	     * Subtitle placed in txtMostVolatile; only displayed, not used for sorting here.
	     */
	    String headerText = "Ranked by 1-Year Weighted Alpha (strength of trend).";
	    
	    private void initializeOnCreate() {
	    	
	    	lstData 	   = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
	    	initializePulltorefresh(lstData);
	    	
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
	    	headerView = inflater.inflate(R.layout.header_indices_stocks, null);
			setHeaderItems();
			
			// Header row first; the adapter is set only once momentumListner has data.
			lstData.getRefreshableView().addHeaderView(headerView);
	    	
	    	onCountryChange();
	    }
  
	    /**
	     * Inflates a fresh section header per call. Index 0 adds a Bullish label and then a
	     * ForexMomentumAdapter over getBullish, and index 1 does the same for getBearish, each
	     * only when its list is non-empty. For example, 0 bullish and 5 bearish entries give a
	     * single Bearish section. Any other index adds nothing.
	     */
	    private TextView getSectionView(int index,MergeAdapter objMergeAdapter,Momentum objMonentum)
	    {         
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
	    	View view = inflater.inflate(R.layout.section_future_fulllist, null);
	       
	    	txtFirstColumn = (TextView)view.findViewById(R.id.txtFirstColumn);
	    	txtSecondColumn = (TextView)view.findViewById(R.id.txtSecondColumn);
	    	txtThirdColumn = (TextView)view.findViewById(R.id.txtThirdColumn);
	    	
	    	txtFirstColumn.setText("Symbol / Name");
	    	txtSecondColumn.setText("Last / Change");
	    	txtThirdColumn.setText("Weighted Alpha");
	    	
	        TextView txtViewTypeName = (TextView)view.findViewById(R.id.txtExchangeName);
	        
	        switch (index) {
			case 0:
				if(objMonentum.getBullish().size() >0 )
				{
					txtViewTypeName.setText("Bullish");
					objMergeAdapter.addView(view, false);
					ForexMomentumAdapter momentumAdapter = new ForexMomentumAdapter(getActivity(), objMonentum.getBullish());
			  		objMergeAdapter.addAdapter(momentumAdapter);
				}
				break;
			 case 1:
				 if(objMonentum.getBearish().size() > 0)
				 {
					 txtViewTypeName.setText("Bearish");
					 objMergeAdapter.addView(view, false);
					 ForexMomentumAdapter momentumAdapter = new ForexMomentumAdapter(getActivity(), objMonentum.getBearish());
				  	objMergeAdapter.addAdapter(momentumAdapter);
				 }		
				 break;
	        }
			return null;
	    }

	 @Override
	 public void onCountryChange()
	 {
		 // Shown on each load, including pulls; momentumListner dismisses it.
		 showProgress(mainView);
		 GetForexMomentumApiCall objApiCall = new GetForexMomentumApiCall();
		 // A fresh call object per load; the outcome comes back in momentumListner.
		 objApiCall.runAsync(momentumListner);
	 }
	 
	 private Servicable.ServiceListener momentumListner = new Servicable.ServiceListener() {
			@Override
			public void onComplete(Servicable<?> service) {
				// Results arriving after the fragment stops being active are ignored, leaving its
				// views untouched.
				if(!isActive()){
					return;
				}	
					
				if (service.getResponse().isValid()) {
					// The cast holds because momentumListner is handed only to
					// GetForexMomentumApiCall.
					GetForexMomentumApiCall apiCall = (GetForexMomentumApiCall) service;
						
					if (apiCall.getMomentum() != null) {
						Momentum momentum = apiCall.getMomentum();
						
							txtHeaderTime.setText(momentum.getTimestamp());
							// A new MergeAdapter is built each time, so a reload replaces the old
							// sections instead of adding to them.
							MergeAdapter objMergeAdapter = new MergeAdapter();
							// Loops indices 0 to 7, though only 0 and 1 produce sections in
							// getSectionView.
							for(int index=0 ; index < 8 ;  index++)
							{ 
								getSectionView(index,objMergeAdapter,momentum);
							}
							lstData.setAdapter(objMergeAdapter);
						lstData.onRefreshComplete();
						dismissProgress(mainView);
						return;
					}
				}
				// For an invalid response or no momentum data, the pull indicator is stopped and
				// progress hidden before the error toast.
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
				return;
			}
		};
}

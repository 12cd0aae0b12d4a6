/*
 * Shows today's most volatile forex rates as up to two sections, Bullish and Bearish, merged into
 * one pull-to-refresh list. onCreateView adds the shared header, and initializeOnCreate attaches a
 * header row carrying headerText, then calls onCountryChange to start an asynchronous
 * GetForexHotApiCall. hotListner writes the timestamp into the header, builds a MergeAdapter
 * through getSectionView and sets it on the list, or else shows an error toast. Either way it ends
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
import com.lorviro.app.content.ForexHot;
import com.lorviro.app.service.apicall.GetForexHotApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.forex.adapters.ForexHotAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ForexHotFragment extends BaseForexFragment  {

	   public static final String TAG = "ForexHotFragment";
	
	 
	    private View mainView;
	    PullToRefreshListView lstData;
	    
	    /**
	     * txtFirstColumn to txtThirdColumn point at the labels of the section view most recently
	     * built by getSectionView and are reassigned on each call.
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
	     * Reuses the header_indices_stocks layout but hides its table row and divider, showing
	     * txtMostVolatile with headerText instead. headerText is already set, because field
	     * initializers run when the fragment is constructed, before onCreateView.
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
			
			
			txtHeaderName.setText("Today's Hot Forex");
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
	     * Subtitle text placed in txtMostVolatile under the header title.
	     */
	    String headerText = "Most Volatile forex rates ranked by 20-Day Standard Deviation";
	    
	    private void initializeOnCreate() {
	    	
	    	lstData 	   = (PullToRefreshListView)mainView.findViewById(R.id.list_data);
	    	initializePulltorefresh(lstData);
	    	
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
	    	headerView = inflater.inflate(R.layout.header_indices_stocks, null);
			setHeaderItems();
			
			// Added before any adapter; the MergeAdapter is set later, by hotListner.
			lstData.getRefreshableView().addHeaderView(headerView);
	    	
	    	onCountryChange();
	    }
   
	    /**
	     * Each call inflates a new section header. For index 0 or 1 it adds that header to the
	     * MergeAdapter and then an adapter over the matching list, so the label row comes before
	     * its rows. A section with an empty list is left out: with 4 bullish and 0 bearish rates,
	     * only Bullish appears. Other index values add nothing.
	     */
	    private TextView getSectionView(int index,MergeAdapter objMergeAdapter,ForexHot objHot)
	    {         
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
	    	View view = inflater.inflate(R.layout.section_future_fulllist, null);
	       
	    	txtFirstColumn = (TextView)view.findViewById(R.id.txtFirstColumn);
	    	txtSecondColumn = (TextView)view.findViewById(R.id.txtSecondColumn);
	    	txtThirdColumn = (TextView)view.findViewById(R.id.txtThirdColumn);
	    	
	    	txtFirstColumn.setText("Symbol / Name");
	    	txtSecondColumn.setText("Last / Change");
	    	txtThirdColumn.setText("Std Deviation");
	    	
	        TextView txtViewTypeName = (TextView)view.findViewById(R.id.txtExchangeName);
	        
	        switch (index) {
			case 0:
				if(objHot.getBullish().size() >0 )
				{
					txtViewTypeName.setText("Bullish");
					objMergeAdapter.addView(view, false);
					ForexHotAdapter objHotAdapter = new ForexHotAdapter(getActivity(), objHot.getBullish());
			  		objMergeAdapter.addAdapter(objHotAdapter);
				}
				break;
			 case 1:
				 if(objHot.getBearish().size() > 0)
				 {
				 txtViewTypeName.setText("Bearish");
				 objMergeAdapter.addView(view, false);
				 ForexHotAdapter objHotAdapter = new ForexHotAdapter(getActivity(), objHot.getBearish());
			  	objMergeAdapter.addAdapter(objHotAdapter);
				 }		
				 break;
	        }
			return null;
	    }

	 @Override
	 public void onCountryChange()
	 {
		 // Shown on every load, including pulls; hotListner hides it again.
		 showProgress(mainView);
		GetForexHotApiCall objApiCall = new GetForexHotApiCall();
		// Each load makes a new call object, and its result arrives in hotListner.
		objApiCall.runAsync(hotListner);
	 }
	 
	 private Servicable.ServiceListener hotListner = new Servicable.ServiceListener() {
			@Override
			public void onComplete(Servicable<?> service) {
				// The result is dropped without touching views once the fragment is no longer
				// active.
				if(!isActive()){
					return;
				}	
					
				if (service.getResponse().isValid()) {
					// The cast holds because hotListner is passed only to GetForexHotApiCall.
					GetForexHotApiCall apiCall = (GetForexHotApiCall) service;
						
					if (apiCall.getForexHot() != null) {
						ForexHot forexHots = apiCall.getForexHot();
						
							txtHeaderTime.setText(forexHots.getTimestamp());
							// A new MergeAdapter is built for each load, so sections from an
							// earlier load are replaced rather than appended.
							MergeAdapter objMergeAdapter = new MergeAdapter();
							// Runs indices 0 to 7, but getSectionView builds sections only for 0
							// (Bullish) and 1 (Bearish).
							for(int index=0 ; index < 8 ;  index++)
							{ 
								getSectionView(index,objMergeAdapter,forexHots);
							}
							lstData.setAdapter(objMergeAdapter);
						lstData.onRefreshComplete();
						dismissProgress(mainView);
						return;
					}
				}
				// For an invalid response or no data, the refresh is ended and progress hidden as
				// on success, and then the user is told.
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
				return;
			}
		};
}

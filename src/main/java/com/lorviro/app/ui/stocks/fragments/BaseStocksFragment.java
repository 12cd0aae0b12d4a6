/*
 * Base for the stock list screens: it builds the shared header with a menu button and a country
 * flag, wires pull-to-refresh, and maps menu positions to screens. Subclasses implement
 * onCountryChange as their single reload path. A flag click stores the new country in
 * BarchartServices and then calls it, and a pull-to-refresh calls it with the stored country.
 * InitializeHeader must run on the inflated view before the flag can be clicked, because it
 * assigns imgCountryFlag and attaches both click listeners. Progress is shown and hidden by
 * toggling the progress_layout child of a given view.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.constants.AdvConstants;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.STOCK_COUNTRY;
import com.lorviro.app.ui.fragment.AdvBaseFragment;
import com.lorviro.app.ui.stocks.StocksActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BaseStocksFragment extends AdvBaseFragment  {
	/**
	 * Both image fields are assigned only in InitializeHeader; countryClick later redraws the flag
	 * through imgCountryFlag.
	 */
	private ImageView btnMenu;
	private ImageView imgCountryFlag;
	
	/**
	 * Reloads the screen for the given country; countryClick calls it after storing the new
	 * country, and both pull-to-refresh listeners call it with the stored one.
	 */
	public abstract void onCountryChange(STOCK_COUNTRY country);
	/**
	 * The stock fragments shown here inherit this ad unit rather than overriding it.
	 */
	@Override
    public String getAdvUnitId(){
    	return AdvConstants.ADV_UNIT_ID_STOCKS;
    }
	
	@Override 
	public void updateAds(){
	}
	 /**
	  * Maps a menu position to a new screen and replaces the content of R.id.frmStocks with it.
	  * Positions 17 and 19 to 21 run an action instead, and any unlisted position does nothing.
	  * In those cases null is returned and no transaction is committed.
	  */
	 public BaseStocksFragment onSelected(int position){
	        // Create a new fragment for the selected menu position
	    	BaseStocksFragment fragment = null;
	    	
	    	// Example: position 5 builds a High52WeekFragment and commits it in place, while
	    	// position 17 calls premiumFeatures and leaves fragment null.
	    	switch(position){
	    	case 0: fragment = new StocksMarketOverviewFragment();break;
	    	case 1: fragment = new IndicesFragment();break;
	    	case 2: fragment = new MomentumFragment();break;
	    	case 3: fragment = new StocksOpinion100Fragment();break;
	    	case 4: fragment = new VolumeLeadersFragment();break;
	    	case 5: fragment = new High52WeekFragment();break;
	    	case 6: fragment =  new Low52WeekFragment();break;
	    	case 7: fragment =  new PercentAdvanceFragment() ;break;
	    	case 8: fragment =  new PercentDeclineFragment();break;
	    	case 9: fragment =  new PriceAdvanceFragment() ;break;
	    	case 10: fragment =  new PriceDeclineFragment() ;break;
	    	case 11: fragment =  new GapUpFragment() ;break;
	    	case 12: fragment =  new GapDownFragment() ;break;
	    	case 13: fragment =  new StockSectorsFragment() ;break;
	    	case 14: fragment =  new PerformanceLeadersFragment() ;break;
	    	case 15: fragment =  new VolumeAdvancesFragment();break;
	    	case 16: fragment =  new PriceVolumeFragment();break;
	    	case 17:
	    		premiumFeatures(getActivity());
	    		break;
	    	case 18: fragment = new TraderFragment();break;
	    	case 19: 
				
				shareThisApp(getActivity());
				
				break;
	    	case 20:
	    		
	    		supportThisApp(getActivity());
	    		break;
	    	case 21: Tutorial();break;
	    	}
	        
	        
	        
	        
	        if (fragment != null){
	        	// commit() only schedules the replacement, so the returned fragment is not yet
	        	// attached when this method returns.
	        	getFragmentManager().beginTransaction().replace(R.id.frmStocks, fragment).commit();
	        }
			return fragment;
	    }
	   
	 
	 public void InitializeHeader(View view){
	       
	        // The header is inflated without a parent and then inserted at index 0 of
	        // layoutContent, so it sits above that container's other children.
	        LayoutInflater inflater = getActivity().getLayoutInflater();
	        View headerItem = inflater.inflate(R.layout.layout_header,null);
	        this.btnMenu = (ImageView)headerItem.findViewById(R.id.btn_menu);
	        btnMenu.setOnClickListener(menuClick);
	        
	        this.imgCountryFlag = (ImageView)headerItem.findViewById(R.id.imgCountryFlag);
	        TextView txtHeader = (TextView)headerItem.findViewById(R.id.txtHeader);
	        txtHeader.setText("Stocks");
	        
	        
	        imgCountryFlag.setOnClickListener(countryClick);
	        
	        
	        ViewGroup layout = (ViewGroup)view.findViewById(R.id.layoutContent);
	        layout.addView(headerItem, 0);
	        // The flag comes from the stored country; values other than USA and CANADA keep the
	        // layout's default image.
	        switch(BarchartServices.getStocksCountryAsType()){
	        case USA:
	        	imgCountryFlag.setImageResource(R.drawable.flag_us);
	        	break;
	        case CANADA:
	        	imgCountryFlag.setImageResource(R.drawable.flag_ca);
	        	break;
	        }
	        this.imgCountryFlag.setVisibility(View.VISIBLE);
	        this.imgCountryFlag.setEnabled(true);
	        
	        
	        txtHeader.setText("Stocks");
	        
	    }
	// obtain the listener that handles a click on the appropriate menu button
		public OnClickListener menuClick = new OnClickListener() {
			// Opens the menu only when the host is a StocksActivity; in any other activity the
			// click does nothing.
			@Override
			public void onClick(View v) {
				
				if(getActivity() instanceof StocksActivity){
					((StocksActivity)getActivity()).openMenu();
				}
			}
		};
		
		// toggles the selected stock country between US and Canada
		private OnClickListener countryClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored country string is compared with "us": "us" switches to CANADA and any
				// other value switches to USA. The country is saved before onCountryChange so that
				// a later pull-to-refresh reads the same value.
				if(BarchartServices.getStocksCountry().contentEquals("us")){
					BarchartServices.setStocksCountry(STOCK_COUNTRY.CANADA);
					imgCountryFlag.setImageResource(R.drawable.flag_ca);
					onCountryChange(STOCK_COUNTRY.CANADA);
				}
				else{
					BarchartServices.setStocksCountry(STOCK_COUNTRY.USA);	
					imgCountryFlag.setImageResource(R.drawable.flag_us);
					onCountryChange(STOCK_COUNTRY.USA);
				}
			}
		};	    
	    public void initializePullToRefresh(PullToRefreshListView lstData )
	    {
	    	// With pullToRefreshDisable set, the pull gesture is turned off, but the refresh
	    	// listener below is still attached.
	    	if(pullToRefreshDisable)
	    		lstData.setMode(Mode.DISABLED);
	    	
	    	// A pull reloads through onCountryChange with the stored country; the subclass's load
	    	// callback must call onRefreshComplete to end the refresh indicator.
	    	lstData.setOnRefreshListener(new OnRefreshListener<ListView>() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					
					onCountryChange(BarchartServices.getStocksCountryAsType());
					
					
				}
			});
	    }
	    
	    /**
	     * Same wiring for a scrolling layout instead of a list.
	     */
	    public void initializePullToRefresh(PullToRefreshScrollView lstData )
	    {
	    	if(pullToRefreshDisable)
	    		lstData.setMode(Mode.DISABLED);
	    	
	    	lstData.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					
					onCountryChange(BarchartServices.getStocksCountryAsType());
					
					
				}
			});
	    }
	    
	    /**
	     * Both methods need a view that contains progress_layout; GONE also drops it from layout
	     * measurement, unlike INVISIBLE.
	     */
	    @Override
		public void showProgress(View view){
			view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		}
		
		@Override
		public void dismissProgress(View view){
			view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
		}
	
}

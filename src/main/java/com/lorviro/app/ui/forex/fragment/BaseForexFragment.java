/*
 * Shared base for the forex screens. It maps a left-menu position to a concrete subclass and swaps
 * that subclass into the R.id.frmForex container. It also builds the common "Forex" header, whose
 * menu button opens the ForexActivity menu, and wires pull-to-refresh. Subclasses call
 * InitializeHeader and initializePulltorefresh while creating their view and implement
 * onCountryChange to start a load, which each pull then calls again. showProgress and
 * dismissProgress toggle the R.id.progress_layout view that each subclass layout supplies, around
 * every load.
 */
package com.lorviro.app.ui.forex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.constants.AdvConstants;
import com.lorviro.app.service.apicall.GetForexListApiCall;
import com.lorviro.app.ui.forex.ForexActivity;
import com.lorviro.app.ui.fragment.AdvBaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BaseForexFragment extends AdvBaseFragment {

	/**
	 * Left empty, so nothing happens for forex screens when ads are asked to update.
	 */
	@Override
	public void updateAds(){
	}
	
	/**
	 * Every forex fragment reports the same ad unit id from AdvConstants.
	 */
	@Override
	public String getAdvUnitId() {
		return AdvConstants.ADV_UNIT_ID_FOREX;
	}

	// Opens the screen for the chosen left menu position.
	public BaseForexFragment onSelected(int clickPosition) {
        // Cases 15 and 17 to 19 only run an action and leave newFragment null. Position 5, and
        // any value not listed, also leave it null. In all these cases no transaction runs and the
        // caller gets null. Positions 7 to 13 reuse one fragment class with a different currency
        // type.
        BaseForexFragment newFragment = null;
        // Case labels are not in position order and are matched by value, so position 2 opens
        // ForexOpinion100Fragment and position 14 opens MetalsFragment.
        switch(clickPosition)
        {
        	case 0: 
        		newFragment = new ForexOverViewFragment();
        		break;
			case 6:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.MAJOR);
				break;
        	case 14: 
         		newFragment = new MetalsFragment();
         		break;
			case 7:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.AUD);
				break;
			case 8:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.GBP);
				break;
			case 9:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.CAD);
				break;
			case 10:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.EUR);
				break;
			case 11:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.JPY);
				break;
			case 12:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.CHF);
				break;
			case 13:
				newFragment = new ForexComodityFragment(GetForexListApiCall.COMODITY_TYPE.USD);
				break;
        	case 3: 
        		newFragment = new ForexHotFragment();
        		break;
        	case 1: 
        		newFragment = new ForexMomentumFragment();
        		break;
        	case 4: 
        		newFragment = new ForexPerformanceLeaderFragment();
        		break;
        	case 2: 
        		newFragment = new ForexOpinion100Fragment();
        		break;
			case 15:
				premiumFeatures(getActivity());
				break;
			case 16:
				newFragment = new TraderFragment();
				break;
			case 17:
				shareThisApp(getActivity());
				break;
			case 18:
				supportThisApp(getActivity());
				break;
			case 19:
				Tutorial();
				break;
        	
			default: 
         		break; 
        }
        
        if(newFragment != null)
		 {
        	// replace swaps out whatever fragment frmForex holds. commit schedules the transaction
        	// rather than running it at once, so the returned fragment may not have a view yet
        	// when the caller receives it.
        	getFragmentManager().beginTransaction().replace(R.id.frmForex, newFragment).commit();
		}	
        return newFragment;
    }
	/**
	 * Set by InitializeHeader from the inflated header; null until that method runs.
	 */
	ImageView btnMenu;
	ImageView imgCountryFlag;
	
	/**
	 * Needs an attached activity and a fragView that contains a R.id.layoutContent ViewGroup. The
	 * header is inflated without a parent and inserted at index 0, so it sits above the content
	 * already in that layout. The country flag is hidden on forex screens.
	 */
	public void InitializeHeader(View fragView)
	{
		View layoutHeader = getActivity().getLayoutInflater().inflate(R.layout.layout_header, null);
		
		TextView txt = (TextView)layoutHeader.findViewById(R.id.txtHeader);
		txt.setText("Forex");
		
		btnMenu = (ImageView) layoutHeader.findViewById(R.id.btn_menu);
		imgCountryFlag = (ImageView)layoutHeader.findViewById(R.id.imgCountryFlag);
		imgCountryFlag.setVisibility(View.GONE);
		
		btnMenu.setOnClickListener(this.menuClick);
		
		ViewGroup layout = (ViewGroup) fragView.findViewById(R.id.layoutContent);
		layout.addView(layoutHeader,0);
		
		txt.setText("Forex");
	}
	
	/**
	 * Opens the menu only when the host is a ForexActivity; under any other activity a tap does
	 * nothing.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(getActivity() instanceof ForexActivity) {
				((ForexActivity)getActivity()).openMenu();
			}
		}
	 };
	 
	 /**
	  * The refresh listener is set even when pullToRefreshDisable turns the pull mode off. Each
	  * pull reloads by calling the subclass's onCountryChange, and the shown subclasses end every
	  * load with onRefreshComplete, which stops the indicator.
	  */
	 public void initializePulltorefresh(PullToRefreshListView lstData)
	    {
	    	if(pullToRefreshDisable)
	    		lstData.setMode(PullToRefreshBase.Mode.DISABLED);
	    	
	    	lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					onCountryChange();
				}
			});
	    }
	 
	 /**
	  * Same as the list version, for screens whose refreshable view is a ScrollView.
	  */
	 public void initializePulltorefresh(PullToRefreshScrollView lstData)
	    {
	    	if(pullToRefreshDisable)
	    		lstData.setMode(PullToRefreshBase.Mode.DISABLED);
	    	
	    	lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					onCountryChange();
				}
			});
	    }
	 
	 /**
	  * Casts to ProgressBar, so R.id.progress_layout must be a ProgressBar in the subclass layout
	  * or this throws ClassCastException. dismissProgress only needs a plain View.
	  */
	 @Override
	 public void showProgress(View mainView)
		{
		View view = mainView.findViewById(R.id.progress_layout);
		((ProgressBar)view).setVisibility(View.VISIBLE);
		}
	 
	 @Override
	 public void dismissProgress(View mainView)
		{
		View view = mainView.findViewById(R.id.progress_layout);
		view.setVisibility(View.GONE);
		}
	 
	/**
	 * Starts a data load; called once from each subclass's setup and again on every pull to
	 * refresh.
	 */
	public abstract void onCountryChange();
}

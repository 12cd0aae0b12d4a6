/*
 * Builds the shared futures header (title, menu button, country flag) and ad view, switches the
 * futures market between USA and Europe, and turns a navigation-menu position into the fragment
 * shown in the frmFutures container. The static currSelectedPosition ties these together:
 * onUsaSelected and onEuSelected record it, the flag listener remaps it when the menu layout
 * changes, and InitializeHeader reads it to decide flag visibility. Subclasses implement
 * onCountryChange to reload their data, and both the flag listener and pull-to-refresh call it.
 * InitializeHeader must run before the flag can be clicked, because it assigns imgCountryFlag.
 */
package com.lorviro.app.futures.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.FuturesActivity;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.service.apicall.GetFuturesListApiCall;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BaseFuturesFragment extends BaseFragment {

	/**
	 * Static, so every instance of every subclass shares one value; it holds the last recorded
	 * menu position in the numbering of the current country's menu.
	 */
	private static int currSelectedPosition = 0;
	
	View _adView;
	ImageView btnMenu;
	
	private ImageView imgCountryFlag;
	/**
	 * If the activity's sliding menu is enabled, the button opens it; otherwise it restores the
	 * menu icon, re-enables sliding, shows the flag again and calls onBackPressed. Any activity
	 * other than FuturesActivity makes the click do nothing.
	 */
	public View.OnClickListener menuClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof FuturesActivity)
			{
				if(((FuturesActivity) getActivity()).getSlidingMenu().isSlidingEnabled())
				{
					((FuturesActivity) getActivity()).openMenu();
				}
				else
				{
					((BCImageView) getView().findViewById(R.id.btn_menu)).setImageResource(R.drawable.menu, R.drawable.menu_pressed);
					((FuturesActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);
					getView().findViewById(R.id.imgCountryFlag).setVisibility(View.VISIBLE);
					getActivity().onBackPressed();
				}
			}
			
		}
	};
	
	
	
	/**
	 * Subclasses reload their content for the given country; called after a flag toggle and on
	 * pull-to-refresh.
	 */
	public abstract void onCountryChange(BarchartServices.FUTURE_COUNTRY country);
	
	private View.OnClickListener onCountryChange = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof FuturesActivity)
			{
				// Map the selected menu position between the US and EU menus, which have different entries
				switch (BarchartServices.getFuturesCountryAsType()) {
				// The switch keys on the country before the toggle. From USA the EU menu is
				// shorter, so later positions shrink: 10 (Energies) is above 8, giving 8, which is
				// Energies in the EU menu; 4 (Hot) becomes 3.
				case USA:
					if(currSelectedPosition > 13)
						currSelectedPosition = currSelectedPosition-3 ;
					else if(currSelectedPosition > 8)
						currSelectedPosition = currSelectedPosition-2;
					else if(currSelectedPosition > 3)
						currSelectedPosition = currSelectedPosition-1 ;
					break;
				// From Europe the positions grow back: 8 (Energies) is above 7, giving 10; 3 (Hot)
				// is above 2, giving 4.
				case EUROPE:
					if(currSelectedPosition > 11)
						currSelectedPosition = currSelectedPosition+3 ;
					else if(currSelectedPosition > 7)
						currSelectedPosition = currSelectedPosition+2 ;
					else if(currSelectedPosition > 2)
						currSelectedPosition = currSelectedPosition+1 ;
					break;
				default:
					break;
				}
				
				// Toggles on the stored country string: "us" goes to Europe and anything else to
				// USA. The store is updated before onCountryChange runs, so the subclass reload
				// reads the new country, and the activity then receives the remapped position.
				if(BarchartServices.getFutureCountry().contentEquals("us"))
				{
					BarchartServices.setFuturesCountry(BarchartServices.FUTURE_COUNTRY.EUROPE);
					imgCountryFlag .setImageResource(R.drawable.flag_eu);
					onCountryChange(BarchartServices.FUTURE_COUNTRY.EUROPE);
				}
				else
				{
					BarchartServices.setFuturesCountry(BarchartServices.FUTURE_COUNTRY.USA);
					imgCountryFlag .setImageResource(R.drawable.flag_us);
					onCountryChange(BarchartServices.FUTURE_COUNTRY.USA);
				}
				((FuturesActivity)getActivity()).onCountryChange(currSelectedPosition);
			}
			
		}
	};
	
	
	
	/**
	 * Returns null when the country is neither USA nor Europe, or when the chosen entry opens no
	 * fragment.
	 */
	public BaseFuturesFragment onSelected(int pos)
	{
		BaseFuturesFragment frg = null;
		switch (BarchartServices.getFuturesCountryAsType()) {
		case USA:
			frg = onUsaSelected(pos);
			break;
		case EUROPE:
			frg = onEuSelected(pos);
			break;
		default:
			break;
		}	
		
		return frg;
	}
	
	/**
	 * Position is recorded only when it is below 17 and not the skipped index, so actions such as
	 * share or support never overwrite it. Position 7 has no case and creates nothing; 17, 19, 20
	 * and 21 run an action and return null.
	 */
	public BaseFuturesFragment onUsaSelected (int pos)
	{
		int skippedPosition = 7;
		
		// The skipped index is 6 instead of 7 while the stored country is Europe.
		if(BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE)
			skippedPosition = 6;
		
		if(pos != skippedPosition && pos < 17)
			currSelectedPosition = pos;
		
		BaseFuturesFragment frg = null;

		switch (pos) {
		case 0:
			frg = new MarketOverviewFragment();
			break;
		case 1:
			frg = new MostActiveFragment();
			break;
		case 2:
			frg = new MomentumFragment();
			break;
		case 3:
			frg = new FuturesOpinion100Fragment(); 
			break;
		case 4:
			frg = new FuturesHotFragment();
			break;
		case 5:
			frg = new FuturesPerformanceLeaderFragment();
			break;
		case 6:
			frg = new FuturesHeatMapFragment();
			
			// The heat map is the only entry given arguments; it receives isFirstCall set to true.
			Bundle b = new Bundle();
			b.putBoolean("isFirstCall", true);
			frg.setArguments(b);
			break;
		case 8:
			frg = new AllComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.ALL);
			break;
		case 9:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.CURRENCIES);
			break;
			
		case 10:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.ENERGIES);
			break;
		case 11:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.FINANCIALS);
			break;
			
		case 12:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.GRAINS);
			break;
		case 13:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.INDICES);
			break;
			
		case 14:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.MEATS);
			break;
		case 15:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.METALS);
			break;
		case 16:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.SOFTS);
			break;
		case 17:
			premiumFeatures(getActivity());
			break;
		case 18:
			frg = new TraderFragment();
			break;
		case 19:
			shareThisApp(getActivity());
			break;
		case 20:
			supportThisApp(getActivity());
			break;
		case 21:
			Tutorial();
			break;
		default:
			break;
		}
		
		// popBackStack only enqueues a pop, so the count read on each pass stays the same and one
		// pop is queued per existing entry, clearing the whole stack before the new fragment goes
		// in.
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
	        fm.popBackStack();
	    }

		// Action-only entries leave the current content in place, though the back stack has still
		// been cleared.
		if(frg!=null)	
			getFragmentManager().beginTransaction().replace(R.id.frmFutures, frg).commit();

		return frg;
	}

	/**
	 * Same flow as onUsaSelected for the EU menu, which has no Opinion100, Currencies or Meats
	 * entries: positions below 14 are recorded, 6 has no case, and 14, 16, 17 and 18 are actions
	 * returning null.
	 */
	public BaseFuturesFragment onEuSelected (int pos)
	{
		int skippedPosition = 7;
		
		if(BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE)
			skippedPosition = 6;
		
		if(pos != skippedPosition && pos < 14)
			currSelectedPosition = pos;
		
		BaseFuturesFragment frg = null;

		switch (pos) {
		case 0:
			frg = new MarketOverviewFragment();
			break;
		case 1:
			frg = new MostActiveFragment();
			break;
		case 2:
			frg = new MomentumFragment();
			break;
		case 3:
			frg = new FuturesHotFragment();
			break;
		case 4:
			frg = new FuturesPerformanceLeaderFragment();
			break;
		case 5:
			frg = new FuturesHeatMapFragment();
			Bundle b = new Bundle();
			b.putBoolean("isFirstCall", true);
			frg.setArguments(b);
			break;
		case 7:
			frg = new AllComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.ALL);
			break;
		case 8:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.ENERGIES);
			break;
		case 9:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.FINANCIALS);
			break;
		case 10:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.GRAINS);
			break;
		case 11:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.INDICES);
			break;
		case 12:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.METALS);
			break;
		case 13:
			frg = new ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE.SOFTS);
			break;
		case 14:
			premiumFeatures(getActivity());
			break;
		case 15:
			frg = new TraderFragment();
			break;
		case 16:
			shareThisApp(getActivity());
			break;
		case 17:
			supportThisApp(getActivity());
			break;
		case 18:
			Tutorial();
			break;
		default:
			break;
		}
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
	        fm.popBackStack();
	    }

		if(frg!=null)	
			getFragmentManager().beginTransaction().replace(R.id.frmFutures, frg).commit();

		return frg;
	}
	
	/**
	 * Inserts the inflated header at index 0 of layoutContent and the ad view at index 1, keeping
	 * the ad in _adView. The flag is hidden and disabled on TraderFragment, whose title becomes
	 * "Futures Trading".
	 */
	public void InitializeHeader(View view)
	{
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_header,null);
		TextView txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeader);
		txtHeaderName .setText("Futures");
		btnMenu = (ImageView) headerView.findViewById(R.id.btn_menu);
		imgCountryFlag = (ImageView)headerView.findViewById(R.id.imgCountryFlag);
		imgCountryFlag.setOnClickListener(onCountryChange );
		btnMenu.setOnClickListener(menuClick);

		LinearLayout layoutContent = (LinearLayout)view.findViewById(R.id.layoutContent);
		layoutContent.addView(headerView, 0);
	    layoutContent.addView(_adView = addAdMob((Activity)view.getContext()),1);		

		imgCountryFlag.setVisibility(View.VISIBLE);
		if(BaseFuturesFragment.this instanceof TraderFragment)
		{
			imgCountryFlag.setVisibility(View.INVISIBLE);
			imgCountryFlag.setEnabled(false);
			txtHeaderName .setText("Futures Trading");
		}
		else
		{
			imgCountryFlag.setVisibility(View.VISIBLE);
			imgCountryFlag.setEnabled(true);
			txtHeaderName .setText("Futures");
		}
		
		switch (BarchartServices.getFuturesCountryAsType()) {
		case EUROPE:
			imgCountryFlag .setImageResource(R.drawable.flag_eu);
			break;
		case USA:
			imgCountryFlag .setImageResource(R.drawable.flag_us);
			// In the US menu, 3, 9 and 14 are Opinion100, Currencies and Meats, which have no EU
			// counterpart, so the flag is removed while one of them is selected.
			if(currSelectedPosition == 3 || currSelectedPosition == 9 || currSelectedPosition == 14)
				imgCountryFlag.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Pull-to-refresh reloads through onCountryChange with the current country; when
	 * pullTorefreshDisable is set the gesture mode is DISABLED, but the listener is still
	 * attached.
	 */
	public void initializePulltorefresh(PullToRefreshListView lstData)
	{
		if(pullTorefreshDisable)
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
		});
	}
	
	/**
	 * Same setup as the list overload, for a scroll view.
	 */
	public void initializePulltorefresh(PullToRefreshScrollView lstData)
	{
		if(pullTorefreshDisable)
			lstData.setMode(PullToRefreshBase.Mode.DISABLED);
		lstData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
		});	
	}
}

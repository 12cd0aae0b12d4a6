/*
 * Hosts the futures screen: a SlidingMenu with a FuturesMenuListFragment in frmMenu and, in
 * frmFutures, a content fragment that starts as a MarketOverviewFragment. Menu picks arrive
 * through onSortingSelected, which closes an open menu and then, after an AsyncSleep delay, asks
 * the BaseFuturesFragment in frmFutures to switch to the picked position. The fragment it returns
 * is kept in frgMarketOverview. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, reacts to purchase results: ad removal reloads currPos at once, and an opinion
 * purchase sets a flag that onResume turns into a switch to position 3.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.futures.fragment.BaseFuturesFragment;
import com.lorviro.app.futures.fragment.MarketOverviewFragment;
import com.lorviro.app.module.menu.FuturesMenuListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class FuturesActivity extends BaseFragmentActivity implements ICommonIntent {
	// Sliding menu
	SlidingMenu menu;
	/**
	 * Tracks the content fragment; AsyncSleep overwrites it with whatever onSelected returns, so
	 * after a switch it is the newly shown fragment.
	 */
	Fragment frgMarketOverview;
	FuturesMenuListFragment frgList;
	/**
	 * Last position given to onSortingSelected; the ad-removal broadcast reloads this position,
	 * and it is 0 before any pick.
	 */
	int currPos=0;
	//my Barchart broad cast receiver
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An open menu is closed first, so the content behind it is visible when it refreshes.
			if(menu.isMenuShowing()) {
				menu.toggle(true);
			}
			if (intent.getExtras()!= null){
			if (intent.getExtras().containsKey("ad_removal_new")) {
				// Zero delay: the content fragment is asked to reload the current position as soon
				// as the background task returns.
				new AsyncSleep (currPos,0).execute();
			}
			else if (intent.getExtras().containsKey("barchart_opinions")) {
				// Not acted on here; onResume performs the switch once the activity is back in
				// front.
				isAfterOpinionPurchased = true;
			}
			}
		}
	};

	/**
	 * Set by the receiver and consumed (cleared, then acted on) by onResume.
	 */
	private boolean isAfterOpinionPurchased;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_futures);
	    initializeView();
		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10); // 10dp		
		
		// Both fields are null on a fresh create, so new fragments are built and then placed into
		// their containers below.
		if (frgMarketOverview == null) {
			frgMarketOverview =  new MarketOverviewFragment();			
		}
		
		if (frgList == null) {
			frgList = new FuturesMenuListFragment();			
		}
		
		getSupportFragmentManager().beginTransaction().replace(R.id.frmFutures, frgMarketOverview).commit(); 
		getSupportFragmentManager().beginTransaction().replace(R.id.frmMenu, frgList).commit();
		//my Barchart broadcast receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("barchartinapp"));
	}
	
	/**
	 * Forwards the previous country position to the menu list; the null check covers calls made
	 * before onCreate has built it.
	 */
	public void onCountryChange(int previousCountryPosition) {
		if(frgList!=null){
			frgList.onCountrychange(previousCountryPosition);
		}
	}
	
	private void initializeView() {
		initializeFooter(FOOTER_TYPE.FUTURE);
	}
	
	public void onSortingSelected(int pos) {
		currPos=pos;
		// If the menu is open it is closed with animation, and the switch waits 500 ms. If it is
		// already closed, the adapter is told to mark pos directly and the switch runs with no
		// delay.
		int threadSleepTime = 500;
		if (menu.isMenuShowing()) 
			menu.toggle(true);
		else{
			if (frgList instanceof FuturesMenuListFragment)
			((FuturesMenuListFragment) frgList).getMenuAdapter().notifyDataSetChanged(pos);
			threadSleepTime = 0;
		}
		new AsyncSleep (pos,threadSleepTime).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu. Otherwise it refreshes the menu list and then does the
		// default back; the cast expects frmMenu to hold a FuturesMenuListFragment.
		if (menu != null && menu.isMenuShowing()) 
			menu.toggle(true);		
		else {
			((FuturesMenuListFragment) getSupportFragmentManager().findFragmentById(R.id.frmMenu)).notifyDatasetChanged();
			super.onBackPressed();
		}
			
	}
	
	public void openMenu() {
		menu.toggle(true);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/*
	 * Save frament state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Fragments are stored under the same keys that onRetoreInstanceState reads back; frgList
		// is stored without a null check.
		if (frgMarketOverview!=null)
			getSupportFragmentManager().putFragment(outState, "frgMarketOverview", frgMarketOverview);
		
		getSupportFragmentManager().putFragment(outState, "frgList", frgList);
	}

	/*
	 * retore frament state
	 */
	public void onRetoreInstanceState(Bundle inState) {
		// Reads back the two fragments saved by onSaveInstanceState, using the same keys.
		frgMarketOverview = getSupportFragmentManager().getFragment(inState, "frgMarketOverview");
		frgList = (FuturesMenuListFragment) getSupportFragmentManager().getFragment(inState, "frgList");		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isAfterOpinionPurchased){
			// The flag is cleared before the switch, so a later resume does not repeat it.
			isAfterOpinionPurchased = false;
			onSortingSelected(3);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Waits off the main thread, then in onPostExecute (main thread) asks the shown futures
	 * fragment to switch to pos.
	 */
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {

		int pos;
		int threadSleepTime;
		
		public AsyncSleep(int pos, int threadSleepTime) {
			super();
			this.pos = pos;
			this.threadSleepTime = threadSleepTime;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(threadSleepTime);
			} catch (Exception e) {
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only a BaseFuturesFragment in frmFutures is switched; any other fragment there
			// leaves everything unchanged.
			if (getSupportFragmentManager().findFragmentById(R.id.frmFutures) 
					instanceof BaseFuturesFragment)
			 frgMarketOverview = ((BaseFuturesFragment) getSupportFragmentManager().findFragmentById(R.id.frmFutures)).onSelected(pos);
			super.onPostExecute(result);
		}
	}
}

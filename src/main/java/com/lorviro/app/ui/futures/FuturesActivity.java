/*
 * Hosts the futures screen inside a SlidingMenu, with a MarketOverviewFragment in the content
 * frame R.id.frmFutures and a FuturesMenuListFragment in the menu frame R.id.fragment_menu. A
 * selection reported through onSortingSelected closes the menu if it is open. It then waits on an
 * AsyncTask and passes the position to whichever BaseFuturesFragment fills the content frame,
 * keeping the fragment it returns in frgMarketOverview. A local broadcast on "barchartinapp"
 * closes the menu and can replay the last selection, so currPos is the state that links these
 * paths.
 */
package com.lorviro.app.ui.futures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.futures.fragment.BaseFuturesFragment;
import com.lorviro.app.ui.futures.fragment.MarketOverviewFragment;
import com.lorviro.app.ui.menu.FuturesMenuListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class FuturesActivity extends BaseFragmentActivity implements ICommonIntent {
	SlidingMenu menu;
	Fragment frgMarketOverview;
	FuturesMenuListFragment frgList;
	/**
	 * Last position given to onSortingSelected, starting at 0; the broadcast receiver replays it
	 * with no delay.
	 */
	int currPos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_futures);
		initializeView();

		menu =(SlidingMenu) findViewById(R.id.slidingmenulayout);

		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);
		if(frgMarketOverview==null)
			frgMarketOverview= new MarketOverviewFragment();
		if(frgList==null){
			frgList= new FuturesMenuListFragment();
		}
		// The content frame and the menu frame each get their own transaction, and both commits
		// take effect after onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.frmFutures, frgMarketOverview).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu, frgList).commit();


		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("barchartinapp"));

	}



	/**
	 * Does nothing while frgList is null.
	 */
	public void onCountryChange(int type) {
		if(frgList!=null){
			frgList.onCountrychange(type);
		}
	}

	private void initializeView() {
		initializeFooter(FOOTER_TYPE.FUTURE);
	}

	/**
	 * With the menu open, it is closed with animation and the content update waits 500 ms. With
	 * the menu closed, the list highlights the position at once and the update runs with no wait.
	 */
	public void onSortingSelected(int position){
		currPos=position;
		int threadSleepTime=0;
		if(menu.isMenuShowing()){
			menu.toggle(true);
			threadSleepTime=500;
		}else{
			// The instanceof test is also false when frgList is null, which skips the highlight.
			if(frgList instanceof FuturesMenuListFragment){
				frgList.getMenuAdapter().notifyDataSetChanged(position);
			}
			threadSleepTime=0;
		}

		new AsyncSleep(position, threadSleepTime).execute();

	}

	/**
	 * Sleeps on a background thread, then onPostExecute runs on the UI thread and updates the
	 * content fragment; if that frame holds no BaseFuturesFragment, nothing changes.
	 */
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {
		int pos=0;
		int threadSleepTime=0;

		public AsyncSleep(int position, int threadSleepTime){
			this.pos=position;
			this.threadSleepTime=threadSleepTime;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Any exception during the sleep is swallowed, so onPostExecute still runs.
				Thread.sleep(threadSleepTime);
			} catch (Exception e) {}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Looks the fragment up by container id, so it acts on whatever currently fills
			// frmFutures, not on the stored reference.
			if(getSupportFragmentManager().findFragmentById(R.id.frmFutures) instanceof BaseFuturesFragment){
				frgMarketOverview=((BaseFuturesFragment)getSupportFragmentManager().findFragmentById(R.id.frmFutures)).onSelected(pos);
			}
			super.onPostExecute(result);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// Back first only closes an open menu; otherwise the menu list is refreshed before default
		// back handling. The menu frame must hold a FuturesMenuListFragment, as set in onCreate,
		// for the cast below.
		if((menu!=null && menu.isMenuShowing())){
			menu.toggle(true);
		}
		else{
			((FuturesMenuListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_menu)).notifyDatasetChanged();
			super.onBackPressed();
		}
	}

	public void openMenu(){
		menu.toggle(true);
	}

	public SlidingMenu getSlidingMenu(){
		return menu;
	}

	/**
	 * Stores both fragments under the keys "frgMarketOverview" and "frgList", which
	 * onRetoreInstanceState reads back.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(frgMarketOverview!=null)
			getSupportFragmentManager().putFragment(outState,
					"frgMarketOverview",frgMarketOverview);
		getSupportFragmentManager().putFragment(outState,
				"frgList",frgList);

	}

	public void onRetoreInstanceState(Bundle savedInstanceState) {
		frgMarketOverview= getSupportFragmentManager().getFragment(
				savedInstanceState,"frgMarketOverview");
		frgList= (FuturesMenuListFragment)getSupportFragmentManager().getFragment(
				savedInstanceState,"frgList");
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The menu is closed on every broadcast, whatever its extras.
			if(menu.isMenuShowing()){
				menu.toggle(true);
			}
			// Only an "ad_removal_new" extra replays the last selection, with zero delay.
			if(intent.getExtras()!=null&&intent.getExtras().containsKey("ad_removal_new")){
				new AsyncSleep(currPos, 0).execute();
			}
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// an action row (premium, share, support, tutorial) leaves no fragment here
		if (frgMarketOverview != null)
			getSupportFragmentManager().beginTransaction().remove(frgMarketOverview);
		super.onDestroy();
	}

}

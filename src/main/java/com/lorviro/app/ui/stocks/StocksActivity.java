/*
 * Hosts the stocks screen, with a sliding menu holding StocksMenuListFragment and a content
 * container frmStocks that starts with StocksMarketOverviewFragment. A sort choice goes to
 * onSortingSelected, which closes the menu or updates the menu adapter. Then, through AsyncSleep,
 * it passes the position to the BaseStocksFragment in frmStocks, and that fragment's onSelected
 * result becomes frgVolumeLeaders. A local "barchartinapp" broadcast closes the menu and, when its
 * extras carry "ad_removal_new", reapplies the current position right away. Back presses close the
 * menu before doing anything else.
 */
package com.lorviro.app.ui.stocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.menu.StocksMenuListFragment;
import com.lorviro.app.ui.stocks.fragments.BaseStocksFragment;
import com.lorviro.app.ui.stocks.fragments.StocksMarketOverviewFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class StocksActivity extends BaseFragmentActivity {

	public static final String TAG = "StocksActivity";

	/**
	 * frgVolumeLeaders tracks the content fragment and is replaced by each onSelected result;
	 * frgList is the menu fragment.
	 */
	Fragment frgVolumeLeaders, frgList;
	SlidingMenu menu;

	/* Currently selected position */
	int currPos = 0;

	/**
	 * Registered in onCreate after menu is assigned, because onReceive reads menu; it is
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (menu.isMenuShowing() == true) {
				menu.toggle(true);
			}
			if (intent.getExtras() != null && intent.getExtras().containsKey("ad_removal_new")) {
				// Zero delay, because the menu has already been closed without waiting.
				new AsyncSleep(currPos, 0).execute();
			}
		}

	};

	/******************************* ACTIVITY LIFECYCLE ***********************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_stocks);
		initializeView();

		/** Creating Sliding Menu **/
		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(1);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);

		if (frgVolumeLeaders == null) {
			frgVolumeLeaders = new StocksMarketOverviewFragment();
		}

		if (frgList == null)
			frgList = new StocksMenuListFragment();

		getSupportFragmentManager().beginTransaction().replace(R.id.frmStocks, frgVolumeLeaders).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu, frgList).commit();

		// Registered last, so a broadcast can never find menu still null.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {

		// Unregistered first, so no broadcast reaches the activity while it is torn down.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// an action row (premium, share, support, tutorial) leaves no fragment here
		if (frgVolumeLeaders != null)
			getSupportFragmentManager().beginTransaction().remove(frgVolumeLeaders);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void initializeView() {
		initializeFooter(FOOTER_TYPE.STOCKS);
	}

	/*******************************************************************************************************/

	public void onSortingSelected(int pos) {

		// Stays 0 when the menu is already closed, so the fragment update is not delayed.
		int timeForThread = 0;

		/*
		 * Save the current position
		 */
		currPos = pos;

		// With the menu open, closing it delays the content update by 500 ms. With it closed, the
		// menu adapter is told the new position right away.
		if (menu.isMenuShowing() == true) {
			menu.toggle(true);
			timeForThread = 500;
		} else {
			if (frgList instanceof StocksMenuListFragment) {
				final StocksMenuListFragment menuFrg = ((StocksMenuListFragment) frgList);
				menuFrg.getMenuAdapter().notifyDataSetChanged(pos);
			}
		}
		// The task captures currPos now, so a later selection starts its own task with its own
		// position.
		new AsyncSleep(currPos, timeForThread).execute();

	}

	public void openMenu() {
		menu.toggle(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open menu. Once it is closed, the menu list is
		// refreshed and the default back handling runs.
		if (menu != null && menu.isMenuShowing() == true) {
			menu.toggle(true);
			return;
		}
		// The cast relies on fragment_menu holding the StocksMenuListFragment placed there in
		// onCreate.
		StocksMenuListFragment stockMenuFrag = (StocksMenuListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		stockMenuFrag.notifyDatasetChanged();
		super.onBackPressed();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		if (frgVolumeLeaders != null)
			getSupportFragmentManager().putFragment(outstate, "frgVolumeLeaders", frgVolumeLeaders);

		getSupportFragmentManager().putFragment(outstate, "frgList", frgList);
	}

	/**
	 * Reads the same keys that onSaveInstanceState writes.
	 */
	public void onRetoreInstanceState(Bundle savedInstanceState) {
		frgVolumeLeaders = getSupportFragmentManager().getFragment(savedInstanceState, "frgVolumeLeaders");
		frgList = getSupportFragmentManager().getFragment(savedInstanceState, "frgList");
	}

	/**
	 * Sleeps for the given time, then passes the position to the current
	 * stocks fragment
	 **/
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {
		int pos, threadSleepTime;

		public AsyncSleep(int i_Pos, int i_sleepTime) {
			pos = i_Pos;
			threadSleepTime = i_sleepTime;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sleeping on the background thread keeps the UI thread free; an interrupted sleep
				// is ignored, and onPostExecute still runs.
				Thread.sleep(threadSleepTime);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing happens if frmStocks holds no fragment or one that is not a
			// BaseStocksFragment.
			if (getSupportFragmentManager().findFragmentById(R.id.frmStocks) instanceof BaseStocksFragment) {
				BaseStocksFragment baseFrag = (BaseStocksFragment) getSupportFragmentManager().findFragmentById(R.id.frmStocks);
				frgVolumeLeaders = baseFrag.onSelected(pos);
			}
			super.onPostExecute(result);
		}
	}

}

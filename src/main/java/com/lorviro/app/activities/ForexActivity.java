/*
 * Hosts a forex overview fragment in frmForex and a menu list fragment inside a sliding menu.
 * Choosing a menu position closes the menu if it is open, waits through AsyncSleep, then asks the
 * BaseForexFragment in frmForex to switch and keeps the fragment it returns. A local broadcast on
 * "barchartinapp" closes the menu and either reapplies currPos at once or flags a switch to
 * position 2 for the next onResume. The receiver is registered in onCreate and unregistered in
 * onDestroy.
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
import com.lorviro.app.module.forex.fragment.BaseForexFragment;
import com.lorviro.app.module.forex.fragment.ForexOverViewFragment;
import com.lorviro.app.module.menu.ForexMenuListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ForexActivity extends BaseFragmentActivity implements
		ICommonIntent {

	Fragment frgMarketOverview, frgList;
	int currPos = 0;
	SlidingMenu menu;
	/**
	 * Set by the "barchart_opinions" broadcast and consumed once by onResume.
	 */
	private boolean isAfterOpinionPurchased;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forex);
		initializeView();
		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);

		if (frgMarketOverview == null)
			frgMarketOverview = new ForexOverViewFragment();
		if (frgList == null)
			frgList = new ForexMenuListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmForex, frgMarketOverview).commit();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmMenu, frgList).commit();

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("barchartinapp"));
	}

	/**
	 * Saves both fragment references under the keys that onRetoreInstanceState reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (frgMarketOverview != null) {
			getSupportFragmentManager().putFragment(outState,
					"frgMarketOverview", frgMarketOverview);
		}

		getSupportFragmentManager().putFragment(outState, "frgList", frgList);
	}

	private void initializeView() {
		initializeFooter(FOOTER_TYPE.FOREX);
	}

	/**
	 * When the menu is open, it is toggled closed and the content switch waits 500 ms. When it is
	 * already closed, the menu adapter is told to mark pos directly and the switch runs with no
	 * wait.
	 */
	public void onSortingSelected(int pos) {
		int threadSleepTime = 500;
		currPos = pos;
		if (menu.isMenuShowing()) {
			menu.toggle(true);
		} else {
			if (frgList instanceof ForexMenuListFragment)
				((ForexMenuListFragment) frgList).getMenuAdapter()
						.notifyDataSetChanged(pos);
			threadSleepTime = 0;
		}

		new AsyncSleep(pos, threadSleepTime).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// A back press first closes an open menu. Otherwise it refreshes the menu list, assuming
		// frmMenu holds a ForexMenuListFragment, then leaves normally.
		if (menu != null && menu.isMenuShowing()) {
			menu.toggle(true);
		} else {
			((ForexMenuListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frmMenu)).notifyDatasetChanged();
			super.onBackPressed();
		}
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	public void openMenu() {
		menu.toggle(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isAfterOpinionPurchased) {
			isAfterOpinionPurchased = false;
			onSortingSelected(2);
		}
	}

	/**
	 * Sleeps on a background thread and then applies the selection on the UI thread in
	 * onPostExecute; an interrupted sleep is ignored.
	 */
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {

		int pos, threadSleepTime;

		public AsyncSleep(int pos, int time) {
			this.pos = pos;
			this.threadSleepTime = time;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(threadSleepTime);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getSupportFragmentManager().findFragmentById(
					R.id.frmForex) instanceof BaseForexFragment) {
				// onSelected returns the fragment now representing the overview, so later state
				// saving stores the current one.
				frgMarketOverview = ((BaseForexFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmForex)).onSelected(pos);
			}
			super.onPostExecute(result);
		}
	}

	public void onRetoreInstanceState(Bundle inState) {
		frgMarketOverview = getSupportFragmentManager().getFragment(inState,
				"frgMarketOverview");

		frgList = getSupportFragmentManager().getFragment(inState,
				"frgList");
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (menu.isMenuShowing())
				menu.toggle(true);

			// "ad_removal_new" reapplies the current position immediately, while
			// "barchart_opinions" defers a switch to position 2 until onResume.
			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("ad_removal_new")) {
					new AsyncSleep(currPos, 0).execute();
				} else if (intent.getExtras().containsKey("barchart_opinions")) {
					isAfterOpinionPurchased = true;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}

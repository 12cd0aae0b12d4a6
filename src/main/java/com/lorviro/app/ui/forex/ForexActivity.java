/*
 * Hosts the forex screens: a content fragment in frmForex and a menu list fragment inside a
 * sliding menu. onCreate restores or creates both fragments, places them in their containers and
 * registers a local broadcast receiver that onDestroy unregisters. Menu selections and broadcasts
 * carrying "ad_removal_new" go through AsyncSleep, which waits off the main thread and then asks
 * the BaseForexFragment in frmForex to switch content. The fragment it returns becomes
 * frgMarketOverview. currPos keeps the last selection so a broadcast can reload it.
 */
package com.lorviro.app.ui.forex;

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
import com.lorviro.app.ui.forex.fragment.BaseForexFragment;
import com.lorviro.app.ui.forex.fragment.ForexOverViewFragment;
import com.lorviro.app.ui.menu.ForexMenuListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ForexActivity extends BaseFragmentActivity implements ICommonIntent {

	Fragment frgMarketOverview;
	Fragment frgList;

	SlidingMenu menu;

	int currPos = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forex);

		initializeView();

		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);

		// Fragments saved in onSaveInstanceState are restored first, so new ones are created only
		// when none came back.
		if (savedInstanceState != null) {
			onRetoreInstanceState(savedInstanceState);
		}

		if (frgMarketOverview == null) {
			frgMarketOverview = new ForexOverViewFragment();
		}

		if (frgList == null) {
			frgList = new ForexMenuListFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.frmForex, frgMarketOverview).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu, frgList).commit();

		// Listens for "barchartinapp" broadcasts until onDestroy unregisters the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));

	}

	private void initializeView() {
		initializeFooter(BaseFragmentActivity.FOOTER_TYPE.FOREX);

	}

	/**
	 * With the menu open, it closes with animation and the switch waits 500 ms; with it closed,
	 * the menu adapter marks the new position at once and the switch follows without delay.
	 */
	public void onSortingSelected(int position) {
		currPos = position;
		int sleepTime = 0;
		if (menu.isMenuShowing()) {
			menu.toggle(true);
			sleepTime = 500;
		} else {
			if (frgList instanceof ForexMenuListFragment) {
				ForexMenuListFragment forexMenuListFragment = (ForexMenuListFragment) frgList;
				forexMenuListFragment.getMenuAdapter().notifyDataSetChanged(position);
			}
		}

		// wait for the menu to close before switching the content
		new AsyncSleep(position, sleepTime).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		if (menu != null && menu.isMenuShowing()) {
			menu.toggle(true);
		} else {

			// The menu list is refreshed before the default back handling runs.
			ForexMenuListFragment forexMenuListFragment = (ForexMenuListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
			forexMenuListFragment.notifyDatasetChanged();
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The overview fragment is saved only when set, while frgList is saved every time.
		if (frgMarketOverview != null)
			getSupportFragmentManager().putFragment(outState, "frgMarketOverview", frgMarketOverview);
		getSupportFragmentManager().putFragment(outState, "frgList", frgList);
	}

	public void onRetoreInstanceState(Bundle savedInstanceState) {
		// A key missing from the bundle yields null, which makes onCreate create a fresh fragment.
		frgMarketOverview = getSupportFragmentManager().getFragment(savedInstanceState, "frgMarketOverview");
		frgList = getSupportFragmentManager().getFragment(savedInstanceState, "frgList");
	}

	@Override
	public void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// an action row (premium, share, support, tutorial) leaves no fragment here
		if (frgMarketOverview != null)
			getSupportFragmentManager().beginTransaction().remove(frgMarketOverview);
		super.onDestroy();

	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (menu.isMenuShowing()) {
				menu.toggle(true);
			}

			// Only a broadcast carrying "ad_removal_new" reloads the current position, with no
			// delay; any other broadcast just closes the menu.
			if (intent.getExtras() != null && intent.getExtras().containsKey("ad_removal_new")) {
				new AsyncSleep(currPos, 0).execute();
			}
		}
	};

	private class AsyncSleep extends AsyncTask<Void, Void, Void> {
		int pos;
		int threadSleepTime;

		public AsyncSleep(int pos, int sleepTime) {
			this.pos = pos;
			this.threadSleepTime = sleepTime;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A sleep time of 0 returns at once; an interruption is ignored and the switch
				// still happens.
				Thread.sleep(threadSleepTime);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, and switching happens only when frmForex
			// holds a BaseForexFragment; the fragment it returns is what onSaveInstanceState later
			// saves.
			if(getSupportFragmentManager().findFragmentById(R.id.frmForex) instanceof BaseForexFragment) {
				BaseForexFragment fragment = (BaseForexFragment) getSupportFragmentManager().findFragmentById(R.id.frmForex);
				frgMarketOverview = fragment.onSelected(pos);
			}
			super.onPostExecute(result);
		}
	}
}

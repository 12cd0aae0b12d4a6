/*
 * Hosts the stocks screens: a sliding menu holds a list fragment in the menu frame, and a content
 * fragment fills the main frame. The image loader is set up on each creation. Picking a menu entry
 * goes through onSortingSelected, which closes the menu if it is open. After a background delay it
 * hands the position to whichever BaseStocksFragment is shown, and that fragment's return value
 * becomes the new content reference. currPos remembers the last position so purchase broadcasts
 * can replay it, and isAfterOpinionPurchased defers one replay until onResume.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.module.menu.StocksMenuListFragment;
import com.lorviro.app.stocks.fragments.BaseStocksFragment;
import com.lorviro.app.stocks.fragments.ScreenerCriteriaEditFragment;
import com.lorviro.app.stocks.fragments.StocksMarketOverviewFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class StocksActivity extends BaseFragmentActivity implements
		ICommonIntent {

	SlidingMenu menu;
	Fragment frgList;
	Fragment frgVolumeLeaders;
	private ImageLoaderConfiguration config;
	private boolean isAfterOpinionPurchased;

	/**
	 * Last position passed to onSortingSelected, starting at 0; the broadcast receiver re-sends it
	 * when its ad removal key arrives.
	 */
	int currPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocks);

		initializeView();
		initializeImgaeLoader();

		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(1);
		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);

		if (frgVolumeLeaders == null)
			frgVolumeLeaders = new StocksMarketOverviewFragment();

		if (frgList == null)
			frgList = new StocksMenuListFragment();

		// Both fragments go in with replace, so whatever occupied each frame is dropped; the
		// content frame starts on the market overview.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmStocks, frgVolumeLeaders)
				.commit();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmMenu, frgList).commit();

		// Must stay paired with the unregister in onDestroy, since the local broadcast manager is
		// a process-wide singleton that would otherwise keep this activity reachable.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("barchartinapp"));

	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Each click toggles the menu with animation; being public, it can be set as a listener from
	 * outside this class.
	 */
	public View.OnClickListener onWatchlistMenuClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menu.toggle(true);

		}
	};

	private void initializeView() {

		initializeFooter(FOOTER_TYPE.STOCKS);
	}

	/**
	 * With the menu open, the 500 ms delay lets the animated close run before the content changes;
	 * with it closed, the adapter is told the position at once and the delay drops to 0. For
	 * example, onSortingSelected(2) from the open menu closes it and calls onSelected(2) about
	 * half a second later.
	 */
	public void onSortingSelected(int pos) {
		int threadSleepTime = 500;
		currPos = pos;
		if (menu.isMenuShowing()) {
			menu.toggle(true);
		} else {
			if (frgList instanceof StocksMenuListFragment) {
				((StocksMenuListFragment) frgList).getMenuAdapter()
						.notifyDataSetChanged(pos);
			}
			threadSleepTime = 0;
		}
		new AsyncSleep(pos, threadSleepTime).execute();

	}

	/* Waits in the background, then tells the shown stocks fragment which entry was selected */
	private class AsyncSleep extends AsyncTask<Void, Void, Void> {
		int pos;
		int threadSleepTime;

		public AsyncSleep(int pos, int threadSleepTime) {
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
			// The fragment is looked up when the task finishes rather than taken from the field,
			// so one swapped in meanwhile still gets the position; other fragment types ignore it,
			// and frgVolumeLeaders then holds whatever onSelected returns.
			if (getSupportFragmentManager().findFragmentById(R.id.frmStocks) instanceof BaseStocksFragment)
				frgVolumeLeaders = ((BaseStocksFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmStocks)).onSelected(pos);
			super.onPostExecute(result);
		}
	}

	public void enableSliding() {
		menu.setSlidingEnabled(true);
	}

	public void disableSliding() {
		menu.setSlidingEnabled(false);
	}

	public boolean isSlideEnable() {
		return menu.isSlidingEnabled();
	}

	public void openMenu() {
		menu.toggle(true);
	}

	private void initializeImgaeLoader() {
		/* Creates a config for the image loader */
		File cacheDir = new File(Environment.getExternalStorageDirectory(),
				"barchart/cache");
		// Images go to an unbounded disc cache in a folder under external storage and to a memory
		// cache capped at 2,000,000 that evicts by use frequency, keeping one decoded size per
		// image; loading runs on up to 10 threads at priority NORM_PRIORITY - 2, which is 3.
		config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.memoryCache(new UsingFreqLimitedMemoryCache(2000000))
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(10)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();

		ImageLoader.getInstance().init(config);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 110 and 111 are forwarded, and only while the screener criteria
		// editor fills the content frame; every code still reaches the superclass afterwards.
		switch (requestCode) {

		case 110:
		case 111:
			if (getSupportFragmentManager().findFragmentById(R.id.frmStocks) instanceof ScreenerCriteriaEditFragment) {
				((ScreenerCriteriaEditFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmStocks)).handleIntent(
						requestCode, resultCode, data);
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the menu is shut does it refresh the menu list
		// and leave normally.
		if (menu != null && menu.isMenuShowing())
			menu.toggle(true);
		else {
			((StocksMenuListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frmMenu)).notifyDatasetChanged();
			super.onBackPressed();
		}
	}

	/**
	 * Returns the menu bound in onCreate, so it is null before then.
	 */
	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The content fragment is saved only when set; the menu fragment is saved under its own
		// key without a check.
		if (frgVolumeLeaders != null)
			getSupportFragmentManager().putFragment(outState,
					"frgVolumeLeaders", frgVolumeLeaders);
		getSupportFragmentManager().putFragment(outState, "frgList", frgList);
	}

	public void onRetoreInstanceState(Bundle inState) {
		frgVolumeLeaders = getSupportFragmentManager().getFragment(inState,
				"frgVolumeLeaders");
		frgList = getSupportFragmentManager().getFragment(inState, "frgList");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver's flag is consumed here once, so that purchase leads to a single
		// onSortingSelected(4) when the activity returns to the front.
		if (isAfterOpinionPurchased) {
			isAfterOpinionPurchased = false;
			onSortingSelected(4);
		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast closes an open menu first; the extras then choose between an immediate
			// replay of currPos and a flag handled in onResume, and a broadcast without extras
			// does nothing more.
			if (menu.isMenuShowing()) {
				menu.toggle(true);

			}
			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("ad_removal_new")) {
					// Zero delay, because the menu has already been closed above.
					new AsyncSleep(currPos, 0).execute();
				} else if (intent.getExtras().containsKey("barchart_opinions")) {
					isAfterOpinionPurchased = true;
				}
			}

		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}
}

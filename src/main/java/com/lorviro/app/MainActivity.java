/*
 * Hosts the main watchlist screen: a sliding menu layout with a WatchListFragment in frmWatchlist
 * and a WatchListMenuListFragment in frmMenu, reused from saved state when present. Header buttons
 * open the edit screen, toggle the menu, or open a dialog whose radio buttons read and write
 * per-watchtable sort and display settings through BarchartServices and then notify the watchlist
 * fragment. Results from started activities are routed back by request code. The ifDone flag ties
 * shouldRotateLandscape to the result for code 102, so a second chart screen is not launched while
 * the first is open.
 */
package com.lorviro.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.lorviro.app.activities.BaseFragmentActivity;
import com.lorviro.app.activities.ChartDetailActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData.WATCH_SORT_TYPE;
import com.lorviro.app.module.menu.WatchListMenuListFragment;
import com.lorviro.app.module.watchlist.WatchListFragment;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServices.WATCHLIST_DISPLAY_TYPE;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Vector;

public class MainActivity extends BaseFragmentActivity implements
		ICommonIntent {

	// Views
	private ImageLoaderConfiguration config;
	/**
	 * Found in onCreate; the toggle, sliding and back-press methods dereference it, so they assume
	 * onCreate has run.
	 */
	SlidingMenu menu;
	
	private ImageView btnEdit;
	private ImageView btnSort;
	LinearLayout layTopHeader;
	
	/**
	 * Shared by the header edit button and the dialog's txtEdit, which is why it dismisses the
	 * sort dialog first. A selected table with id 0 is replaced by the first stored table. The
	 * result comes back to onActivityResult under request code 100.
	 */
	private View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!BarchartServices.canAccessWatchlist(MainActivity.this))
				return;
			// Needed when the click comes from inside the dialog, so the dialog does not stay open
			// behind EditActivity.
			if(Sortalert != null && Sortalert.isShowing()){
				Sortalert.dismiss();
			}
			WatchTable table = BarchartServices.getSelectedWatchtable();
			if(table.getId() == 0){
				Vector<WatchTable> tables = BarchartServices.getAllWatchTables();
				if(tables == null || tables.size() == 0) {
					showToast("No watchlist present, please add one.");
					return;
				}
				table = tables.get(0);
			}
			Intent in = new Intent(MainActivity.this,EditActivity.class);
			in.putExtra("watchtable_json", table.toString());
			startActivityForResult(in , 100);
		}
	};
	
	
	/**
	 * Each click builds a fresh dialog view; the dialog is kept in Sortalert so the radio handlers
	 * can dismiss it.
	 */
	private View.OnClickListener sortClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!BarchartServices.canAccessWatchlist(MainActivity.this))
				return;
			Spannable span = new SpannableString("Save");
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")), 0, "Save".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Sortalert = new AlertDialog.Builder(MainActivity.this).setView(
					createSortView()).show();
		}
	};

	AlertDialog Sortalert;

	Fragment frgWatchList;
	Fragment frgList;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		if (b != null) {
			onRetoreInstanceState(b);
		}
		setContentView(R.layout.activity_main);
		
		AppsFlyerLib.sendTracking(this);

		initializeView();
		initializeImgaeLoader();

		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		menu.setShadowDrawable(R.drawable.shadow_right);
		menu.setShadowWidth(10);

		if (frgWatchList == null) {
			frgWatchList = new WatchListFragment();
		}
		if (frgList == null) {
			frgList = new WatchListMenuListFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmWatchlist, frgWatchList).commit();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frmMenu, frgList).commit();

		// Registered here and unregistered in onDestroy; both must use the same mMessageReceiver
		// instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("barchartinapp"));

	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		getSupportFragmentManager().putFragment(b, "frgWatchList", frgWatchList);
		getSupportFragmentManager().putFragment(b, "frgList", frgList);
	}

	/**
	 * Reads back the two fragments under the same keys that onSaveInstanceState writes.
	 */
	public void onRetoreInstanceState(Bundle b) {

		frgWatchList = getSupportFragmentManager().getFragment(b,
				"frgWatchList");
		frgList = getSupportFragmentManager().getFragment(b, "frgList");

	}

	RadioButton radList, radTile;
	TextView txtEdit;

	/**
	 * Inflates a new dialog layout on every call and reassigns all radio fields to its buttons, so
	 * the handlers always refer to the dialog most recently shown. The tags carry the enum each
	 * button stands for. Both setters must run after the fields are assigned, since they
	 * dereference every button.
	 */
	private View createSortView() {
		View view = getLayoutInflater().inflate(R.layout.alert_watchlist_edit, null);

		radList = (RadioButton) view.findViewById(R.id.radList);
		radTile = (RadioButton) view.findViewById(R.id.radTile);

		txtEdit = (TextView) view.findViewById(R.id.txtEdit);
		txtEdit.setOnClickListener(editClick);

		radList.setTag(WATCHLIST_DISPLAY_TYPE.LIST);
		radTile.setTag(WATCHLIST_DISPLAY_TYPE.TILES);

		radList.setOnClickListener(onWatchlistDisplayChange);
		radTile.setOnClickListener(onWatchlistDisplayChange);

		radSymbolName = (RadioButton) view.findViewById(R.id.radSymbol);
		radPriceChange = (RadioButton) view.findViewById(R.id.radPriceChange);
		radChange = (RadioButton) view.findViewById(R.id.radChange);
		radCustomSort = (RadioButton) view.findViewById(R.id.radCustomSort);
		radPctChange = (RadioButton) view.findViewById(R.id.radPctChange);

		radSymbolName.setTag(WATCH_SORT_TYPE.NAME);
		radPriceChange.setTag(WATCH_SORT_TYPE.PRICE);
		radChange.setTag(WATCH_SORT_TYPE.CHANGE);
		radPctChange.setTag(WATCH_SORT_TYPE.PCT_CHANGE);
		radCustomSort.setTag(WATCH_SORT_TYPE.CUSTOM);

		radSymbolName.setOnClickListener(onSortingChange);
		radPriceChange.setOnClickListener(onSortingChange);
		radChange.setOnClickListener(onSortingChange);
		radPctChange.setOnClickListener(onSortingChange);
		radCustomSort.setOnClickListener(onSortingChange);

		setSortChecked(BarchartServices
				.getWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId()));

		setWatchlistDisplayChecked(BarchartServices
				.getWatchtableDisplayType(BarchartServices
						.getSelectedWatchtableId()));

		return view;
	}

	RadioButton radSymbolName;
	RadioButton radPriceChange;
	RadioButton radChange;
	RadioButton radPctChange;
	RadioButton radCustomSort;

	/**
	 * Checks only the tapped button, then persists the sort type from whichever button is checked;
	 * if none of the first four is checked, PCT_CHANGE is stored. The fragment is then notified
	 * with the value read back from BarchartServices.
	 */
	private View.OnClickListener onSortingChange = new View.OnClickListener() {
		public void onClick(View v) {
			setSortChecked((WATCH_SORT_TYPE) v.getTag());

			if (radSymbolName.isChecked()) {
				BarchartServices.setWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId(), WATCH_SORT_TYPE.NAME);
			} else if (radPriceChange.isChecked()) {
				BarchartServices.setWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId(), WATCH_SORT_TYPE.PRICE);
			} else if (radChange.isChecked()) {
				BarchartServices.setWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId(), WATCH_SORT_TYPE.CHANGE);
			} else if (radCustomSort.isChecked()) {
				BarchartServices.setWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId(), WATCH_SORT_TYPE.CUSTOM);
			} else {
				BarchartServices.setWatchtableSortingType(BarchartServices
						.getSelectedWatchtableId(), WATCH_SORT_TYPE.PCT_CHANGE);
			}

			Sortalert.dismiss();

			onSortingSelected(BarchartServices
					.getWatchtableSortingType(BarchartServices
							.getSelectedWatchtableId()));
		}
	};

	/**
	 * Stores LIST when radList is checked and TILES otherwise. It then passes the current stored
	 * sort type to onSortingSelected, so the fragment is notified through the same entry point as
	 * a sort change.
	 */
	private View.OnClickListener onWatchlistDisplayChange = new View.OnClickListener() {
		public void onClick(View v) {
			setWatchlistDisplayChecked((WATCHLIST_DISPLAY_TYPE) v.getTag());

			if (radList.isChecked()) {
				BarchartServices.setWatchtableDisplayType(BarchartServices
						.getSelectedWatchtableId(),
						WATCHLIST_DISPLAY_TYPE.LIST);
			} else {
				BarchartServices.setWatchtableDisplayType(BarchartServices
						.getSelectedWatchtableId(),
						WATCHLIST_DISPLAY_TYPE.TILES);
			}
			Sortalert.dismiss();
			onSortingSelected(BarchartServices
					.getWatchtableSortingType(BarchartServices
							.getSelectedWatchtableId()));
		}
	};

	/**
	 * Clears both buttons first, so at most one ends up checked; a value matching neither case
	 * leaves both unchecked.
	 */
	public void setWatchlistDisplayChecked(WATCHLIST_DISPLAY_TYPE value) {
		radList.setChecked(false);
		radTile.setChecked(false);

		switch (value) {
		case LIST:
			radList.setChecked(true);
			break;
		case TILES:
			radTile.setChecked(true);
			break;
		}
	}

	/**
	 * Same pattern as setWatchlistDisplayChecked across the five sort buttons.
	 */
	public void setSortChecked(WATCH_SORT_TYPE value) {
		radSymbolName.setChecked(false);
		radPriceChange.setChecked(false);
		radChange.setChecked(false);
		radPctChange.setChecked(false);
		radCustomSort.setChecked(false);

		switch (value) {
		case NAME:
			radSymbolName.setChecked(true);
			break;
		case PRICE:
			radPriceChange.setChecked(true);
			break;
		case CHANGE:
			radChange.setChecked(true);
			break;
		case PCT_CHANGE:
			radPctChange.setChecked(true);
			break;
		case CUSTOM:
			radCustomSort.setChecked(true);
			break;
		}

	}

	private void initializeView() {
		layTopHeader = (LinearLayout) findViewById(R.id.layTopHeader);

		btnEdit = (ImageView) layTopHeader.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(editClick);

		btnMenu = (ImageView) layTopHeader.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(menuClick);
		
		btnSort = (ImageView) layTopHeader.findViewById(R.id.btnSort);
		btnSort.setOnClickListener(sortClick);

		initializeFooter(FOOTER_TYPE.WATCHLIST);
	}

	private ImageView btnMenu;

	private View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onWatchlistMenuClick.onClick(v);
		}
	};

	public View.OnClickListener onWatchlistMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menu.toggle(true);
		}
	};

	/**
	 * Forwards only when frmWatchlist currently holds a WatchListFragment; otherwise the value is
	 * dropped.
	 */
	public void onSortingSelected(WATCH_SORT_TYPE value) {

		if (getSupportFragmentManager().findFragmentById(R.id.frmWatchlist) instanceof WatchListFragment) {
			((WatchListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frmWatchlist))
					.onSortingSelected(value);
		}
	}

	/**
	 * Closes the menu, forwards the table to the watchlist fragment, then shows or hides the sort
	 * and edit buttons for that table.
	 */
	public void onWatchtableSelected(WatchTable table) {
		menu.toggle(true);
		if (getSupportFragmentManager().findFragmentById(R.id.frmWatchlist) instanceof WatchListFragment) {
			((WatchListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frmWatchlist))
					.onWatchtableSelected(table);
		}
		
		// -5 is the id of the futures trading watchlist, which cannot be sorted or edited
		if(table.getId() == -5L) {
			btnSort.setVisibility(View.INVISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			
			btnSort.setEnabled(false);
			btnEdit.setEnabled(false);
			TextView txt = (TextView) findViewById(R.id.txtWatchHeader);
			txt.setText("Futures Trading");
		} else {
			// Both visibility and enabled state are restored, since the -5 branch changed both.
			btnSort.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.VISIBLE);
			
			btnSort.setEnabled(true);
			btnEdit.setEnabled(true);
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

	private void initializeImgaeLoader() {
		// Disc cache lives under the external storage root at barchart/cache.
		File cacheDir = new File(
				Environment.getExternalStorageDirectory(),
				"barchart/cache");
		// The memory cache limit is 2000000 bytes, about 2 MB, and loader threads run at
		// NORM_PRIORITY - 2, which is 5 - 2 = 3.
		config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.memoryCache(new UsingFreqLimitedMemoryCache(2000000))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple()).build();
		// Sets up the process-wide ImageLoader singleton that other screens use through
		// getInstance.
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		// Code 100 is the EditActivity result and 102 the ChartDetailActivity result. Case 109 has
		// no break, so after forwarding it also runs the 102 branch and sets ifDone to true.
		switch (requestCode) {
		case 100:
			if (getSupportFragmentManager().findFragmentById(R.id.frmWatchlist) instanceof WatchListFragment) {
				((WatchListFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmWatchlist)).handleIntent(requestCode,
						resultCode, in);
			}
			break;
		case 109:
			if (getSupportFragmentManager().findFragmentById(R.id.frmWatchlist) instanceof WatchListFragment) {
				((WatchListFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmWatchlist)).handleIntent(requestCode,
						resultCode, in);
			}
			
		case 102:
			// Re-arms shouldRotateLandscape once the chart screen has returned.
			ifDone = true;
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, in);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when the menu is closed does the menu fragment
		// refresh and the default back handling run.
		if (menu != null && menu.isMenuShowing()) {
			menu.toggle(true);
		} else {
			((WatchListMenuListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frmMenu)).notifyDatasetChanged();
			super.onBackPressed();
		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	/**
	 * True while no chart screen started by shouldRotateLandscape is open.
	 */
	boolean ifDone = true;
	

	@Override
	public boolean shouldRotateLandscape(int orientation){
		// Launches ChartDetailActivity only when ifDone is set, the base class allows landscape,
		// and the watchlist adapter is showing a chart. The chart URL and chart object go in the
		// extras. ifDone is cleared before the launch and set again in onActivityResult for code
		// 102. The method returns false in every case.
		if(ifDone && super.shouldRotateLandscape(orientation)){
			try {
				if (getSupportFragmentManager().findFragmentById(R.id.frmWatchlist) instanceof WatchListFragment && ((WatchListFragment) getSupportFragmentManager()
						.findFragmentById(R.id.frmWatchlist)).getWatchListAdapter().isChartViewShowing()) {
					ifDone = false;
					Intent in = new Intent(this, ChartDetailActivity.class);
					Bundle bund = new Bundle();
					bund.putString("url", ((WatchListFragment) getSupportFragmentManager()
							.findFragmentById(R.id.frmWatchlist)).getWatchListAdapter().getChartUrl());
					bund.putSerializable("chart", ((WatchListFragment) getSupportFragmentManager()
							.findFragmentById(R.id.frmWatchlist)).getWatchListAdapter().getChart());
					in.putExtras(bund);
					startActivityForResult(in, 102);
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	/**
	 * Static and created once from the application context, so each new message replaces the text
	 * of the toast already shown instead of queueing another one.
	 */
	static Toast toast;
	@Override
	public void showToast(String msg) {
		if(toast == null){
			toast = Toast.makeText(getApplicationContext(), "",Toast.LENGTH_LONG);
		}
		toast.setText(msg);
		toast.show();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}
	
	@Override
	protected void onPause() {
		((WatchListFragment) frgWatchList).dismissProgress();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		((WatchListFragment) frgWatchList).dismissProgress();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}
}

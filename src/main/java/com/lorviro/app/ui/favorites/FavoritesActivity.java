/*
 * Hosts the favorites screen: a list fragment in the main container, a menu fragment inside a
 * SlidingMenu, and header buttons for the menu, the editor and a sort and display dialog. The edit
 * and sort actions first pass access and email-subscription checks in BarchartServices. Settings
 * picked in the dialog are stored through BarchartServices for the selected watch table, and then
 * the list fragment is told to re-sort. Results from the editor (code 100) and the chart detail
 * screen (code 102) come back through onActivityResult, which forwards them to the list fragment
 * or re-arms the rotation flag. The radio button fields exist only after createSortView has
 * inflated the dialog, so the listeners, setSortChecked and setWatchlistDisplayChecked rely on it
 * having run.
 */
package com.lorviro.app.ui.favorites;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.lorviro.app.EditActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.activities.ChartDetailActivity;
import com.lorviro.app.ui.menu.FavoritesMenuListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Vector;

public class FavoritesActivity extends BaseFragmentActivity implements ICommonIntent, View.OnClickListener {

	private static final String TAG = FavoritesActivity.class.getSimpleName();

	private LinearLayout layTopHeader;
	private SlidingMenu menu;
	/**
	 * Built by onSortClick and dismissed by both radio listeners and by onEditClick; it stays null
	 * until the sort button is first used.
	 */
	private AlertDialog sortAlert;

	private ImageView btnEdit;
	private ImageView btnMenu;
	private ImageView btnSort;

	private TextView txtEdit;
	private RadioButton radList;
	private RadioButton radTile;

	private RadioButton radSymbolName;
	private RadioButton radPriceChange;
	private RadioButton radChange;
	private RadioButton radPctChange;
	private RadioButton radCustomSort;

	/**
	 * Blocks repeated chart launches: it is cleared when shouldRotateLandscape starts the chart
	 * detail screen and set again when a result for code 102 or 109 arrives.
	 */
	boolean ifDone = true;
	/**
	 * Held as Fragment, so each cast is preceded by an instanceof check; it is saved and restored
	 * under the key "frgFavoritesList".
	 */
	private Fragment frgFavoritesList;
	private Fragment frgMenuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeView and the SlidingMenu lookup, because both
		// find their views in it.
		setContentView(R.layout.activity_main);
		AppsFlyerLib.getInstance().start(getApplicationContext());
		initializeView();
		menu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable((R.drawable.shadow_right));
		menu.setShadowWidth(10);

		// On recreation, the fragments stored by onSaveInstanceState are looked up under the same
		// keys. If the lookup throws IllegalStateException, the error is logged and the null
		// checks below create fresh instances.
		if (savedInstanceState != null) {
			try {
				frgFavoritesList = getSupportFragmentManager().getFragment(savedInstanceState,
						"frgFavoritesList");
				frgMenuList = getSupportFragmentManager().getFragment(savedInstanceState,
						"frgMenuList");
			} catch (IllegalStateException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		if (frgFavoritesList == null) {
			frgFavoritesList = new FavoritesListFragment();
		}
		if (frgMenuList == null) {
			frgMenuList = new FavoritesMenuListFragment();
		}

		// Each container gets its fragment in its own transaction, and replace swaps out whatever
		// fragment is already attached there.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_favorites_list, frgFavoritesList).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_menu, frgMenuList).commit();

		// The receiver is registered here and unregistered in onDestroy, which ties it to the
		// activity's lifetime.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("barchartinapp"));
	}

	@Override
	protected void onPause() {
		// Closes any progress indicator of the list fragment before the activity leaves the
		// foreground.
		if (frgFavoritesList instanceof FavoritesListFragment)
			if (frgFavoritesList != null)
				((FavoritesListFragment) frgFavoritesList).dismissProgress();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (frgFavoritesList instanceof FavoritesListFragment)
			if (frgFavoritesList != null)
				((FavoritesListFragment) frgFavoritesList).dismissProgress();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the getFragment lookups in onCreate.
		getSupportFragmentManager().putFragment(outState, "frgFavoritesList", frgFavoritesList);
		getSupportFragmentManager().putFragment(outState, "frgMenuList", frgMenuList);

		super.onSaveInstanceState(outState);
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 comes from onEditClick and code 102 from the chart launch in
		// shouldRotateLandscape. Code 109 is forwarded like 100 and also re-arms ifDone.
		switch (requestCode) {

		case 100: {
			// The fragment is read from the container rather than from the field, so the one
			// currently attached gets the result.
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list) instanceof FavoritesListFragment)
				((FavoritesListFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_favorites_list)).handleIntent(requestCode, resultCode, data);
		}
			break;
		case 102: {
			// Returning from the chart detail screen allows the next landscape launch.
			ifDone = true;
		}
			break;
		case 109: {
			if (getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list) instanceof FavoritesListFragment)
				((FavoritesListFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_favorites_list)).handleIntent(requestCode, resultCode, data);
			ifDone = true;
		}
			break;
		default: {

		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open sliding menu. Only when the menu is closed does it refresh the
		// menu list and leave the screen.
		if (menu != null && menu.isMenuShowing())
			menu.toggle(true);

		else {
			((FavoritesMenuListFragment) getSupportFragmentManager().findFragmentById(
					R.id.fragment_menu)).notifyDatasetChanged();
			super.onBackPressed();
		}

	}

	@Override
	public boolean shouldRotateLandscape(int type) {
		// The chart detail screen is launched only when ifDone is set, the base class allows
		// rotation, and the list's adapter is showing a chart. The method returns false on every
		// path.
		if (ifDone)
			if (super.shouldRotateLandscape(type)) {

				try {
					if (getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list) instanceof FavoritesListFragment) {
						if (((FavoritesListFragment) getSupportFragmentManager().findFragmentById(
								R.id.fragment_favorites_list)).getWatchListAdapter().isChartViewShowing()) {
							// The flag is cleared before the launch so that later rotation
							// callbacks do nothing until onActivityResult sees code 102.
							ifDone = false;
							Intent intent = new Intent(FavoritesActivity.this, ChartDetailActivity.class);
							Bundle bundle = new Bundle();
							// The adapter's chart URL and chart object are passed as the extras
							// "url" and "chart".
							bundle.putString(
									"url",
									((FavoritesListFragment) getSupportFragmentManager().findFragmentById(
											R.id.fragment_favorites_list)).getWatchListAdapter().getChartUrl());
							bundle.putSerializable(
									"chart",
									((FavoritesListFragment) getSupportFragmentManager().findFragmentById(
											R.id.fragment_favorites_list)).getWatchListAdapter().getChart());
							intent.putExtras(bundle);
							startActivityForResult(intent, 102);
						}
					}
				} catch (Exception e) {

				}

			}
		return false;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The sort dialog's Edit link opens the same editor as the header button.
		if (id == R.id.btnEdit || id == R.id.txtEdit) {
			onEditClick();
		} else if (id == R.id.btnSort) {
			onSortClick();
		} else if (id == R.id.btn_menu) {
			onMenuClick();
		}
	}

	private void initializeView() {
		layTopHeader = (LinearLayout) findViewById(R.id.lay_top_header);
		btnEdit = (ImageView) layTopHeader.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		btnMenu = (ImageView) layTopHeader.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(this);

		btnSort = (ImageView) layTopHeader.findViewById(R.id.btnSort);
		btnSort.setOnClickListener(this);

		initializeFooter(FOOTER_TYPE.WATCHLIST);
	}

	/**
	 * menu is assigned in onCreate, so these three helpers must not run before it.
	 */
	public void enableSliding() {
		menu.setSlidingEnabled(true);
	}

	public void disableSliding() {
		menu.setSlidingEnabled(false);
	}

	public boolean isSlideEnable() {
		return menu.isSlidingEnabled();
	}

	private View.OnClickListener onSortingChange = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked button's tag, set in createSortView, goes to setSortChecked, which
			// leaves only that button checked. The chain below maps the checked button back to a
			// sort type, with PCT_CHANGE taken when none of the other four is checked.
			setSortChecked((WatchData.WatchSortType) v.getTag());
			if (radSymbolName.isChecked())
				BarchartServices.setWatchtableSortingType(BarchartServices.getSelectedWatchtableId(),
						WatchData.WatchSortType.NAME);
			else if (radPriceChange.isChecked())
				BarchartServices.setWatchtableSortingType(BarchartServices.getSelectedWatchtableId(),
						WatchData.WatchSortType.PRICE);
			else if (radChange.isChecked())
				BarchartServices.setWatchtableSortingType(BarchartServices.getSelectedWatchtableId(),
						WatchData.WatchSortType.CHANGE);
			else if (radCustomSort.isChecked())
				BarchartServices.setWatchtableSortingType(BarchartServices.getSelectedWatchtableId(),
						WatchData.WatchSortType.CUSTOM);
			else
				BarchartServices.setWatchtableSortingType(BarchartServices.getSelectedWatchtableId(),
						WatchData.WatchSortType.PCT_CHANGE);
			// The dialog closes first, then the list fragment re-sorts using the type read back
			// from storage for the selected table.
			sortAlert.dismiss();
			onSortingSelected(BarchartServices.getWatchtableSortingType(BarchartServices.getSelectedWatchtableId()));
		}
	};
	private View.OnClickListener onWatchlistDisplayChange = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a checked radList maps to LIST; any other state is saved as TILES.
			setWatchlistDisplayChecked((BarchartServices.WATCHLIST_DISPLAY_TYPE) v.getTag());
			if (radList.isChecked())
				BarchartServices.setWatchtableDisplayType(BarchartServices.getSelectedWatchtableId(),
						BarchartServices.WATCHLIST_DISPLAY_TYPE.LIST);
			else
				BarchartServices.setWatchtableDisplayType(BarchartServices.getSelectedWatchtableId(),
						BarchartServices.WATCHLIST_DISPLAY_TYPE.TILES);
			sortAlert.dismiss();
			// After a display change, the list fragment is notified through onSortingSelected with
			// the unchanged stored sort type.
			onSortingSelected(BarchartServices.getWatchtableSortingType(BarchartServices.getSelectedWatchtableId()));
		}
	};

	public void setWatchlistDisplayChecked(BarchartServices.WATCHLIST_DISPLAY_TYPE type) {
		// Both buttons are cleared first, so at most one ends up checked. type must not be null,
		// because a switch on a null enum throws NullPointerException.
		radList.setChecked(false);
		radTile.setChecked(false);

		switch (type) {
		case LIST:
			radList.setChecked(true);
			break;
		case TILES:
			radTile.setChecked(true);
			break;
		}

	}

	public void setSortChecked(WatchData.WatchSortType type) {
		// Same pattern as the display choice: clear all five, then check the one matching type.
		radSymbolName.setChecked(false);
		radPriceChange.setChecked(false);
		radChange.setChecked(false);
		radPctChange.setChecked(false);
		radCustomSort.setChecked(false);

		switch (type) {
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

	public void onSortingSelected(WatchData.WatchSortType type) {
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list) instanceof FavoritesListFragment)
			((FavoritesListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list))
					.onSortingSelected(type);
	}

	public void onWatchTableSelected(WatchTable table) {
		// The menu closes before the list fragment loads the chosen table. The header sort and
		// edit buttons are then shown and enabled.
		menu.toggle(true);
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list) instanceof FavoritesListFragment)
			((FavoritesListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_favorites_list))
					.onWatchTableSelected(table);
		btnSort.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.VISIBLE);
		btnSort.setEnabled(true);
		btnEdit.setEnabled(true);
	}

	private void onEditClick() {

		if (sortAlert != null && sortAlert.isShowing())
			sortAlert.dismiss();

		// This check is shared with onSortClick. With access but an expired subscription, or
		// without access and with an empty management email, only the subscription alert appears.
		// Example: no access and an email set skips this branch and reaches the activation check
		// below.
		if ((BarchartServices.canAccessWatchlist() && (BarchartServices.isEmailSubscriptionTimeExpired() == true))
				|| (!BarchartServices.canAccessWatchlist() && BarchartServices.getWatchManagementEmail().isEmpty())) {
			BarchartServices.showEmailSubscriptionAlert(this);
			return;
		}

		if (!BarchartServices.canAccessWatchlist() && !BarchartServices.getWatchManagementEmail().isEmpty()) {
			BarchartServices.checkEmailActivation(this);
			return;
		}

		WatchTable table = BarchartServices.getSelectedWatchtable();
		// When the selected table's id is 0, the first of all tables is edited instead. A null or
		// empty list shows a toast and stops.
		if (table.getId() == 0) {
			Vector<WatchTable> tables = BarchartServices.getAllWatchTables();
			if (tables == null || tables.size() == 0) {
				showToast("No favorites present, please add one.");

				return;
			}
			table = tables.get(0);
		}

		Intent intent = new Intent(this, EditActivity.class);
		// The editor receives the table's toString form under "watchtable_json" and reports back
		// with request code 100.
		intent.putExtra("watchtable_json", table.toString());
		startActivityForResult(intent, 100);

	}

	private void onSortClick() {

		if ((BarchartServices.canAccessWatchlist() && (BarchartServices.isEmailSubscriptionTimeExpired() == true))
				|| (!BarchartServices.canAccessWatchlist() && BarchartServices.getWatchManagementEmail().isEmpty())) {
			BarchartServices.showEmailSubscriptionAlert(this);
			return;
		}

		if (!BarchartServices.canAccessWatchlist() && !BarchartServices.getWatchManagementEmail().isEmpty()) {
			BarchartServices.checkEmailActivation(this);
			return;
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		// show returns the dialog, which is kept so that later clicks can dismiss it. Each opening
		// inflates a new view with new radio buttons.
		sortAlert = dlg.setView(createSortView()).show();
	}

	public void onMenuClick() {
		menu.toggle(true);
	}

	private View createSortView() {
		// Inflated with a null parent because the view becomes the dialog's content.
		View v = getLayoutInflater().inflate(R.layout.alert_watchlist_edit, null);

		radList = (RadioButton) v.findViewById(R.id.radList);
		radTile = (RadioButton) v.findViewById(R.id.radTile);
		txtEdit = (TextView) v.findViewById(R.id.txtEdit);

		// The Edit link goes through onClick to onEditClick, which dismisses this dialog before
		// opening the editor.
		txtEdit.setOnClickListener(this);

		// Tags carry the enum each button stands for, and the shared listeners read them back with
		// getTag.
		radList.setTag(BarchartServices.WATCHLIST_DISPLAY_TYPE.LIST);
		radTile.setTag(BarchartServices.WATCHLIST_DISPLAY_TYPE.TILES);

		radList.setOnClickListener(onWatchlistDisplayChange);
		radTile.setOnClickListener(onWatchlistDisplayChange);

		// Watchlist Sort
		radSymbolName = (RadioButton) v.findViewById(R.id.radSymbol);
		radPriceChange = (RadioButton) v.findViewById(R.id.radPriceChange);
		radChange = (RadioButton) v.findViewById(R.id.radChange);
		radCustomSort = (RadioButton) v.findViewById(R.id.radCustomSort);
		radPctChange = (RadioButton) v.findViewById(R.id.radPctChange);
		radSymbolName.setTag(WatchData.WatchSortType.NAME);
		radPriceChange.setTag(WatchData.WatchSortType.PRICE);
		radChange.setTag(WatchData.WatchSortType.CHANGE);
		radPctChange.setTag(WatchData.WatchSortType.PCT_CHANGE);
		radCustomSort.setTag(WatchData.WatchSortType.CUSTOM);
		radSymbolName.setOnClickListener(onSortingChange);
		radPriceChange.setOnClickListener(onSortingChange);
		radChange.setOnClickListener(onSortingChange);
		radPctChange.setOnClickListener(onSortingChange);
		radCustomSort.setOnClickListener(onSortingChange);

		// The initial checks come from the values stored for the selected table, so the dialog
		// opens showing the current settings.
		setSortChecked(BarchartServices.getWatchtableSortingType(BarchartServices.getSelectedWatchtableId()));
		setWatchlistDisplayChecked(BarchartServices.getWatchtableDisplayType(BarchartServices
				.getSelectedWatchtableId()));

		return v;
	}
}

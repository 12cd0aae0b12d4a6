/*
 * Shows the symbols of the selected watchtable in a pull-to-refresh expandable list, with an ad
 * view and a promo panel in the header. getWatchList clears the shown data, shows a progress
 * dialog and starts an asynchronous GetWatchListApiCall. On a valid response, listener calls
 * onSortingSelected, which reads the loaded rows from GetWatchListApiCall's static accessors,
 * sorts them and has showWatchList build an adapter for the table's display type.
 * onWatchtableSelected handles menu choices: id 0 and negative ids are actions, and other ids are
 * tables to load. Local broadcasts registered in initializeControls, and removed in onDestroyView,
 * trigger reloads, purchase updates and group collapses.
 */
package com.lorviro.app.module.watchlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.activities.BaseFragmentActivity;
import com.lorviro.app.activities.SearchActivity;
import com.lorviro.app.activities.TutorialsActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.futures.fragment.BaseFragment;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.module.menu.WatchListMenuListFragment;
import com.lorviro.app.service.apicall.GetAppPurchaseApiCall;
import com.lorviro.app.service.apicall.GetWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.Collections;
import java.util.Vector;

public class WatchListFragment extends BaseFragment implements ICommonIntent {

	public final static String TAG = "WatchListFragment";

	LinearLayout layTopHeader, laySearch;
	Animation fadeIn;
	/**
	 * Rows currently on screen: replaced whole by onSortingSelected, and emptied in place by
	 * getWatchList before each reload.
	 */
	protected Vector<WatchData> watchData;
	/**
	 * Rebuilt by showWatchList on each successful load, so it stays null until the first one
	 * completes.
	 */
	protected BaseMiniScreensExpandableListAdapter adapter;
	/**
	 * Created in initializeControls, shown by getWatchList, and closed by listener or
	 * dismissProgress.
	 */
	ProgressDialog progress;
	private PullToRefreshExpandableListView exListWatch;
	private GetWatchListApiCall watchListService;
	ImageView imgCancel;
	View mainView, admobView, layTraderPromo;
	WebView webTrader;

	View _adView;

	/**
	 * Result handler for every watchlist load, whether it came from the menu, a pull, a broadcast
	 * or an activity result.
	 */
	private Servicable.ServiceListener listener = new Servicable.ServiceListener() {
		@Override
		public void onComplete(final Servicable<?> data) {
			// The dialog and the pull indicator are both closed before the response is checked, so
			// a failed load never leaves them open.
			progress.dismiss();
			exListWatch.onRefreshComplete();
			if (data.getResponce().isValid()) {
				// Re-applies the sort type stored for the selected table; that path reads the
				// fresh rows and rebuilds the adapter.
				onSortingSelected(BarchartServices
						.getWatchtableSortingType(BarchartServices
								.getSelectedWatchtableId()));
			} else {
				// The call can finish after the fragment is detached, when getActivity returns
				// null and no toast can be made.
				if (getActivity() != null)
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Given to each adapter as its tap handler: the tap changes the shared display state, then
	 * visible rows redraw and fade in the changed columns.
	 */
	private OnClickListener onviewSettingChange = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			BarchartServices.performWatchTap();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			animateNewState();
		}
	};

	/**
	 * Chooses the adapter class from the display type saved for the selected watchtable; with no
	 * rows loaded the list keeps its current adapter.
	 */
	private void showWatchList() {
		if (watchData != null) {

			switch (BarchartServices.getWatchtableDisplayType(BarchartServices
					.getSelectedWatchtableId())) {
			case LIST:
				adapter = new WatchlistAdapterList(getActivity(), watchData,
						getFragmentManager(), onviewSettingChange);
				break;
			case TILES:
				// The tiles adapter also receives the inner list view itself.
				adapter = new WatchlistAdapterTiles(getActivity(), watchData,
						getFragmentManager(), onviewSettingChange, exListWatch
								.getRefreshableView());
				break;
			}

			exListWatch.getRefreshableView().setAdapter(adapter);
		}

	}

	public BaseMiniScreensExpandableListAdapter getWatchListAdapter() {
		return adapter;
	}

	/**
	 * Fades in the value columns of the rows now on screen after a display change, reusing the
	 * shared fadeIn animation.
	 */
	private void animateNewState() {
		try {
			final int first = exListWatch.getRefreshableView()
					.getFirstVisiblePosition();
			final int last = exListWatch.getRefreshableView()
					.getLastVisiblePosition();
			for (int i = first; i < last; i++) {
				// child views are indexed relative to the first visible position
				final View v = exListWatch.getRefreshableView()
						.getChildAt(i - first);
				if (v != null) {
					if (v.findViewById(R.id.txtPetchange) != null)
						v.findViewById(R.id.txtPetchange).startAnimation(fadeIn);
					// The current tap picks which view fades: 0 and 1 use txtChange, 2 and 3 use
					// txtChange1, and any other value fades only txtPetchange.
					switch (BarchartServices.getCurrentTap()) {
					case 0:
						if (v.findViewById(R.id.txtChange) != null)
							v.findViewById(R.id.txtChange).startAnimation(fadeIn);
						break;
					case 1:
						if (v.findViewById(R.id.txtChange) != null)
							v.findViewById(R.id.txtChange).startAnimation(fadeIn);
						break;
					case 2:
					case 3:
						if (v.findViewById(R.id.txtChange1) != null)
							v.findViewById(R.id.txtChange1).startAnimation(fadeIn);
						break;
					}
				}
			}
		} catch (final NullPointerException e) {
		}

	}

	/**
	 * CUSTOM reads the custom-ordered list and every other type reads the sorted list, both filled
	 * by the last GetWatchListApiCall; the result is then sorted by WatchData's natural order
	 * before display. A null list leaves the screen unchanged.
	 */
	public void onSortingSelected(final WatchData.WATCH_SORT_TYPE sortType) {
		switch (sortType) {
		case CUSTOM:
			watchData = GetWatchListApiCall.getcustomWatchlist();
			break;
		default:
			watchData = GetWatchListApiCall.getSortedWatchData();
			break;
		}
		if (watchData != null) {
			Collections.sort(watchData);
			showWatchList();
		}
	}

	/**
	 * Each selection sets currPos to 0 and hides the promo panel, so the panel stays visible only
	 * after choosing id -5. Id 0 opens a naming dialog, but only when canAccessWatchlist allows
	 * it. Ids -1 to -4 start the share, support, premium and tutorial flows. Any other id is
	 * stored as the selected table and loaded.
	 */
	public void onWatchtableSelected(final WatchTable table) {
		currPos = 0;
		layTraderPromo.setVisibility(View.GONE);
		if (table.getId() == 0) {
			if (BarchartServices
					.canAccessWatchlist((BaseFragmentActivity) getActivity())) {

				final AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								dismisskeyboard(edWatchlist);
							}
						});

				alert.setPositiveButton("Create",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								final String watchName = edWatchlist.getText()
										.toString().trim();

								// The builder's buttons close the dialog on click, so an empty
								// name reopens it by calling this method again with the same id 0
								// table.
								if (TextUtils.isEmpty(watchName)) {
									showToast("Watchlist name should not be empty");
									onWatchtableSelected(table);
								} else if (BarchartServices
										.isWatchtableNameExists(watchName)) {
									// A duplicate name only shows a toast; the dialog closes and
									// no table is created.
									showToast("This watchlist already exists. Please choose another name.");
								} else {
									dismisskeyboard(edWatchlist);
									// The new table is created, made the selected one, highlighted
									// in the menu, and then loaded.
									final WatchTable watchTable = BarchartServices
											.makeNewWatchtable(getActivity(),
													watchName);
									BarchartServices
											.setSelectedWatchtableId(watchTable
													.getId());
									final WatchListMenuListFragment frag = (WatchListMenuListFragment) getFragmentManager()
											.findFragmentById(R.id.frmMenu);
									frag.loadFreshData(watchTable.getId());

									getWatchList(watchTable);
								}
							}
						});

				alert.setTitle("Watchlist Name:");
				alert.setCancelable(false);
				final View watchview = getActivity().getLayoutInflater()
						.inflate(R.layout.alert_watchlistname, null);
				// Kept in a field because the button callbacks read the text at click time and
				// dismisskeyboard needs its window token.
				edWatchlist = (EditText) watchview
						.findViewById(R.id.edWatchName);
				alert.setView(watchview);
				alert.create().show();
				edWatchlist.requestFocus();
				final InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Forces the keyboard open for the name field; Cancel and Create hide it again
				// through dismisskeyboard.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else if (table.getId() == -1)
			shareThisApp(getActivity());
		else if (table.getId() == -2)
			supportThisApp(getActivity());
		else if (table.getId() == -3)
			premiumFeatures(getActivity());
		else if (table.getId() == -4) {
			final Intent in = new Intent(getActivity(), TutorialsActivity.class);
			in.putExtra("isFromHome", true);
			getActivity().startActivity(in);
		} else if (table.getId() == -5) {
			layTraderPromo.setVisibility(View.VISIBLE);
		} else {
			BarchartServices.setSelectedWatchtableId(table.getId());
			getWatchList(table);
		}
	}

	/**
	 * Any failure, such as a null activity after detaching, is swallowed, so hiding the keyboard
	 * never interrupts the caller.
	 */
	void dismisskeyboard(final EditText myEditText) {
		try {
			final InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		} catch (final Exception x) {
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.watchlist, null);
		initializeControls();
		return mainView;
	}

	/**
	 * Load this watchlist data.
	 * 
	 * @param watchTable
	 *            WatchTable object
	 */
	private void getWatchList(WatchTable watchTable) {
		try {
			// Empties the shown rows and refreshes the menu before the load. The block is wrapped
			// so that a missing menu fragment does not stop the load.
			if (watchData != null)
				watchData.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			final WatchListMenuListFragment frag = (WatchListMenuListFragment) getFragmentManager()
					.findFragmentById(R.id.frmMenu);
			frag.loadFreshData(watchTable.getId());
		} catch (final Exception t) {

		}

		// Id 0 means no real table is selected, so the first stored table is used; with none
		// stored, a toast appears and no request is made.
		if (watchTable.getId() == 0) {
			final Vector<WatchTable> table = BarchartServices
					.getAllWatchTables();
			if (table == null || table.size() == 0) {
				showToast("No watchlist present, please add one.");
				return;
			} else
				watchTable = table.get(0);
		}
		if (getActivity().findViewById(R.id.txtWatchHeader) != null)
			((TextView) getActivity().findViewById(R.id.txtWatchHeader))
					.setText(watchTable.getName());
		// The dialog is shown before the request starts; listener dismisses it when the request
		// completes.
		progress.show();
		watchListService = new GetWatchListApiCall();
		watchListService.setWatchTableSymbol(watchTable.getSymbols());
		watchListService.runAsync(listener);
		// A purchase-status request runs with every load; its null listener means its result is
		// not handled here.
		final GetAppPurchaseApiCall getAppPurchaseApiCall = new GetAppPurchaseApiCall(
				null);
		getAppPurchaseApiCall.runAsync(null);
	}

	/**
	 * Shows the ad view unless the ad upgrade flag is set.
	 */
	void refershAdMob() {
		if (!BarchartServices.isAdmobUpgrade()) {
			admobView.setVisibility(View.VISIBLE);
		} else {
			admobView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume so an upgrade bought elsewhere hides the ad on return.
		refershAdMob();
	}

	private void initializeControls() {
		layTraderPromo = mainView.findViewById(R.id.layTraderPromo);
		webTrader = (WebView) mainView.findViewById(R.id.webTrader);
		webTrader.loadUrl("http://content.example/static/trader-promo-android.html");
		// Consuming long clicks on the promo page stops the WebView's long-press handling.
		webTrader.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webTrader.setLongClickable(false);
		layTopHeader = (LinearLayout) mainView.findViewById(R.id.layTopHeader);
		// The ad view is made once per fragment instance and reused; a view can belong to only one
		// parent, so it is detached from the old header before being added at the top of the new
		// one.
		if (admobView == null)
			admobView = _adView = BaseFragment.addAdMob(getActivity());
		if (admobView.getParent() != null)
			((ViewGroup) admobView.getParent()).removeView(admobView);
		layTopHeader.addView(admobView, 0);
		// One shared 500 ms fade used for all views in animateNewState.
		fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		progress = new ProgressDialog(getActivity());
		progress.setMessage("Loading, please wait");
		// Not cancelable, so the user waits until listener dismisses it.
		progress.setCancelable(false);
		exListWatch = (PullToRefreshExpandableListView) mainView
				.findViewById(R.id.exListWatch);
		exListWatch.setVerticalFadingEdgeEnabled(false);
		exListWatch.getRefreshableView().setOnGroupExpandListener(
				onGroupExpandListener);
		exListWatch.getRefreshableView()
				.setOnGroupClickListener(onGroupClick);
		exListWatch.setOnTouchListener(onWatchTouch);
		// A pull reloads the selected table; listener later ends the pull indicator.
		exListWatch
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							final PullToRefreshBase<ExpandableListView> refreshView) {
						getWatchList(BarchartServices.getSelectedWatchtable());
					}
				});
		laySearch = (LinearLayout) mainView.findViewById(R.id.laySearch);
		laySearch.setOnClickListener(searchClick);
		// The first load starts while the view is being created, before onResume.
		getWatchList(BarchartServices.getSelectedWatchtable());
		refershAdMob();

		imgCancel = (ImageView) mainView.findViewById(R.id.imgCancel);
		// Registered with every new view and removed in onDestroyView, so each registration is
		// paired with the view's lifecycle.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMessageReceiver, new IntentFilter("barchartinapp"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mAddSymbolReceiver,
				new IntentFilter("barchartaddsymbol"));
	}

	/**
	 * Keeps at most one group open: opening a new group collapses the one in prev, which is -1
	 * when none is open.
	 */
	private OnGroupExpandListener onGroupExpandListener = new OnGroupExpandListener() {
		@Override
		public void onGroupExpand(final int groupPosition) {
			if (prev != groupPosition && prev != -1)
				((ExpandableListView) exListWatch.getRefreshableView())
						.collapseGroup(prev);
			prev = groupPosition;
		}
	};

	private OnClickListener searchClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final Intent in = new Intent(getActivity(), SearchActivity.class);
			in.putExtra("isWatchlistSearch", true);
			// Request code 101 matches a case in handleIntent that reloads the table on RESULT_OK.
			getActivity().startActivityForResult(in, 101);
		}
	};

	Interpolator mInterpolator = new DecelerateInterpolator();

	/**
	 * Codes 100, 109 and 101 all reload the selected table on RESULT_OK; other codes and results
	 * are ignored.
	 */
	public void handleIntent(final int requestCode, final int resultCode,
			final Intent intent) {
		switch (requestCode) {
		case 100:
		case 109:
			if (resultCode == Activity.RESULT_OK)
				getWatchList(BarchartServices.getSelectedWatchtable());
			break;
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				getWatchList(BarchartServices.getSelectedWatchtable());
			}
			break;
		}
	}

	int currPos = 4;

	/**
	 * Any touch on the list re-enables sliding in the host activity, which must be a MainActivity
	 * for the cast; returning false lets the list still handle the touch.
	 */
	private View.OnTouchListener onWatchTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((MainActivity) getActivity()).enableSliding();
			return false;
		}
	};
	EditText edWatchlist = null;
	int prev = -1;
	/**
	 * Returning true consumes the click, so a row with an invalid symbol type never expands; a
	 * position outside watchData keeps the default expand behavior.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClick = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(final ExpandableListView parent,
				final View v, final int groupPosition, final long id) {
			if (watchData != null && watchData.size() > groupPosition) {
				final WatchData selectedSymbolDetail = watchData
						.get(groupPosition);
				if (!selectedSymbolDetail.isValidSymbolType()) {
					showToast("Invalid Symbol");
					return true;
				}
			}
			return false;
		}
	};

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mAddSymbolReceiver);
		super.onDestroyView();
	}

	/**
	 * Handles in-app purchase broadcasts: an opinions or strategies extra collapses the open
	 * group, ad_removal_new hides the ad, and receiver_tag sends the matching purchase to the
	 * adapter.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("barchart_opinions")
						|| intent.getExtras().containsKey("trading_strategies"))
					if (prev != -1)
						((ExpandableListView) exListWatch
								.getRefreshableView()).collapseGroup(prev);
				if (intent.getExtras().containsKey("ad_removal_new")) {
					if (admobView != null)
						admobView.setVisibility(View.GONE);
				}

				if (intent
						.getExtras()
						.getString("receiver_tag")
						.equalsIgnoreCase("receiver_tag_miniscreens_opinion"))
					adapter.onOpinionPurchase();
				if (intent
						.getExtras()
						.getString("receiver_tag")
						.equalsIgnoreCase("receiver_tag_miniscreens_trading"))
					adapter.onTradingPurchase();
			}
		}
	};

	/**
	 * Every add-symbol broadcast reloads the selected table, whatever its extras hold.
	 */
	private BroadcastReceiver mAddSymbolReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			getWatchList(BarchartServices.getSelectedWatchtable());
		}
	};

	/**
	 * Works before initializeControls has created the dialog and when it is already closed.
	 */
	public void dismissProgress() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
	}
}

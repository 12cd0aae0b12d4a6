/*
 * Shows the quotes of the selected favorites table in a pull-to-refresh expandable list, building
 * either a list adapter or a tile adapter depending on that table's display type. Every reload
 * goes through getWatchList, which empties the current rows, refreshes the side menu and header,
 * shows a progress dialog with a five-second auto-dismiss, and starts an async quote fetch. That
 * fetch's listener closes the dialog and calls onSortingSelected, which picks, sorts and binds the
 * new data. Pull-to-refresh, add-symbol broadcasts, forwarded activity results and menu table
 * selections all end in getWatchList, while onWatchTableSelected also routes zero and negative ids
 * to list creation, sharing, support, tutorials or the promo panel. The two local broadcast
 * receivers are registered in onCreateView and unregistered in onDestroyView.
 */
package com.lorviro.app.ui.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAppPurchaseApiCall;
import com.lorviro.app.service.apicall.GetWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.activities.SearchActivity;
import com.lorviro.app.ui.activities.TutorialsActivity;
import com.lorviro.app.ui.favorites.adapter.BaseMiniScreensExpandableListAdapter;
import com.lorviro.app.ui.favorites.adapter.FavoriteAdapterList;
import com.lorviro.app.ui.favorites.adapter.FavoriteAdapterTiles;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.menu.FavoritesMenuListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.Collections;
import java.util.Vector;

/**
 * Fragment state is driven by static service calls for the selected table id, its display type and
 * its sort type, so the fragment itself keeps only the current rows, adapter and view references.
 */
public class FavoritesListFragment extends BaseFragment implements ICommonIntent {

    public static final String TAG = "FavoritesListFragment";

    /**
     * Watch data currently shown in the list
     */
    protected Vector<WatchData> watchData;

    // views
    private PullToRefreshExpandableListView listOfWatch;
    private View layTraderPromo;
    private WebView webTrader;
    private LinearLayout laySearch;
    private LinearLayout layTopHeader;
    private ImageView imgCancel;
    protected BaseMiniScreensExpandableListAdapter adapter;
    private Animation fadeIn;
    private ProgressDialog progress;

    private int currPos = 4;
    /**
     * Null until the create-list dialog is inflated in onWatchTableSelected; the dialog's buttons
     * read and hide the keyboard for this field.
     */
    private EditText edWatchlist = null;
    private GetWatchListApiCall watchListService;
    /**
     * Group index of the last expanded row, with -1 meaning none; onGroupExpandListener uses it to
     * collapse the previously open group.
     */
    private int prev = -1;

    /**
     * Created when the fragment is constructed; it only schedules and cancels
     * progressDismissRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Pull to refresh list listener
     */
    private PullToRefreshBase.OnRefreshListener<ExpandableListView> onPullToRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> listview) {
            // watch for refresh
            getWatchList(BarchartServices.getSelectedWatchtable());
        }
    };

    /**
     * Service listener on when watch data is received
     */
    private Servicable.ServiceListener listener = new Servicable.ServiceListener() {
        @Override
        public void onComplete(Servicable<?> apiCall) {
            // The delayed auto-dismiss may not have run yet, so the dialog is closed here on both
            // the valid and the failed path.
            dismissProgress();
            // interface call to refresh done
            listOfWatch.onRefreshComplete();

            // On a valid response the selected table's stored sort type decides which list
            // onSortingSelected loads; on failure the rows cleared by getWatchList stay empty and
            // a toast is shown only while the fragment is still attached.
            if(apiCall.getResponse().isValid()) {
                onSortingSelected(BarchartServices.getWatchtableSortingType(BarchartServices.getSelectedWatchtableId()));

            } else if(getActivity() != null){
                Toast.makeText(getActivity(), "There was a problem connecting to Marketboard. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * On view setting change listener. Switches the watch tap, refreshes the list and animates the changed values
     */
    private View.OnClickListener onviewSettingChange = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // inform base that watch list changes tap
            BarchartServices.performWatchTap();

            // Rebinding first lets the visible rows show the new tap's values before
            // animateNewState fades them in.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            animateNewState();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.watchlist, null);

        // initialize controls
        initializeControls(v);

        // Watch for message regarding feature purchase
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("barchartinapp"));

        // Watch for add symbol
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddSymbolReceiver,
                new IntentFilter("barchartaddsymbol"));

        return v;
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        // Must pair with the registrations in onCreateView so neither receiver can call
        // getWatchList or the adapter after the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddSymbolReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Cancels the pending auto-dismiss so it cannot fire after the fragment is paused, then
        // closes any dialog still showing.
        handler.removeCallbacks(progressDismissRunnable);
        dismissProgress();
        super.onPause();
    }

    /**
     * Initializing views
     *
     * @param v
     */
    private void initializeControls(View v) {
        layTraderPromo = (View) v.findViewById(R.id.layTraderPromo);

        webTrader = (WebView) v.findViewById(R.id.webTrader);
        // Preloads the promo page into the promo layout, which onWatchTableSelected shows only for
        // the id -5 menu entry and hides for every other entry.
        webTrader.loadUrl("http://promo.example/static/trader-promo-android.html");
        // Consuming the long click and disabling long-clickability suppresses the web view's own
        // long-press handling such as text selection.
        webTrader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webTrader.setLongClickable(false);
        layTopHeader = (LinearLayout) v.findViewById(R.id.lay_top_header);

        // A single fade from transparent to opaque over 500 ms, shared by every view animated in
        // animateNewState.
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        // Not cancelable by the user; it is closed by the service listener, the five-second
        // runnable, onPause or onDestroyView.
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading, please wait");
        progress.setCancelable(false);

        listOfWatch = (PullToRefreshExpandableListView) v.findViewById(R.id.list_of_watch);
        // Expand and click listeners go on the inner ExpandableListView, while touch and refresh
        // listeners go on the pull-to-refresh wrapper.
        listOfWatch.getRefreshableView().setOnGroupExpandListener(onGroupExpandListener);
        listOfWatch.getRefreshableView().setOnGroupClickListener(onGroupClick);
        listOfWatch.setOnTouchListener(onWatchTouch);
        listOfWatch.setOnRefreshListener(onPullToRefreshListener);

        laySearch = (LinearLayout) v.findViewById(R.id.search_control);
        laySearch.setOnClickListener(searchClick);

        // we finally get data here
        getWatchList(BarchartServices.getSelectedWatchtable());

        imgCancel = (ImageView) v.findViewById(R.id.imgCancel);
    }

    /**
     * Showing watch list. Here we add different adapter based on the current watch display type
     */
    private void showWatchList() {
        // With no data the current adapter is kept; otherwise a new adapter is built on every
        // call, so sorting or reloading always rebinds the whole list.
        if(watchData != null) {
            switch (BarchartServices.getWatchtableDisplayType(BarchartServices.getSelectedWatchtableId())) {
                case LIST:
                    adapter = new FavoriteAdapterList(getActivity(), watchData, getFragmentManager(), onviewSettingChange);
                    break;
                case TILES:
                    // The tile adapter also receives the inner list view, unlike the list adapter.
                    adapter = new FavoriteAdapterTiles(getActivity(), watchData, getFragmentManager(), onviewSettingChange, listOfWatch.getRefreshableView());
                    break;
            }
            listOfWatch.getRefreshableView().setAdapter(adapter);
        }
    }

    /**
     * {@link #showWatchList()}
     * @return
     */
    public BaseMiniScreensExpandableListAdapter getWatchListAdapter() {
        // Returns the adapter last built by showWatchList, or null before the first successful
        // load.
        return adapter;
    }

    // animating the change of state
    private void animateNewState() {
        try {
            View v;
            // Walks from the first visible position up to, but not including, the last visible one
            // and fades the percent-change view of each row found.
            int pos = listOfWatch.getRefreshableView().getFirstVisiblePosition();
            int lastVisible = listOfWatch.getRefreshableView().getLastVisiblePosition();

            for (int i = pos; i < lastVisible; i++) {
                v = listOfWatch.getRefreshableView().getChildAt(i);
                if (v != null) {
                    if (v.findViewById(R.id.txtPetchange) != null) {
                        v.findViewById(R.id.txtPetchange).startAnimation(fadeIn);
                    }

                    // Taps 0 and 1 fade txtChange, taps 2 and 3 fade txtChange1, and any other tap
                    // value animates only the percent change.
                    switch (BarchartServices.getCurrentTap()) {
                        case 0:
                            if (v.findViewById(R.id.txtChange) != null) {
                                v.findViewById(R.id.txtChange).startAnimation(fadeIn);
                            }
                            break;
                        case 1:
                            if (v.findViewById(R.id.txtChange) != null) {
                                v.findViewById(R.id.txtChange).startAnimation(fadeIn);
                            }
                            break;
                        case 2:
                        case 3:
                            if (v.findViewById(R.id.txtChange1) != null) {
                                v.findViewById(R.id.txtChange1).startAnimation(fadeIn);
                            }
                            break;
                        default:
                            break;
                        
                    }

                }
            }
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Sorting by watch data sorting type
     *
     * @param sortType
     */
    public void onSortingSelected(final WatchData.WatchSortType sortType) {
        // fetch new list of sorted watch data from GetWatchListApiCall
        switch (sortType) {
            // CUSTOM takes the user's custom list; every other sort type takes the service's
            // sorted data.
            case CUSTOM:
                watchData = GetWatchListApiCall.getcustomWatchlist();
                break;
            default:
                watchData = GetWatchListApiCall.getSortedWatchData();
                break;
        }

        if(watchData != null) {
            // Both sources are then sorted by WatchData's natural ordering before the adapter is
            // rebuilt; a null result leaves the screen unchanged.
            Collections.sort(watchData);
            showWatchList();
        }
    }

    /**
     * Watch table selection event. Here we also show dialog to add a favorite name
     * @param table
     */
    public void onWatchTableSelected(final WatchTable table) {
        // Any menu choice hides the promo panel first, so only id -5 leaves it visible.
        currPos = 0;
        layTraderPromo.setVisibility(View.GONE);

        // User clicked the Add Watch option
        if (table.getId() == 0) {
            // Add new table, then request it
            if((BarchartServices.canAccessWatchlist() && BarchartServices.isEmailSubscriptionTimeExpired()) || (!BarchartServices.canAccessWatchlist() && BarchartServices.getWatchManagementEmail().isEmpty())) {
                // subscription expired or no user email. Show email subscription alert
                BarchartServices.showEmailSubscriptionAlert((BaseFragmentActivity) getActivity());
            } else if (!BarchartServices.canAccessWatchlist() && !BarchartServices.getWatchManagementEmail().isEmpty()) {
                // Only check if email is activated if watchlist not accessible and if have user email
                BarchartServices.checkEmailActivation((BaseFragmentActivity) getActivity());
            } else {
                // Reached only when the watchlist is accessible and the email subscription has not
                // expired; the two branches above cover every other combination of access and
                // stored email.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hides the keyboard that was forced open when the dialog appeared.
                        dismisskeyboard(edWatchlist);
                    }
                });
                builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty trimmed name shows a toast and calls this method again with the
                        // same add entry to reopen the dialog; a duplicate name only shows a
                        // toast, and the dialog closes as the button press normally does.
                        final String newWatchName = edWatchlist.getText().toString().trim();

                        if (TextUtils.isEmpty(newWatchName)) {
                            showToast("Favorite list name should not be empty");
                            onWatchTableSelected(table);
                        } else if (BarchartServices.isWatchtableNameExists(newWatchName)){
                            showToast("This Favorite list already exists. Please choose another name.");
                        } else {
                            dismisskeyboard(edWatchlist);
                            // The new table is created, made the selected one, marked in the side
                            // menu and then loaded, so later reloads that read the selected table
                            // use it.
                            WatchTable newTable = BarchartServices.makeNewWatchtable(getActivity(), newWatchName);
                            BarchartServices.setSelectedWatchtableId(newTable.getId());
                            ((FavoritesMenuListFragment)getFragmentManager().findFragmentById(R.id.fragment_menu)).loadFreshData(newTable.getId());
                            getWatchList(newTable);
                        }
                    }
                });

                builder.setTitle("Favorite List Name:");
                builder.setCancelable(false);

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View promptsView = inflater.inflate(R.layout.alert_watchlistname, null);
                edWatchlist = (EditText) promptsView.findViewById(R.id.edWatchName);

                builder.setView(promptsView);
                AlertDialog d = builder.create();
                d.show();

                // Focus is requested after show so the forced keyboard attaches to the name field.
                edWatchlist.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why
                // Cancel and a successful Create call dismisskeyboard.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else if (table.getId() == -1){
            // share this app
            shareThisApp(getActivity());
        } else if (table.getId() == -2){
            // support this app
            supportThisApp(getActivity());
        } else if (table.getId() == -4){
            // Tutorial
            Intent intent = new Intent(getActivity(), TutorialsActivity.class);
            // Tells the tutorials screen it was opened from this home list.
            intent.putExtra("isFromHome", true);
            getActivity().startActivity(intent);
        } else if (table.getId() == -5){
            // trader promo. show the promo layout
            layTraderPromo.setVisibility(View.VISIBLE);
        } else {
            // select the watch table
            BarchartServices.setSelectedWatchtableId(table.getId());
            // Any other id is a real table: it becomes the selected one and its quotes are
            // fetched.
            getWatchList(table);
        }
    }

    /**
     * Hides the soft keyboard for the given field; any failure, such as a detached fragment or a
     * null field, is swallowed.
     */
    void dismisskeyboard(EditText edText) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Getting data(watch list quotes from server) for the selected watch table
     *
     * @param watchtable
     */
    private void getWatchList(WatchTable watchtable) {
        // clear any previous data
        try {
            // Clearing in place and notifying empties the visible list immediately, before the new
            // fetch returns.
            if (watchData != null) {
                watchData.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // clear data in left menu
            ((FavoritesMenuListFragment)getFragmentManager().findFragmentById(R.id.fragment_menu))
                    .loadFreshData(watchtable.getId());

        } catch (Exception ex) {}

        // Id 0 is the add entry rather than a stored table, so it falls back to the first stored
        // table; with none stored a toast is shown and nothing is fetched or displayed as loading.
        if (watchtable.getId() == 0) {
            Vector<WatchTable> loadTables = BarchartServices.getAllWatchTables();
            if (loadTables == null || loadTables.size() == 0) {
                showToast("No favorites present, please add one.");
                return;
            }
            watchtable = loadTables.get(0);
        }
        
        // The header lives in the activity's layout, so it is updated only when that view exists.
        if(getActivity().findViewById(R.id.txtWatchHeader) != null) {
            // change title
            ((TextView) getActivity().findViewById(R.id.txtWatchHeader)).setText(watchtable.getName());
        }
        // show loading progress
        showProgress();
        // Closes the dialog after 5000 ms even if the service callback never arrives; a normal
        // response closes it sooner through the listener.
        handler.postDelayed(progressDismissRunnable, 5 * 1000);

        // Creates 2 server calls for watch quotes and user purchase information
        watchListService = new GetWatchListApiCall();
        // The quote call gets the table's symbols and reports to listener; the purchase call runs
        // with no listener, so its result is not handled here.
        watchListService.setWatchTableSymbol(watchtable.getSymbols());
        watchListService.runAsync(listener);
        new GetAppPurchaseApiCall(null).runAsync(null);
    }

    private View.OnClickListener searchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("isWatchlistSearch", true);
            // Request code 101 comes back through handleIntent when the host activity forwards its
            // results.
            getActivity().startActivityForResult(intent, 101);
        }
    };

    private View.OnTouchListener onWatchTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((FavoritesActivity)getActivity()).enableSliding();
            // Returning false leaves the touch to the list, so scrolling and pull-to-refresh still
            // work.
            return false;
        }
    };

    /**
     * Click event when expanding a group in our list view. Collapses the previously expanded group
     */
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int position) {

            // Expanding group 2 while group 0 is open collapses 0 and sets prev to 2; expanding
            // the same group again collapses nothing.
            if (prev != position) {
                if (prev != -1) {
                    (listOfWatch.getRefreshableView()).collapseGroup(prev);
                }
            }
            prev = position;
        }
    };

    /**
     * Group click event. Here we check symbol type validity and do not allow
     * non valid symbol types to expand.
     */
    private ExpandableListView.OnGroupClickListener onGroupClick = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
            boolean isValidGroupType = true;
            // Returning true consumes the click so the group does not expand; the size check keeps
            // an out-of-range group index from reaching watchData.
            if (watchData != null && watchData.size() > i &&
                    !watchData.get(i).isValidSymbolType()){
                showToast("Invalid Symbol");
                isValidGroupType = false;
            }
            return !isValidGroupType;
        }
    };

    /**
     * Message receiver. Here we receive broadcast when a purchase has been done
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {

                if (intent.getExtras().containsKey("trading_strategies")) {
                }

                // Only the miniscreens trading tag is forwarded, letting the current adapter react
                // to that purchase.
                if (intent.getExtras().getString("receiver_tag").
                                equalsIgnoreCase("receiver_tag_miniscreens_trading")) {
                    adapter.onTradingPurchase();
                }
            }
        }
    };

    /**
     * Whenever a symbol is added, an intent broadcast comes into here to reload the watch
     */
    private BroadcastReceiver mAddSymbolReceiver = new BroadcastReceiver() {
        // Reloads the selected table so a symbol added elsewhere appears in the list.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Run new service call. Just get what is now in the current data
            getWatchList(BarchartServices.getSelectedWatchtable());
        }
    };

    /**
     * Intent handling from outer activities
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        // Results for request codes 100, 101 and 109 reload the selected table only on RESULT_OK;
        // every other code or result is ignored.
        switch (requestCode) {
            case 100:
            case 101:
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    getWatchList(BarchartServices.getSelectedWatchtable());
                }
                break;
        }
    }

    private Runnable progressDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
        }
    };

    /**
     * Show progress
     */
    private void showProgress() {
        // Skips show when the dialog is already up, since several reload triggers can overlap.
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Dismiss progress
     */
    public void dismissProgress() {
        // Dismisses only while the activity is neither finishing nor destroyed and the fragment
        // still has a view; otherwise the dialog is left alone.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (getView() != null) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }
}

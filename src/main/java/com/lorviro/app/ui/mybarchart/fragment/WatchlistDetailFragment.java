/*
 * Shows quotes for one watchlist's symbols in a pull-to-refresh expandable list. getInstance puts
 * a symbol string and the watchlist's position into the arguments; onCreateView reads them, builds
 * the list and calls onUpdateData, which hands the symbols to a GetWatchListApiCall and runs it
 * with this fragment as listener. onComplete builds a new adapter from the sorted watch data. A
 * pull to refresh first fetches all watchlists again, rebuilds the symbol string from the one at
 * itemPosition and only then runs onUpdateData.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorviro.app.R;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.model.Watchlist;
import com.lorviro.app.model.WatchlistResponse;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.service.apicall.GetWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.ActionBarBaseActivity;
import com.lorviro.app.ui.fragment.ParentFragment;
import com.lorviro.app.ui.mybarchart.adapter.WatchlistDetailListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchlistDetailFragment extends ParentFragment
		implements Servicable.ServiceListener {
	
	/**
	 * Created on the first onUpdateData and reused, with its symbol string reset before each run.
	 */
	private GetWatchListApiCall watchListService;
	private PullToRefreshExpandableListView watchlistView;
	private WatchlistDetailListAdapter symbolListAdapter;
	private Vector<WatchData> symbolData;

	private static final String ARG_WATCHLIST_ID = "ARG_WATCHLIST_ID";
	private static final String ARG_SYMBOLS = "ARG_SYMBOLS";
	private static final String ARG_ITEM_POSITION = "ARG_ITEM_POSITION";
	/**
	 * These two fields belong to each instance. Its arguments or pull-to-refresh result
	 * overwrite them for that instance only.
	 */
	private String watchlistSymbols;
	private int itemPosition;

	/**
	 * Values go into the arguments bundle rather than fields so they are still there when Android
	 * recreates the fragment.
	 */
	public static Fragment getInstance(String symbols, int position) {
		Fragment mFragment = new WatchlistDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SYMBOLS, symbols);
		args.putInt(ARG_ITEM_POSITION, position);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must run before onUpdateData below, or the service would receive a null symbol string.
		extractArguments();
		View mainView = inflater.inflate(
				R.layout.fragment_watchlist_detail, null);
		watchlistView = mainView
				.findViewById(R.id.list_of_watch);
		progressView = mainView.findViewById(R.id.progress_layout);
		watchlistView.setOnRefreshListener(onRefreshListener);
		View headerView = inflater.inflate(R.layout.header_symbols_list, null);
		watchlistView.getRefreshableView().addHeaderView(headerView);
		onUpdateData();
		return mainView;
	}

	private PullToRefreshBase.OnRefreshListener<ExpandableListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			getUpdatedWatchlistSymbolsAndThenUpdateData();
		}
	};

	private void getUpdatedWatchlistSymbolsAndThenUpdateData(){
		BarchartApiService.getInstance().getWatchlist().enqueue(new Callback<WatchlistResponse>() {

			@Override
			public void onResponse(Call<WatchlistResponse> call, Response<WatchlistResponse> response) {
				if (response != null && response.isSuccessful() && response.body() != null){
					//get the response body
					List<Watchlist> watchlistData = response.body().getWatchlistData();
					// The stored position indexes the freshly fetched watchlists; if it is out of
					// range, for example after a list was removed, the symbol string keeps its
					// previous value and no reload starts.
					if (watchlistData != null && !watchlistData.isEmpty() && itemPosition < watchlistData.size()){
						StringBuilder symbols = new StringBuilder();
						Watchlist watchlist = watchlistData.get(itemPosition);
						// Joins the symbols with commas and no trailing comma, so ["A","B","C"]
						// becomes "A,B,C" and an empty list gives "".
						for (int i = 0; i < (watchlist.getSymbols().size()); i++){
							symbols.append(watchlist.getSymbols().get(i));
							if (i != (watchlist.getSymbols().size() -1))
								symbols.append(",");
						}
						watchlistSymbols = symbols.toString();
						onUpdateData();
					}
				}
			}

			@Override
			public void onFailure(Call<WatchlistResponse> call, Throwable t) {
				watchlistView.onRefreshComplete();
				if (getActivity() != null){
					Toast.makeText(getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void setActionBarTitle() {
		((ActionBarBaseActivity) getActivity()).setActivityTitle(getString(R.string.watchlists_label));
	}
	
	@Override
	public void onUpdateData() {
		if (watchListService == null) {
			watchListService = new GetWatchListApiCall();
		}
		watchListService.setWatchTableSymbol(watchlistSymbols);
		// Runs in the background and reports back through onComplete on this fragment.
		watchListService.runAsync(this);
	}

	private void updateListData() {
		ExpandableListView view = watchlistView.getRefreshableView();
		// A new adapter is built on every completed load instead of the old one being updated.
		symbolListAdapter = new WatchlistDetailListAdapter(getActivity(),
				symbolData, view);
		view.setAdapter(symbolListAdapter);
	}

	private void extractArguments() {
		Bundle args = getArguments();
		// Without arguments the fields keep their defaults: a null symbol string and position 0.
		if (args != null) {
			watchlistSymbols = args.getString(ARG_SYMBOLS);
			itemPosition = args.getInt(ARG_ITEM_POSITION);
		}
	}

	@Override
	public void onComplete(Servicable<?> service) {
		// The pull indicator and progress view are stopped on both outcomes before the response is
		// checked.
		watchlistView.onRefreshComplete();
		dismissProgress();
		if (service.getResponse().isValid()) {
			// The sorted rows come from a static accessor on GetWatchListApiCall rather than from
			// the service instance passed in.
			symbolData = GetWatchListApiCall.getSortedWatchData();
			updateListData();
		} else {
			if (getActivity() != null){
				Toast.makeText(getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}

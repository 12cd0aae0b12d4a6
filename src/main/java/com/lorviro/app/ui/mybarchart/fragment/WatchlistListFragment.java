/*
 * Fetches the signed-in user's watchlists and shows them in a pull-to-refresh list under a title
 * header. The view is built first, and then the first request goes out, with every later request
 * coming from a swipe or a token refresh. Results reach onResponse or onFailure, which stop both
 * spinners and update the adapter and the empty-state text. An unauthorized or bad-request reply
 * starts a refresh-token login through refreshTokenCallback, which either saves the new tokens and
 * fetches again, or logs the user out and shows LoginFragment. Tapping a row joins that
 * watchlist's symbols with commas and passes them to the parent activity.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorviro.app.R;
import com.lorviro.app.model.Watchlist;
import com.lorviro.app.model.WatchlistResponse;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.fragment.ParentFragment;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.adapter.WatchlistAdapter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MyBarchart Fragment
 */
public class WatchlistListFragment extends ParentFragment implements
		Callback<WatchlistResponse>, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private final String TAG = WatchlistListFragment.class.getSimpleName();

	private View mainView;
	private ListView watchlistView;
	private TextView emptyDataView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private WatchlistAdapter watchlistAdapter;
	/**
	 * Last list received from the server; row positions map into it offset by one because of the
	 * header.
	 */
	private List<Watchlist> watchlistData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_watchlists, null);
		// initViews must run before onUpdateData, since the response callbacks use
		// swipeRefreshLayout, watchlistAdapter and emptyDataView.
		initViews(mainView);
		onUpdateData();
		return mainView;
	}

	@Override
	public void setActionBarTitle() {
	}

	private void initViews(View view) {
		emptyDataView = (TextView) view.findViewById(R.id.empty_data);
		progressView = mainView.findViewById(R.id.progress_layout);
		watchlistView = (ListView) view.findViewById(R.id.watchlist_view);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setEnabled(true);

		addListTitleHeader();

		// On first creation watchlistData is still null, so the adapter starts empty and is filled
		// by updateData in onResponse.
		watchlistAdapter = new WatchlistAdapter(watchlistData);
		watchlistView.setAdapter(watchlistAdapter);
		watchlistView.setOnItemClickListener(this);

		swipeRefreshLayout.setOnRefreshListener(this);

	}

	private void addListTitleHeader() {
		View listTitleHeader = getActivity().getLayoutInflater().inflate(R.layout.header_list_title, null);
		TextView txtHeaderName = (TextView) listTitleHeader.findViewById(R.id.txtHeaderName);
		TextView txtExchangeName = (TextView) listTitleHeader.findViewById(R.id.txtExchangeName);
		txtHeaderName.setText(R.string.watchlists_label);
		txtExchangeName.setText(R.string.watchlist_subtitle);
		// The header takes list position 0, so data rows start at position 1.
		watchlistView.addHeaderView(listTitleHeader);
	}

	@Override
	public void onUpdateData() {
		// Asynchronous: the result arrives later in onResponse or onFailure of this fragment.
		BarchartApiService.getInstance().getWatchlist().enqueue(this);
	}

	@Override
	public void onResponse(Call<WatchlistResponse> call, Response<WatchlistResponse> response) {
		// Both spinners are cleared before branching, so every outcome ends them.
		dismissProgress();
		swipeRefreshLayout.setRefreshing(false);
		if(response != null && response.isSuccessful() && response.body() != null) {
			watchlistData = response.body().getWatchlistData();
			watchlistAdapter.updateData(watchlistData);
			// A null or empty list from a successful reply shows the empty-data text instead of
			// rows.
			if(watchlistData == null|| watchlistData.isEmpty()) {
				emptyDataView.setVisibility(View.VISIBLE);
			} else {
				emptyDataView.setVisibility(View.GONE);
			}
		} else if (response != null && (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_BAD_REQUEST)) {
			// Requests fresh tokens with the stored refresh token; the list shows as empty until
			// refreshTokenCallback succeeds and calls onUpdateData again.
			BarchartApiService.getInstance().login(new LoginRequestData(BarchartServices.getRefreshToken())).enqueue(refreshTokenCallback);
			emptyDataView.setVisibility(View.VISIBLE);
		} else if (response != null && response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
			BarchartServices.logoutUser();
   			MyBarchartActivity parentActivity = this.parentActivity.get();
   			if (parentActivity != null) {
   				LoginFragment loginFragment = new LoginFragment();
   				parentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, loginFragment, LoginFragment.TAG).commit();
   			}
			emptyDataView.setVisibility(View.VISIBLE);
   		} else {
			showToast(getString(R.string.general_error_massage));
			emptyDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On a successful reply it stores the access token, expiry and refresh token, checks the
	 * subscription type, and then repeats the watchlist request. An unsuccessful reply logs the
	 * user out and, if parentActivity still yields an activity, replaces frmMyBarchart with
	 * LoginFragment.
	 */
	private Callback<LoginData> refreshTokenCallback = new Callback<LoginData>() {

		@Override
		public void onResponse(Call<LoginData> call, Response<LoginData> response) {
			if (response != null && response.body() != null && response.isSuccessful() ) {
				BarchartServices.saveLaravelSession(response.body().getAccessToken());
				BarchartServices.saveExpirationTime(response.body().getExpiresIn());
				BarchartServices.saveRefreshToken(response.body().getRefreshToken());
				BarchartServices.checkUserSubscriptionType();
				onUpdateData();
			} else if (!response.isSuccessful()) {
   				BarchartServices.logoutUser();
   				MyBarchartActivity parentActivity = WatchlistListFragment.this.parentActivity.get();
   				if (parentActivity != null) {
   					LoginFragment loginFragment = new LoginFragment();
   					parentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, loginFragment, LoginFragment.TAG).commit();
   				}
   			}
		}

		@Override
		public void onFailure(Call<LoginData> call, Throwable t) {
			// A network failure during token refresh is treated like a rejected refresh: the user
			// is logged out and sent to the login screen.
			BarchartServices.logoutUser();
				MyBarchartActivity parentActivity = WatchlistListFragment.this.parentActivity.get();
				if (parentActivity != null) {
					LoginFragment loginFragment = new LoginFragment();
					parentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, loginFragment, LoginFragment.TAG).commit();
				}
		}
	};

	@Override
	public void onFailure(Call<WatchlistResponse> call, Throwable t) {
		dismissProgress();
		swipeRefreshLayout.setRefreshing(false);
		// Only I/O errors produce a message; any other throwable just stops the spinners.
		if (t instanceof IOException) {
			showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
		}
	}

	@Override
	public void onRefresh() {
		onUpdateData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and is ignored; for example, tapping position 3 selects
		// watchlistData.get(2) and reports index 2.
		if (parentActivity.get() != null && position > 0) {
			StringBuilder builder = new StringBuilder();
			Watchlist selectedWatchlistItem = watchlistData.get(position - 1);
			// Symbols [A, B, C] become "A,B,C", with the comma skipped after the last entry.
			for (int i = 0; i < selectedWatchlistItem.getSymbols().size(); i++) {
				builder.append(selectedWatchlistItem.getSymbols().get(i));
				if (i != selectedWatchlistItem.getSymbols().size() - 1) {
					builder.append(",");
				}
			}
			parentActivity.get().showWatchlistDetailFragment(selectedWatchlistItem.getName(), builder.toString(), position - 1);
		}
	}
}

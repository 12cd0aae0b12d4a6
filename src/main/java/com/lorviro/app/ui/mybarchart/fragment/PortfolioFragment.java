/*
 * Lists the user's portfolios under a header of grand totals. initializeControls wires the header,
 * list, item click and swipe-refresh listeners, shows progress and calls onUpdateData, which
 * enqueues the portfolio list request with this fragment as the callback. onResponse fills the
 * adapter and header on success; on a 400 or 401 it asks for new tokens with the stored refresh
 * token. refreshTokenCallback saves those tokens and requests the list again, or on a failed call
 * logs out and swaps in LoginFragment. The portfolios field is set by onResponse and read by the
 * item click handler to find the tapped portfolio's caption.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorviro.app.R;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.model.portfolio.PortfolioGeneralData;
import com.lorviro.app.model.portfolio.PortfolioGrandTotals;
import com.lorviro.app.model.portfolio.PortfolioListData;
import com.lorviro.app.model.portfolio.PortfolioListResponse;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.PortfolioViewActivity;
import com.lorviro.app.ui.mybarchart.adapter.PortfolioAdapter;
import com.lorviro.app.util.ErrorUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment will be used to display the data related to
 * Portfolio.
 */
public class PortfolioFragment extends BaseMyBarchatFragment
		implements SwipeRefreshLayout.OnRefreshListener, Callback<PortfolioListResponse> {

	private View mainView;
	private View headerView;

	private TextView txtGrandTotaltext, txtViewPortfoliotext;
	private TextView txtCashValue;
	private TextView txtFees;
	private TextView txtEntryValue;
	private TextView txtCurrent;
	private TextView txtTodayReturn;
	private TextView txtActiveTL;
	private TextView txtClosedPL;
	private TextView txtTotalPL;
	private ListView lstData;
	private View emptyListView;
	/**
	 * Replaced on every successful response; itemClick scans it to map a tapped row id back to its
	 * portfolio.
	 */
	private List<PortfolioGeneralData> portfolios;
	private SwipeRefreshLayout swipeRefreshLayout;

	public PortfolioFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_mybarchart_portfolio, null);
		initializeControls();
		return mainView;
	}

	private void initializeControls() {
		// The header's text views are looked up here, before any request is made, because
		// setHeaderData writes to them when the list arrives.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_mybarchart_portfolio, null);
		setHeaderItems();
		lstData = mainView.findViewById(R.id.portfolio_view);
		emptyListView = mainView.findViewById(R.id.layNoPortfolio);
		lstData.setOnItemClickListener(itemClick);
		swipeRefreshLayout = mainView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Passing false makes the header unselectable, and because it shifts row positions by one,
		// itemClick matches on the row id rather than the position.
		lstData.addHeaderView(headerView, null, false);
		showProgress(mainView);
		onUpdateData();
		// Sliding is only enabled when the host is MyBarchartActivity; any other host skips this
		// step.
		if (getActivity() instanceof MyBarchartActivity){
			((MyBarchartActivity) getActivity()).enableSliding();
		}
	}

	/**
	 * Each return line shows the amount followed by its percentage in parentheses, for example
	 * "12.50 (1.3%)", and the percentage string alone is passed to changeTextColor with its view.
	 */
	private void setHeaderData(PortfolioGrandTotals totalData) {
		txtCashValue.setText(totalData.getCash());
		txtFees.setText(totalData.getCommission());
		txtEntryValue.setText(totalData.getStockCost());
		txtCurrent.setText(totalData.getStockValue());
		txtTodayReturn.setText(totalData.getDailyNetReturn() + " ("
				+ totalData.getDailyNetReturnPercent() + ")");
		txtActiveTL.setText(totalData.getActiveReturn() + " ("
				+ totalData.getActiveReturnPercent() + ")");
		txtClosedPL.setText(totalData.getClosedReturn() + " ("
				+ totalData.getClosedReturnPercent() + ")");
		txtTotalPL.setText(totalData.getNetReturn() + " ("
				+ totalData.getNetReturnPercent() + ")");
		changeTextColor(totalData.getDailyNetReturnPercent(), txtTodayReturn);
		changeTextColor(totalData.getActiveReturnPercent(), txtActiveTL);
		changeTextColor(totalData.getClosedReturnPercent(), txtClosedPL);
		changeTextColor(totalData.getNetReturnPercent(), txtTotalPL);

	}

	private void setHeaderItems() {
		// Both header cells reuse one inner layout, so each label is found by txtExchangeName
		// inside its own cell id.
		txtGrandTotaltext = headerView.findViewById(R.id.cellGrandTotal).findViewById(R.id.txtExchangeName);
		txtViewPortfoliotext = headerView.findViewById(R.id.cellViewPortfolio).findViewById(R.id.txtExchangeName);
		txtGrandTotaltext.setText("Grand Total for All Portfolios");
		txtViewPortfoliotext.setText("View a Portfolio");
		txtCashValue = headerView.findViewById(R.id.txtCashValue);
		txtFees = headerView.findViewById(R.id.txtFees);
		txtEntryValue = headerView.findViewById(R.id.txtEntryValue);
		txtCurrent = headerView.findViewById(R.id.txtCurrent);
		txtTodayReturn = headerView.findViewById(R.id.txtTodaysReturn);
		txtActiveTL = headerView.findViewById(R.id.txtActivePL);
		txtClosedPL = headerView.findViewById(R.id.txtClosedPL);
		txtTotalPL = headerView.findViewById(R.id.txtTotalPL);

	}

	@Override
	public void onUpdateData() {
		//update list
		BarchartApiService.getInstance().getPortfolioList().enqueue(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses the normal request; the spinner is stopped in onResponse or
		// onFailure.
		onUpdateData();
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			PortfolioGeneralData currentPortfolio = null;
			// Matches the row id against each portfolio's id; with no match the caption sent to
			// the next screen is an empty string.
			for (PortfolioGeneralData item : portfolios){
				if (id == item.getId()) {
					currentPortfolio = item;
					break;
				}
			}
			Intent viewSymbol = new Intent(getActivity(), PortfolioViewActivity.class);
			viewSymbol.putExtra("id", id);
			viewSymbol.putExtra("name", currentPortfolio != null ? currentPortfolio.getCaption() : "");
			// Started through the activity with request code 105, so the result is delivered to
			// the activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(viewSymbol, 105);
		}
	};

	private Callback<LoginData> refreshTokenCallback = new Callback<LoginData>() {
		@Override
		public void onResponse(Call<LoginData> call, Response<LoginData> response) {
			// All three token values are saved before the subscription check and the retry, so
			// onUpdateData runs after the session has been refreshed; an unsuccessful response
			// does nothing and the empty view stays visible.
			if (response != null && response.body() != null && response.isSuccessful()){
				BarchartServices.saveLaravelSession(response.body().getAccessToken());
				BarchartServices.saveExpirationTime(response.body().getExpiresIn());
				BarchartServices.saveRefreshToken(response.body().getRefreshToken());
				BarchartServices.checkUserSubscriptionType();
				onUpdateData();
			}
		}

		@Override
		public void onFailure(Call<LoginData> call, Throwable t) {
			// A failed refresh call logs the user out; the login screen replaces the content of
			// frmMyBarchart only if parentActivity still yields an activity.
			BarchartServices.logoutUser();
			MyBarchartActivity activity = parentActivity.get();
			// Perform login operation
			if (activity != null) {
				LoginFragment mFragment = new LoginFragment();
				FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.frmMyBarchart, mFragment, LoginFragment.TAG);
				mFragmentTransaction.commit();
			}
		}
	};

	@Override
	public void onResponse(Call<PortfolioListResponse> call, Response<PortfolioListResponse> response) {
		// Both spinners are stopped first, whatever the outcome.
		dismissProgress(mainView);
		swipeRefreshLayout.setRefreshing(false);
		if (response != null && response.isSuccessful()) {
			if (response.body() != null){
				PortfolioListData portfolioListData = response.body().getPortfolioData();
				List<PortfolioGeneralData> tempPortfolios = portfolioListData.getPortfolioList();
				portfolios = tempPortfolios;
				// Only a non-empty list returns early; a null body, a null list or an empty list
				// falls through to the empty-state view at the end.
				if (portfolios != null && !portfolios.isEmpty()){
					//show list
					emptyListView.setVisibility(View.GONE);
					PortfolioAdapter portfolioAdapter = new PortfolioAdapter(getActivity(), portfolios);
					lstData.setAdapter(portfolioAdapter);
					loadDateHeader(false, "Portfolio", "", headerView);
					setHeaderData(portfolioListData.getGrandTotals());
					return;
				}
			}
		}else if (response != null && (response.code() == 401 || response.code() == 400)){
			//refresh the token
			String refreshToken = BarchartServices.getRefreshToken();
			// Both 400 and 401 lead here: the stored refresh token goes to the login endpoint, and
			// refreshTokenCallback retries the list if that succeeds.
			LoginRequestData loginRequestData = new LoginRequestData(refreshToken);
			Call<LoginData> refreshTokenCall = BarchartApiService.getInstance().login(loginRequestData);
			refreshTokenCall.enqueue(refreshTokenCallback);

		}else if (response != null && 401 == response.code()){
			//means the user is not logged in
			BarchartServices.logoutUser();
			MyBarchartActivity activity = parentActivity.get();
			// Perform login operation
			if (activity != null) {
				LoginFragment mFragment = new LoginFragment();
				FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.frmMyBarchart, mFragment, LoginFragment.TAG);
				mFragmentTransaction.commit();
			}
		}else {
			//parse the error
			showToast(ErrorUtils.parseLoginError(response).getMessage());
		}
		// Reached by every path that did not return above, so errors, token refreshes and empty
		// results all show the empty-state layout until a later success hides it.
		emptyListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(Call<PortfolioListResponse> call, Throwable t) {
		// A transport failure shows a toast and the empty view and stops both spinners, without
		// retrying.
		showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
		emptyListView.setVisibility(View.VISIBLE);
		dismissProgress(mainView);
		swipeRefreshLayout.setRefreshing(false);
	}
}

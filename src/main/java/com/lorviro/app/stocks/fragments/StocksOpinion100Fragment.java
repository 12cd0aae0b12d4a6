/*
 * Lists stocks whose opinion is 100% buy or 100% sell for the chosen country, under a header with
 * column titles and a toggle image. The toggle's selected state means buy; onCountryChange reads
 * it to choose the request key. The listener puts in a new adapter on success. isLoading blocks
 * toggling while a request is running, and isBuyShown remembers the last side shown so a failed
 * request can restore the toggle.
 */
package com.lorviro.app.stocks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.adapter.Opinion100Adapter;
import com.lorviro.app.content.Opinion100;
import com.lorviro.app.service.apicall.GetOpinion100ApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StocksOpinion100Fragment extends BaseStocksFragment {

	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtOpinionHeader;
	ImageView imgBuySell;
	boolean isLoading;
	/**
	 * Tracks the side of the list now on screen, which can differ from the toggle while a request
	 * is pending.
	 */
	boolean isBuyShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		BarchartServices.addNewPageViews(getActivity());
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_opinion_100, null);


		setHeaderitems();
		txtOpinionHeader = (TextView) headerView
				.findViewById(R.id.txtOpinionHeader);
		txtOpinionHeader.setText("Stocks with a 100% Buy or Sell Barchart Opinion");
		imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);
		imgBuySell.setOnClickListener(buySellClick);
		// Starts selected, so the first load requests the buy list.
		imgBuySell.setSelected(true);
		loadDateHeader(true, "100% Opinion", "", headerView);
		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);

		onCountryChange(BarchartServices.getStocksCountryAsType());

	}

	public void setHeaderitems() {
		TextView txtFirstColumn = (TextView) headerView
				.findViewById(R.id.txtFirstColumn);
		TextView txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		TextView txtThirdColumn = (TextView) headerView
				.findViewById(R.id.txtThirdColumn);

		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Volume");
	}

	private View.OnClickListener buySellClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignoring taps while loading stops a second request from racing the first.
			if (isLoading) {
				showToast("Please wait while processing previous request");
				return;
			}
			// Flips first because onCountryChange picks the key from the new selected state.
			imgBuySell.setSelected(!imgBuySell.isSelected());
			onCountryChange(BarchartServices.getStocksCountryAsType());
		}
	};

	private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			// Cleared before the activity check, so the flag is reset even when the fragment has
			// detached.
			isLoading = false;
			if (getActivity() == null) {
				return;
			}
			dismissProgress(mainView);
			if (service.getResponce().isValid()) {

				Opinion100 opinion = ((GetOpinion100ApiCall) service)
						.getFullOpinion();

				Opinion100Adapter adapter = new Opinion100Adapter(
						getActivity(), opinion);
				loadDateHeader(true, "100% Opinion", opinion.getTimestamp(),
						headerView);
				lstData.setAdapter(adapter);
				lstData.onRefreshComplete();
				// Records the side just loaded, for restoring after a later failure.
				isBuyShown = imgBuySell.isSelected();

			} else {
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						1).show();
				lstData.onRefreshComplete();
				// Example: the user switches to sell and the request fails, so the toggle goes
				// back to buy, matching the list still shown.
				imgBuySell.setSelected(isBuyShown);
			}

		}
	};

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {

		isLoading = true;
		showProgress(mainView);
		// The key joins the toggle side and the country; for example, CANADA with the toggle
		// unselected requests "sellStocksCA".
		switch (country) {
		case USA:
			new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyStocksUS"
					: "sellStocksUS").runAsync(opinionListner);
			break;
		case CANADA:
			new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyStocksCA"
					: "sellStocksCA").runAsync(opinionListner);
			break;
		}

	}
}

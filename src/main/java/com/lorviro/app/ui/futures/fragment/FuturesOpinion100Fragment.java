/*
 * Lists futures with a 100% Buy or Sell opinion, with a header toggle that switches between the
 * buy and sell lists. The toggle's selected state picks the request: onCountryChange sends
 * "buyFutures" when it is selected and "sellFutures" when it is not. opinionListner shows the
 * result in a new Opinion100Adapter. isLoading and isBuyShown are shared by the toggle handler,
 * the request and the listener, so only one request runs at a time and the toggle matches the list
 * on screen.
 */
package com.lorviro.app.ui.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.content.Opinion100;
import com.lorviro.app.service.apicall.GetOpinion100ApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.components.adapter.Opinion100Adapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FuturesOpinion100Fragment extends BaseFuturesFragment {
	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	ImageView imgBuySell;
	TextView txtOpinionHeader;
	boolean isLoading;
	/**
	 * True while the buy list is on screen; copied from the toggle after each successful load and
	 * used to reset the toggle after a failed one.
	 */
	boolean isBuyShown = true;

	private View.OnClickListener buySellClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// isLoading blocks a second toggle until the current request completes; a failed request
			// sets the button back to the side the list shows.
			if (isLoading)
				showToast("Please wait while processing previous request");
			else {
				imgBuySell.setSelected(!imgBuySell.isSelected());
				onCountryChange(BarchartServices.getFuturesCountryAsType());
			}
		}
	};

	private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			dismissProgress(mainView);
			// isLoading is cleared before the getActivity() check, so a result that arrives after
			// detach still unblocks the toggle.
			isLoading = false;
			if (getActivity() == null)
				return;
			// We catch only if it is a valid response
			if (servicable.getResponse().isValid()
					&& ((GetOpinion100ApiCall) servicable).getFullOpinion() != null) {
				Opinion100 opinion = ((GetOpinion100ApiCall) servicable)
						.getFullOpinion();
				// Create a new adapter having data
				Opinion100Adapter adapter = new Opinion100Adapter(
						getActivity(), opinion);
				// Load header with title and date
				loadDateHeader(true,
						"100% Opinion", opinion.getTimestamp(), headerView);
				lstData.setAdapter(adapter);
				lstData.onRefreshComplete();
				// Example: the toggle starts selected (buy); tapping it deselects it and requests
				// "sellFutures"; if that fails, the toggle is set back to selected to match the
				// buy list still shown.
				isBuyShown = imgBuySell.isSelected();
			} else {
				lstData.onRefreshComplete();
				imgBuySell.setSelected(isBuyShown);
				// Error Message
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		// A page view is recorded on every view creation.
		BarchartServices.addNewPageViews(getActivity());
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_opinion_100, null, false);
		txtOpinionHeader = (TextView) headerView
				.findViewById(R.id.txtOpinionHeader);
		txtOpinionHeader
				.setText("Futures with a 100% Buy or Sell Barchart Opinion");
		imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);
		imgBuySell.setOnClickListener(buySellClick);
		// Selected means buy, so the first request fetches the buy list; the header date stays
		// empty until the first result arrives.
		imgBuySell.setSelected(true);
		loadDateHeader(true, "100% Opinion", "", headerView);
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		// Set before the request starts, so buySellClick rejects further toggles until
		// opinionListner clears it.
		isLoading = true;
		showProgress(mainView);

		GetOpinion100ApiCall opinionService = new GetOpinion100ApiCall(
				(imgBuySell.isSelected()) ? "buyFutures" : "sellFutures");
		opinionService.runAsync(opinionListner);
	}

}

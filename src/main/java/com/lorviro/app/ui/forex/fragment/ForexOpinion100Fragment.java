/*
 * Shows a pull-to-refresh list of forex instruments with a 100% buy or 100% sell opinion, plus a
 * tappable image in the list header that switches between the two sides. Setup builds the header,
 * marks the toggle as buy and starts the first request. Each request is built from the toggle's
 * selected state, and its listener either fills the list or puts the toggle back. The isLoading
 * flag is set when a request starts and cleared by the listener, so taps cannot start overlapping
 * requests.
 */
package com.lorviro.app.ui.forex.fragment;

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

public class ForexOpinion100Fragment extends BaseForexFragment {

	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtOpinionHeader;
	ImageView imgBuySell;
	/**
	 * True from the start of a request until its listener runs; while it is true, a tap on the
	 * buy/sell image only shows a toast.
	 */
	boolean isLoading;
	/**
	 * The side the list currently shows, updated only after a successful load, so a failed load
	 * can restore the toggle to match the list.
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

	public void setHeaderitems() {
		TextView txtSymbol = (TextView) headerView
				.findViewById(R.id.txtFirstColumn);
		TextView txtLast = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		TextView txtVolume = (TextView) headerView
				.findViewById(R.id.txtThirdColumn);
		txtSymbol.setText("Symbol / Name");
		txtLast.setText("Last / Change");
		txtVolume.setText("Volume");
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_opinion_100, null);
		setHeaderitems();
		txtOpinionHeader = (TextView) headerView
				.findViewById(R.id.txtOpinionHeader);
		txtOpinionHeader.setText("Forex with a 100% Buy or Sell Barchart Opinion");

		imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);
		imgBuySell.setOnClickListener(buySellClick);
		// Selected means buy, so the first request asks for the buy list.
		imgBuySell.setSelected(true);

		// The timestamp stays empty until a response supplies one.
		loadDateHeader(true, "100% Opinion", "", headerView);
		lstData.getRefreshableView().addHeaderView(headerView);
		// Must come after imgBuySell is set up, because the request reads its selected state.
		onCountryChange();
	}

	@Override
	public void onCountryChange() {
		isLoading = true;
		showProgress(mainView);
		GetOpinion100ApiCall getOpinion100ApiCall = new GetOpinion100ApiCall(
				imgBuySell.isSelected() ? "buyForex" : "sellForex");
		getOpinion100ApiCall.runAsync(opinionListner);
	}

	private View.OnClickListener buySellClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isLoading)
				showToast("Please wait while processing previous request");
			else {
				// The toggle flips before the request, so onCountryChange asks for the new side.
				imgBuySell.setSelected(!imgBuySell.isSelected());
				onCountryChange();
			}
		}
	};

	private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> req) {
			// With no activity the fragment is detached, so the UI is left alone but the flag is
			// still cleared.
			if (getActivity() == null) {
				isLoading = false;
				return;
			}
			dismissProgress(mainView);
			isLoading = false;
			if (req.getResponse().isValid()) {
				GetOpinion100ApiCall apiCall = ((GetOpinion100ApiCall) req);
				if (apiCall.getFullOpinion() != null) {
					Opinion100 opinion100s = apiCall.getFullOpinion();
					Opinion100Adapter customAdapter = new Opinion100Adapter(
							getActivity(), opinion100s);
					loadDateHeader(true, "100% Opinion",
							opinion100s.getTimestamp(), headerView);
					lstData.setAdapter(customAdapter);
					lstData.onRefreshComplete();
					isBuyShown = imgBuySell.isSelected();
					return;
				}
			}
			// Reached when the response is invalid or carries no opinion data. The toggle goes back
			// to the side the list shows.
			lstData.onRefreshComplete();
			imgBuySell.setSelected(isBuyShown);
			Toast.makeText(
					getActivity(),
					"There was a problem connecting to Barchart. Please check your internet connection and try again.",
					Toast.LENGTH_LONG).show();

		}
	};
}

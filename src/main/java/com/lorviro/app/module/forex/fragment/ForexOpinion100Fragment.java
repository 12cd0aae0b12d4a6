/*
 * Shows a pull-to-refresh list of forex instruments returned by GetOpinion100ApiCall, under a
 * header that holds column titles, a title line, a date line and a buy/sell toggle image. Creating
 * the view builds the header and starts the first request. The toggle's selected state picks
 * either the "buyForex" or the "sellForex" request, and the listener fills the list from the
 * result. The isLoading flag is set when a request starts and cleared in the listener, and blocks
 * toggling while a request is in flight; isBuyShown remembers which side the list currently shows.
 */
package com.lorviro.app.module.forex.fragment;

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

public class ForexOpinion100Fragment extends BaseForexFragment {

	private View mainView;
	View headerView;
	TextView txtOpinionHeader;
	ImageView imgBuySell;
	PullToRefreshListView lstData;
	/**
	 * True from the start of a request until its listener runs, and cleared even when the fragment
	 * has lost its activity.
	 */
	boolean isLoading;
	/**
	 * The side of the list currently on screen. It starts as buy to match the toggle's initial
	 * selected state and changes only after a successful response.
	 */
	boolean isBuyShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// InitializeControls reads lstData from mainView, so mainView must be assigned before it
		// runs.
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);

		// Initializing Header
		InitializeHeader(mainView);
		// Initializing Controls
		InitializeControls();
		BarchartServices.addNewPageViews(getActivity());
		return mainView;
	}

	// Set Header data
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

	// InitializeControls
	private void InitializeControls() {

		// ListView
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);

		initializePulltorefresh(lstData);

		// The header is a separate layout placed above the list rows; its column titles are filled
		// before it is attached to the list.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_opinion_100, null);

		// Setting the Header values
		setHeaderitems();

		txtOpinionHeader = (TextView) headerView
				.findViewById(R.id.txtOpinionHeader);

		txtOpinionHeader.setText("Forex with a 100% Buy or Sell Barchart Opinion");

		imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);

		imgBuySell.setOnClickListener(buySellClick);

		// Selected means buy, so the first request made by onCountryChange below asks for
		// "buyForex".
		imgBuySell.setSelected(true);

		// The timestamp stays empty until a response supplies one in the listener.
		loadDateHeader(true, "100% Opinion", "", headerView);

		ListView lv = lstData.getRefreshableView();

		lv.addHeaderView(headerView);

		onCountryChange();

	}

	@Override
	public void onCountryChange() {
		// The flag is set before the async call, so a toggle click that arrives before the
		// response is refused.
		isLoading = true;
		showProgress(mainView);
		new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyForex" : "sellForex").runAsync(opinionListner);
	}
	// Toggles between buy and sell opinions
	private View.OnClickListener buySellClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isLoading) {
				showToast("Please wait while processing previous request");
				return;
			}

			// The selection flips before the request so that onCountryChange reads the new side;
			// if that request fails, the listener flips it back to isBuyShown.
			imgBuySell.setSelected(!imgBuySell.isSelected());
			onCountryChange();
		}
	};

	// Opinion service listener
	private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {

			// Without an activity the views cannot be updated, so only the loading flag is cleared
			// and the result is dropped.
			if (getActivity() == null) {
				isLoading = false;
				return;
			}

			dismissProgress(mainView);

			isLoading = false;
			if (service.getResponce().isValid()
					&& ((GetOpinion100ApiCall) service).getFullOpinion() != null) {

				Opinion100 fullOpinion = ((GetOpinion100ApiCall) service)
						.getFullOpinion();

				Opinion100Adapter adapter = new Opinion100Adapter(
						getActivity(), fullOpinion);

				loadDateHeader(true, "100% Opinion",
						fullOpinion.getTimestamp(), headerView);

				lstData.setAdapter(adapter);

				lstData.onRefreshComplete();
				// Recorded only on success, so this value always matches the side actually
				// displayed.
				isBuyShown = imgBuySell.isSelected();
			} else {

				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Barchart. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
				lstData.onRefreshComplete();
				// Restores the toggle to the side still shown. For example, the list shows buy,
				// the user taps to switch to sell, the sell request fails, and the toggle returns
				// to selected (buy).
				imgBuySell.setSelected(isBuyShown);
			}
		}

	};
}

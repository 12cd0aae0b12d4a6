/*
 * Shows stocks whose opinion is fully buy or fully sell for the currently selected country, with a
 * header image that switches between the buy and sell lists. onCreateView builds the list and its
 * header, then calls onCountryChange, which starts an asynchronous request whose listener fills
 * the list and the header timestamp. The image's selected state decides which list is requested.
 * isLoading rejects toggles while a request is running, and isBuyShown remembers the side last
 * loaded successfully so that a failed load can put the toggle back.
 */
package com.lorviro.app.ui.stocks.fragments;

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

public class StocksOpinion100Fragment extends BaseStocksFragment{

	View headerView;
	ImageView imgBuySell;
	TextView txtOpinionHeader;

	PullToRefreshListView lstData;
	private View mainView;

	/**
	 * Set when a request starts and cleared when its listener runs; while set, taps on the
	 * buy/sell image only show a toast.
	 */
	boolean isLoading;
	/**
	 * Side of the list currently on screen (true for buy); changed only after a successful load.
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

		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);

		initializePullToRefresh(lstData);

		
		// Set Opinions Header
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_opinion_100, null);
		
		// Set Column Head
		setHeaderitems();
		
		txtOpinionHeader = (TextView) headerView.findViewById(R.id.txtOpinionHeader);
		txtOpinionHeader.setText("Stocks with a 100% Buy or Sell Marketline Opinion");
		
		imgBuySell = (ImageView) headerView.findViewById(R.id.imgBuySell);
		imgBuySell.setOnClickListener(buySellClick);
		// Selected means buy, so the first load asks for the buy list, matching the initial
		// isBuyShown of true.
		imgBuySell.setSelected(true);
		
		loadDateHeader(true, "100% Opinion", "", headerView);
		
		// Added before any adapter is set, which older ListView versions require for header views.
		lstData.getRefreshableView().addHeaderView(headerView);
		
		
		// Load data for the currently selected country
		onCountryChange(BarchartServices.getStocksCountryAsType());
		
	}
	
	public void setHeaderitems(){
		TextView txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		TextView txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		TextView txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Volume");
	}
	
	/**
	 * Flips the buy/sell selection and reloads for the current country, because onCountryChange
	 * reads the selection to pick the request key.
	 */
	private View.OnClickListener buySellClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isLoading){
				showToast("Please wait while processing previous request");
				return;
			}
			// Flipped before the request so that the opposite list is fetched; if that load fails,
			// the listener restores the selection from isBuyShown.
			imgBuySell.setSelected(!imgBuySell.isSelected());
			onCountryChange(BarchartServices.getStocksCountryAsType());
		}
	};

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY country) {
		isLoading = true;
		showProgress(mainView);
		switch (country) {
		case CANADA:
			// For example, Canada with the image selected requests "buyStocksCA", and unselected
			// requests "sellStocksCA".
			new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyStocksCA" : "sellStocksCA").runAsync(opinionListner);
			break;
		case USA:
			new GetOpinion100ApiCall(imgBuySell.isSelected() ? "buyStocksUS" : "sellStocksUS").runAsync(opinionListner);
			break;
		default:
			break;
		}
		
	}

	private Servicable.ServiceListener opinionListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> call) {
			
			isLoading = false;
			// isLoading is cleared before this check, so a callback that arrives after the
			// activity is gone still unblocks later toggles without touching any views.
			if (getActivity() == null) {
				return;
			}
			dismissProgress(mainView);
			
			if(call.getResponse().isValid()){
				Opinion100 opinion = ((GetOpinion100ApiCall) call).getFullOpinion();
				Opinion100Adapter opinionAdapter = new Opinion100Adapter(getActivity(), opinion);
				loadDateHeader(true, "100% Opinion", opinion.getTimestamp(), headerView);
				lstData.setAdapter(opinionAdapter);
				lstData.onRefreshComplete();
				// Records the side only after a valid response, so a later failure reverts to what
				// is actually listed.
				isBuyShown = imgBuySell.isSelected();
			}
			else {
				lstData.onRefreshComplete();
				// Undoes the toggle made in buySellClick, so the image again matches the list
				// still on screen.
				imgBuySell.setSelected(isBuyShown);
				Toast.makeText(
						getActivity(),
						"There was a problem connecting to Marketline. Please check your internet connection and try again.",
						Toast.LENGTH_LONG).show();
			}
			
		}
	};
	
}

/*
 * Shows a futures momentum list built from one asynchronous request. Creating the view finds the
 * pull-to-refresh list and attaches a separately inflated header, then starts the request through
 * onCountryChange, which is the only place in this class a request begins. On a valid response,
 * the listener builds a new merged adapter with a Bullish section and a Bearish section, each a
 * header row followed by its contracts. Every completion ends the refresh state and dismisses
 * progress, and a failure also shows a toast. setHeaderItems must run after headerView is
 * inflated, because it reads its text views from that view.
 */
package com.lorviro.app.ui.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.Momentum;
import com.lorviro.app.service.apicall.GetFururesMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.futures.adapters.FutureMomentumAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MomentumFragment extends BaseFuturesFragment {
	public static final String TAG = "FutureMomentumFragment"; 
	View headerView;	
	LinearLayout layHeader, layExchange;
	/**
	 * txtExchangeName here holds the header's view, while getSectionView uses a local of the same
	 * name for each section. The column fields are reassigned on every section inflate, so after a
	 * load they point at the last section built.
	 */
	TextView txtHeaderName, txtHeaderTime, txtExchangeName, txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn, txtMostVolatile;
	PullToRefreshListView lstData;
	private View mainView;

	/**
	 * Results are applied only while the fragment is active and the response is valid with
	 * non-null momentum; otherwise the connection toast is shown.
	 */
	private Servicable.ServiceListener momentumListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> aService) {
			if (isActive()){
				if(aService.getResponse().isValid())
				{
					// The cast holds because this listener is only passed to
					// GetFururesMomentumApiCall in onCountryChange.
					GetFururesMomentumApiCall momentumApiCall = (GetFururesMomentumApiCall) aService;
					if (momentumApiCall.getMomentum() != null) {
						Momentum momentum = momentumApiCall.getMomentum();
						txtHeaderTime.setText(momentum.getTimestamp());						
						
						// A fresh adapter per response replaces the whole list, so a refresh never
						// appends to the sections from an earlier load.
						MergeAdapter mergedAdapter = new MergeAdapter();					

						// Only indexes 0 and 1 match a case in getSectionView and add Bullish and
						// Bearish. Other indexes inflate a section view and add nothing to the
						// adapter.
						for (int i = 0; i < 8; i++) {
							getSectionView(i, mergedAdapter, momentum);
						}					

						lstData.setAdapter(mergedAdapter);
						
						// The early return keeps the failure toast below from showing after a
						// success, while both paths still end the refresh and dismiss progress.
						lstData.onRefreshComplete();
						dismissProgress(mainView);
						return;
					}
				}				
				lstData.onRefreshComplete();
				dismissProgress(mainView);
				Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Inflates one section header with fixed column titles. For section 0 or 1 it appends that
	 * header and then a list adapter for that side, but only when the side has entries, so an
	 * empty side adds neither header nor rows. It returns null, and all its work goes through
	 * mergedAdapter.
	 */
	private TextView getSectionView(int aSectionNumber, MergeAdapter mergedAdapter, Momentum momentum){
		View sectionView = getActivity().getLayoutInflater().inflate(R.layout.section_future_fulllist, null);
		txtFirstColumn = (TextView) sectionView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) sectionView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) sectionView.findViewById(R.id.txtThirdColumn);		
		
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Weighted Alpha");
		
		TextView txtExchangeName = (TextView) sectionView.findViewById(R.id.txtExchangeName);

		switch (aSectionNumber) {
		case 0: //Bullish
			if(momentum.getBullish().size()>0){
				txtExchangeName.setText("Bullish");
				// The header view is added before its adapter, so it appears directly above that
				// side's rows.
				mergedAdapter.addView(sectionView,false);		
				mergedAdapter.addAdapter(new FutureMomentumAdapter(getActivity(), momentum.getBullish()));
			}
			break;
		case 1: //Bearish
			if(momentum.getBearish().size()>0){
				txtExchangeName.setText("Bearish");
				mergedAdapter.addView(sectionView,false); 						
				mergedAdapter.addAdapter(new FutureMomentumAdapter(getActivity(), momentum.getBearish()));
			}
			break;
		}

		return null;
	}

	private void setHeaderItems()
	{
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);		
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);

		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);	
		// The table row and divider are hidden, so the header shows the title, the timestamp and
		// the ranking note.
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
		txtMostVolatile = (TextView) headerView.findViewById(R.id.txtMostVolatile);
		txtMostVolatile.setText(headerText);
		txtMostVolatile.setVisibility(View.VISIBLE);

		txtHeaderName.setText("Futures Momentum");			
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mainView is stored before InitializeControls runs, because the first request's
		// showProgress and the listener's dismissProgress both take it.
		mainView = inflater.inflate( R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls()
	{
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);	
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();
		lstData.getRefreshableView().addHeaderView(headerView);	
		// Starts the initial load as soon as the controls exist.
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	/**
	 * Field initializers run before onCreateView, so headerText is set by the time setHeaderItems
	 * reads it.
	 */
	String headerText = "Ranked by 1-Year Weighted Alpha (strength of trend).";

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY aCountry) {		
		showProgress(mainView);
		new GetFururesMomentumApiCall().runAsync(momentumListner);
	}	
}

/*
 * Shows forex momentum as Bullish and Bearish sections ranked by weighted alpha, under a list
 * header with the ranking text. onCreateView adds the shared header, and InitializeControls
 * inflates and attaches the list header, then starts the first load. onCountryChange shows the
 * spinner and starts a GetForexMomentumApiCall on every load. On a valid reply the listener sets
 * the timestamp and replaces the list's adapter with a new MergeAdapter. The refresh animation and
 * spinner stop whether the load succeeded or not.
 */
package com.lorviro.app.module.forex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorviro.app.R;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.Momentum;
import com.lorviro.app.module.forex.adapters.ForexMomentumAdapter;
import com.lorviro.app.service.apicall.GetForexMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class ForexMomentumFragment extends BaseForexFragment {

	public static final String TAG = "ForexMomentumFragment";
	PullToRefreshListView lstData;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn, txtHeaderTime, txtExchangeName, txtHeaderName, txtMostVolatile;
	LinearLayout layHeader, layExchange;
	View headerView;
	private View mainView;

	private Servicable.ServiceListener momentumListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			// Skips the reply if the fragment is no longer active. An invalid reply or a null
			// result shows a toast and dismisses the progress.
			if (isActive()) {
				if (service.getResponce().isValid() && ((GetForexMomentumApiCall) service).getMomentum() != null) {
					Momentum indices = ((GetForexMomentumApiCall) service).getMomentum();
					// The timestamp fills the list header's time label, which setHeaderItems
					// looked up beforehand.
					txtHeaderTime.setText(indices.getTimestamp());
					MergeAdapter mergerAdapter = new MergeAdapter();
					// Only positions 0 and 1 add sections; the other six positions match no case
					// and add nothing.
					for (int i = 0; i < 8; i++) {
						getSectionView(i, mergerAdapter, indices);
					}
					lstData.setAdapter(mergerAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
		}
	};
	String headerText = "Ranked by 1-Year Weighted Alpha (strength of trend).";

	/**
	 * Builds one section header with its column titles. For position 0 or 1, it adds that header
	 * and then a ForexMomentumAdapter over the matching list, but only when that list has entries.
	 * For example, an empty bearish list leaves just the Bullish header and its rows in the
	 * adapter. Each call reassigns the column fields to the newly inflated view.
	 */
	private TextView getSectionView(int position, MergeAdapter adapter, Momentum momentum) {

		// Temp view to reuse
		View view = getActivity().getLayoutInflater().inflate(R.layout.section_future_fulllist, null);

		txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Weighted Alpha");
		TextView txtHeader = (TextView) view.findViewById(R.id.txtExchangeName);

		switch (position) {
		case 0:
			if (momentum.getBullish().size() > 0) {
				txtHeader.setText("Bullish");
				// Adding the header view before its adapter keeps the title above those rows.
				adapter.addView(view, false);
				adapter.addAdapter(new ForexMomentumAdapter(getActivity(), momentum.getBullish()));
			}
			break;
		case 1:
			if (momentum.getBearish().size() > 0) {
				txtHeader.setText("Bearish");
				adapter.addView(view, false);
				adapter.addAdapter(new ForexMomentumAdapter(getActivity(), momentum.getBearish()));
			}
			break;

		}
		return null;
	}

	private void setHeaderItems() {
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		// The table row and divider are hidden since each section supplies its own column titles;
		// the ranking text replaces them.
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);

		txtMostVolatile = (TextView) headerView.findViewById(R.id.txtMostVolatile);
		txtMostVolatile.setText(headerText);
		txtMostVolatile.setVisibility(View.VISIBLE);

		txtHeaderName.setText("Forex Momentum");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);
		// The list header must exist before setHeaderItems reads its children and before the load
		// writes the timestamp into it.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks, null);
		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);

		onCountryChange();
	}

	@Override
	public void onCountryChange() {
		showProgress(mainView);
		new GetForexMomentumApiCall().runAsync(momentumListner);
	}

}

/*
 * Shows today's hot futures as one list: a fixed header view, then a Bullish and a Bearish
 * section, each with a column caption row and its contract rows. InitializeControls builds the
 * header and attaches it to the list, and onCountryChange then starts GetFuturesHotApiCall.
 * hotListner fills a MergeAdapter from the FuturesHot result through getSectionView and sets it on
 * the list. While the fragment is active, each finished request ends the pull-to-refresh and the
 * progress indicator, whether it succeeded or not.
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
import com.lorviro.app.content.FuturesHot;
import com.lorviro.app.service.apicall.GetFuturesHotApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.futures.adapters.FutureHotAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * This class is the fragment for Today's hot futures, listing bullish and
 * bearish sections
 * **/
public class FuturesHotFragment extends BaseFuturesFragment {

	public static final String TAG = FuturesHotFragment.class.getSimpleName();
	private View mainView;
	PullToRefreshListView lstData;
	View headerView;
	TextView txtHeaderName, txtHeaderTime, txtExchangeName, txtMostVolatile;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn;
	LinearLayout layHeader, layExchange;

	/**
	 * Only position 0 (bullish) and position 1 (bearish) add anything. Each adds its caption view
	 * followed by a FutureHotAdapter over that list, and an empty list adds neither. Other
	 * positions fall to default and add nothing. The column TextView fields end up pointing at the
	 * most recently inflated caption.
	 */
	private TextView getSectionView(int position, MergeAdapter adapter,
			FuturesHot futuresHot) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);
		txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Change");
		txtThirdColumn.setText("Std Deviation");
		TextView txtSectionName = (TextView) view
				.findViewById(R.id.txtExchangeName);
		switch (position) {
		case 0:
			if (futuresHot.getBullish().size() > 0) {
				txtSectionName.setText("Bullish");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureHotAdapter(getActivity(),
						futuresHot.getBullish()));
			}
			break;
		case 1:
			if (futuresHot.getBearish().size() > 0) {
				txtSectionName.setText("Bearish");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureHotAdapter(getActivity(),
						futuresHot.getBearish()));
			}
		default:
			break;
		}

		return null;
	}

	/**
	 * Loads the hot futures sections into the list
	 * **/

	private Servicable.ServiceListener hotListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> servicable) {
			// When the fragment is not active, the whole callback is skipped, including ending the
			// refresh and dismissing progress.
			if (isActive())
				// We catch only if it is a valid response
				if (servicable.getResponse().isValid()
						&& ((GetFuturesHotApiCall) servicable).getFuturesHot() != null) {
					FuturesHot futuresHot = ((GetFuturesHotApiCall) servicable)
							.getFuturesHot();
					txtHeaderTime.setText(futuresHot.getTimestamp());
					// Example: 3 bullish and 0 bearish contracts give a list of the header, a
					// "Bullish" caption and 3 rows, with no Bearish caption.
					MergeAdapter _mergeAdapter = new MergeAdapter();
					// Add each section that has data
					for (int i = 0; i < 8; i++) {
						getSectionView(i, _mergeAdapter, futuresHot);
					}
					lstData.setAdapter(_mergeAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					// Error Message
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
		}
	};

	String headerText = "Most Volatile futures ranked by 20-Day Standard Deviation";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	/**
	 * Set header elements
	 */
	private void setHeaderItems() {
		// All of these views are looked up in headerView, so it must be inflated before this runs,
		// as InitializeControls does.
		txtHeaderName = (TextView) headerView
				.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView
				.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView
				.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView
				.findViewById(R.id.layExchange);
		headerView.findViewById(R.id.tableRow)
				.setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider)
				.setVisibility(View.GONE);
		txtMostVolatile = (TextView) headerView
				.findViewById(R.id.txtMostVolatile);
		txtMostVolatile.setText(headerText);
		txtMostVolatile.setVisibility(View.VISIBLE);
		txtHeaderName.setText("Today's Hot Futures");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	/**
	 * Initialize controls
	 */
	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.list_data);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null, false);
		setHeaderItems();
		// The header is attached before onCountryChange starts the request, so it is in place
		// before any adapter is set on the list.
		lstData.getRefreshableView().addHeaderView(headerView);
		onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		showProgress(mainView);

		// A fresh GetFuturesHotApiCall is created for each request, and no country is passed to
		// it.
		new GetFuturesHotApiCall().runAsync(hotListner);

	}
}

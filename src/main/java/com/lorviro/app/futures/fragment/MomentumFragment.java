/*
 * Shows futures momentum as a pull-to-refresh list. onCreateView builds the header,
 * InitializeControls wires up the list and starts a load through onCountryChange, and the async
 * listener fills the list when the call completes. On success, the response's timestamp goes into
 * the header, and a MergeAdapter is built with one titled section per non-empty group, bullish
 * first and then bearish, each backed by its own FutureMomentumAdapter. While the fragment is
 * active, every completed call ends both the refresh state and the progress indicator, whatever
 * the outcome.
 */
package com.lorviro.app.futures.fragment;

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
import com.lorviro.app.futures.adapters.FutureMomentumAdapter;
import com.lorviro.app.service.apicall.GetFururesMomentumApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class MomentumFragment extends BaseFuturesFragment {

	public static final String TAG = "FutureMomentumFragment";

	View headerView;
	LinearLayout layExchange, layHeader;
	PullToRefreshListView lstData;
	TextView txtHeaderName, txtHeaderTime, txtExchangeName, txtMostVolatile,
			txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn;

	private View mainView;

	/**
	 * Runs when the momentum call finishes. All view work is gated on isActive(), so a reply that
	 * arrives after the fragment stops being active changes nothing, not even the progress
	 * indicator.
	 */
	private Servicable.ServiceListener momentumListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {

			if (isActive()) {

				// An invalid or empty response keeps the current list, shows a toast and ends the
				// progress indicator and the pull-to-refresh state.
				if (service.getResponce().isValid()
						&& ((GetFururesMomentumApiCall) service).getMomentum() != null) {
					Momentum indices = ((GetFururesMomentumApiCall) service)
							.getMomentum();

					txtHeaderTime.setText(indices.getTimestamp());

					MergeAdapter mergerAdapter = new MergeAdapter();

					// Eight section positions are requested, but only positions 0 (bullish) and 1
					// (bearish) add anything. Sections are appended in position order, so bullish
					// rows come before bearish rows.
					for (int i = 0; i < 8; i++) {
						getSectionView(i, mergerAdapter, indices);
					}
					// The freshly built adapter replaces the previous one, so rows from an earlier
					// load are dropped rather than merged.
					lstData.setAdapter(mergerAdapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Barchart. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
		}
	};

	String headerText = "Ranked by 1-Year Weighted Alpha (strength of trend).";

	/**
	 * Inflates a section header with fixed column titles. For position 0 or 1, it appends that
	 * header plus an adapter over the group's rows to the given MergeAdapter. An empty group adds
	 * neither, so no bare title appears. The column fields are reassigned on every call and end up
	 * pointing at the last inflated header.
	 */
	private TextView getSectionView(int position, MergeAdapter adapter,
			Momentum indices) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);

		FutureMomentumAdapter momentumAdapter;

		txtFirstColumn = (TextView) view.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) view.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) view.findViewById(R.id.txtThirdColumn);

		txtFirstColumn.setText("Contract / Name");

		txtSecondColumn.setText("Last / Change");

		txtThirdColumn.setText("Weighted Alpha");

		TextView txtHeader = (TextView) view
				.findViewById(R.id.txtExchangeName);

		switch (position) {
		case 0:
			if (indices.getBullish().size() > 0) {
				txtHeader.setText("Bullish");
				adapter.addView(view, false);
				momentumAdapter = new FutureMomentumAdapter(getActivity(),
						indices.getBullish());
				adapter.addAdapter(momentumAdapter);
			}
			break;

		case 1:
			if (indices.getBearish().size() > 0) {
				txtHeader.setText("Bearish");
				adapter.addView(view, false);
				momentumAdapter = new FutureMomentumAdapter(getActivity(),
						indices.getBearish());
				adapter.addAdapter(momentumAdapter);
			}
			break;
		}

		return null;
	}

	/**
	 * Every lookup here reads from headerView, so it must be inflated before this runs. The table
	 * row and divider are hidden, and the ranking note in txtMostVolatile is shown instead.
	 */
	private void setHeaderItems() {
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);

		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);
		txtMostVolatile = (TextView) headerView
				.findViewById(R.id.txtMostVolatile);
		txtMostVolatile.setText(headerText);
		txtMostVolatile.setVisibility(View.VISIBLE);

		txtHeaderName.setText("Futures Momentum");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}

	private void InitializeControls() {
		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);

		// headerView must exist before setHeaderItems reads from it and before it is added to the
		// inner ListView below.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);
		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);
		// Starts the first load with the current futures country. The country value itself is not
		// used by the momentum request.
		this.onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		// Shows the progress indicator before the async call. The listener dismisses it on both
		// the success and the failure path.
		showProgress(mainView);
		new GetFururesMomentumApiCall().runAsync(momentumListner);
	}

}

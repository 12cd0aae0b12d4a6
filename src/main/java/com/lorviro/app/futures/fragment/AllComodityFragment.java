/*
 * Shows a pull-to-refresh list of futures contracts for one commodity type, grouped into up to
 * eight titled sections. onCreateView restores the type from saved state when the constructor did
 * not set it, inflates the layout and calls InitializeControls. InitializeControls adds a bold
 * column header to the list and then calls onCountryChange. onCountryChange shows the progress
 * bar, sets the header title from the type and starts an asynchronous list request.
 * comodityListner receives the reply and, if the fragment is still active, builds a MergeAdapter
 * section by section through getSectionView, so the type must be non-null before onCountryChange
 * runs.
 */
package com.lorviro.app.futures.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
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
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.futures.adapters.FutureComodityAdapter;
import com.lorviro.app.service.apicall.GetFuturesListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The commodity type to show is passed to the constructor and kept in the saved state.
 */
@SuppressLint("ValidFragment")
public class AllComodityFragment extends BaseFuturesFragment {
	/**
	 * Selects which list the request fetches and which title the header gets; saved under
	 * "comodityType" so a fragment recreated through the no-argument constructor can read it back
	 * in onCreateView.
	 */
	public GetFuturesListApiCall.COMODITY_TYPE comodityType;
	private View mainView;

	public static final String TAG = "ComodityFragment";
	View headerView;
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn, txtFourthColumn,
			txtHeaderTime, txtExchangeName, txtHeaderName;
	LinearLayout layHeader, layExchange;

	PullToRefreshListView lstData;

	/**
	 * No-argument constructor used when the framework recreates the fragment; comodityType then
	 * comes from the saved state in onCreateView.
	 */
	public AllComodityFragment() {
		super();
	}

	public AllComodityFragment(GetFuturesListApiCall.COMODITY_TYPE cType) {
		super();
		comodityType = cType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("comodityType", comodityType);
	}

	/**
	 * Callback for the futures list request. On a valid reply with data it replaces the list
	 * adapter; on an invalid reply or missing data it shows a long toast instead. While the
	 * fragment is active, both paths stop the pull-to-refresh indicator and hide the progress bar.
	 */
	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(final Servicable<?> service) {
			// Only update the views while the fragment is still active
			if (AllComodityFragment.this.isActive()) {
				if (service.getResponce().isValid()
						&& ((GetFuturesListApiCall) service).getFuturesComodity() != null) {

					FuturesComodity indices = ((GetFuturesListApiCall) service)
							.getFuturesComodity();

					// Clears the header time text, which this screen does not fill.
					txtHeaderTime.setText("");
					MergeAdapter mergerAdapter = new MergeAdapter();

					// Indices 0 to 7 map one-to-one to the eight categories in getSectionView, and
					// a category with no rows adds nothing; for example, data holding only
					// Energies and Metals gives two sections.
					for (int idx = 0; idx < 8; idx++) {
						getSectionView(idx, mergerAdapter, indices);
					}

					// The adapter is replaced whole on every reply, so a pull-to-refresh rebuilds
					// all sections rather than appending to them.
					lstData.setAdapter(mergerAdapter);

					lstData.onRefreshComplete();
					dismissProgress(mainView);
				} else {
					lstData.onRefreshComplete();
					dismissProgress(mainView);
					Toast.makeText(
							getActivity(),
							"There was a problem connecting to Quotewell. Please check your internet connection and try again.",
							Toast.LENGTH_LONG).show();
				}
			}// if
		}// onComplete()
	};

	/**
	 * Appends one section to adapter for the category at position: a freshly inflated header row
	 * with the category name and the second column label, followed by a FutureComodityAdapter over
	 * that category's contracts. An empty category adds neither header nor rows. Each category
	 * list must be non-null because its size is read. The result goes through adapter, and the
	 * method returns null.
	 */
	private TextView getSectionView(int position, MergeAdapter adapter,
			FuturesComodity indices) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.section_future_fulllist, null);

		TextView txtSecondColumn = (TextView) view
				.findViewById(R.id.txtSecondColumn);
		txtSecondColumn.setText("Last / Time");
		TextView txtHeader = (TextView) view
				.findViewById(R.id.txtExchangeName);
		switch (position) {

		case 0:
			if (indices.getCurrencies().size() > 0) {
				txtHeader.setText("Currencies");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getCurrencies()));
			}
			break;
		case 1:
			if (indices.getEnergies().size() > 0) {
				txtHeader.setText("Energies");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getEnergies()));
			}
			break;

		case 2:
			if (indices.getFinancials().size() > 0) {
				txtHeader.setText("Financials");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getFinancials()));
			}
			break;

		case 3:
			if (indices.getGrains().size() > 0) {
				txtHeader.setText("Grains");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getGrains()));
			}
			break;

		case 4:
			if (indices.getIndices().size() > 0) {
				txtHeader.setText("Indices");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getIndices()));
			}
			break;
		case 5:
			if (indices.getMeats().size() > 0) {
				txtHeader.setText("Meats");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getMeats()));
			}
			break;

		case 6:
			if (indices.getMetals().size() > 0) {
				txtHeader.setText("Metals");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getMetals()));
			}
			break;

		case 7:
			if (indices.getSofts().size() > 0) {
				txtHeader.setText("Softs");
				adapter.addView(view, false);
				adapter.addAdapter(new FutureComodityAdapter(getActivity(),
						indices.getSofts()));
			}
			break;

		}
		return null;
	}

	/**
	 * Binds the header fields to views inside headerView, so headerView must already be inflated.
	 * It hides the table row, divider and exchange row, bolds the first three labels and fills
	 * their text. The "Major Indices" title set here is replaced by onCountryChange, which
	 * InitializeControls calls right after; with type METALS, for example, the title ends as
	 * "Metals".
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView
				.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtFourthColumn = (TextView) headerView
				.findViewById(R.id.txtFourthColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);

		txtExchangeName = (TextView) headerView
				.findViewById(R.id.txtExchangeName);

		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		headerView.findViewById(R.id.tableRow).setVisibility(View.GONE);
		headerView.findViewById(R.id.imgDivider).setVisibility(View.GONE);

		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);

		// Set name to header
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");
		txtHeaderName.setText("Major Indices"); // Initialize text for this
												// screen
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A value given to the constructor wins; the saved state is read only when the field is
		// still null, as after recreation.
		if (comodityType == null && savedInstanceState != null)
			comodityType = (GetFuturesListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");

		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeHeader(mainView);
		
		InitializeControls();
		return mainView;
	}

	/**
	 * Order matters here. The list must be found before pull-to-refresh is set up. The header must
	 * be inflated and filled before it is added to the list and before onCountryChange overwrites
	 * its title.
	 */
	private void InitializeControls() {

		lstData = (PullToRefreshListView) mainView
				.findViewById(R.id.lstStocksPerformance);

		// For pull to refresh
		initializePulltorefresh(lstData);

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_indices_stocks, null);

		setHeaderItems();

		ListView lv = lstData.getRefreshableView();
		lv.addHeaderView(headerView);

		// Load data for the current futures country
		this.onCountryChange(BarchartServices.getFuturesCountryAsType());
	}

	/**
	 * Called with the current futures country during setup. The country argument is not used here;
	 * the request is built from comodityType alone.
	 */
	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		showProgress(mainView);
		switch (this.comodityType) {
		case ALL:
			this.txtHeaderName.setText("Futures - Full List");
			break;
		case CURRENCIES:
			this.txtHeaderName.setText("Currencies");
			break;
		case ENERGIES:
			this.txtHeaderName.setText("Energies");
			break;
		case FINANCIALS:
			this.txtHeaderName.setText("Financials");
			break;
		case GRAINS:
			this.txtHeaderName.setText("Grains");
			break;
		case INDICES:
			this.txtHeaderName.setText("Indices");
			break;
		case MEATS:
			this.txtHeaderName.setText("Meats");
			break;
		case METALS:
			this.txtHeaderName.setText("Metals");
			break;
		case SOFTS:
			this.txtHeaderName.setText("Softs");
			break;
		}
		// The reply arrives in comodityListner; until then the progress bar shown above stays
		// visible.
		new GetFuturesListApiCall().setComodity(comodityType).runAsync(comodityListner);

	}

}

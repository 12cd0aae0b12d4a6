/*
 * Shows the futures contracts of one commodity category in a pull-to-refresh list with a column
 * header. onCreateView restores the category if needed, builds the shared header and then the list
 * controls, and the last step of that setup starts the first load. onCountryChange shows progress,
 * sets the title for the category and starts an asynchronous list request; comodityListner then
 * installs a new adapter or shows an error toast, and in both cases ends the refresh and the
 * progress.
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
import com.lorviro.app.content.FuturesComodity;
import com.lorviro.app.futures.adapters.FutureComodityAdapter;
import com.lorviro.app.service.apicall.GetFuturesListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * comodityType is set through this constructor and kept in the saved state. It picks both the
 * header title and the list requested.
 */
@SuppressLint("ValidFragment")
public class ComodityFragment extends BaseFuturesFragment{
	public static final String TAG = "ComodityFragment";
	
	TextView txtHeaderName,txtHeaderTime;
	TextView txtExchangeName;
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtFourthColumn;
	View headerView;
	PullToRefreshListView lstData;
	LinearLayout layHeader,layExchange;
	private View mainView;
	
	
	public GetFuturesListApiCall.COMODITY_TYPE comodityType;
	/**
	 * Leaves comodityType null; onCreateView fills it from saved state when the fragment is
	 * recreated.
	 */
	public ComodityFragment() {
		super();
	}
	
	public ComodityFragment(GetFuturesListApiCall.COMODITY_TYPE cType) {
		super();
		comodityType = cType;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The enum is stored as a Serializable under "comodityType", the key onCreateView reads
		// back.
		outState.putSerializable("comodityType", comodityType);
	}
	
	private Servicable.ServiceListener comodityListner = new Servicable.ServiceListener() {
		
		@Override
		public void onComplete(Servicable<?> service) {
			
			// When isActive() is false the response is dropped, and neither the list, the refresh
			// state nor the progress is touched.
			if(isActive())
			{
				// On an invalid response or a missing commodity, a toast is shown, the loading
				// state ends and the current adapter stays in place.
				if(service.getResponce().isValid() && ((GetFuturesListApiCall)service).getFuturesComodity()!=null)
				{
					FuturesComodity comodity  = ((GetFuturesListApiCall)service).getFuturesComodity();
					txtHeaderTime.setText("");
					// Each successful response builds a fresh adapter from the contracts,
					// replacing all previous rows instead of merging into them.
					FutureComodityAdapter adapter = new FutureComodityAdapter(getActivity(),comodity.getContracts());
					lstData.setAdapter(adapter);
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
				else
				{
					Toast.makeText(getActivity(), "There was a problem connecting to Barchart. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
					lstData.onRefreshComplete();
					dismissProgress(mainView);
				}
			}
			
		}
	};
	
	/**
	 * Needs headerView to be inflated first. The fourth column gets no text or bold style; the
	 * "Major Indices" title is replaced by onCountryChange, and the exchange row is hidden.
	 */
	private void setHeaderItems()
	{
		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtFourthColumn = (TextView) headerView.findViewById(R.id.txtFourthColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
		
		
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		
		txtFirstColumn.setTypeface(null,Typeface.BOLD);
		txtSecondColumn.setTypeface(null,Typeface.BOLD);
		txtThirdColumn.setTypeface(null,Typeface.BOLD);
		
		txtFirstColumn.setText("Contract / Name");
		txtSecondColumn.setText("Last / Time");
		txtThirdColumn.setText("Change");
		
		txtHeaderName.setText("Major Indices");
		txtExchangeName.setText("All US Exchanges");
		layExchange.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The constructor's value takes precedence, because saved state is read only when the
		// field is still null; the field must be non-null before the load starts, since
		// onCountryChange switches on it.
		if(comodityType == null && savedInstanceState != null)
			comodityType = (GetFuturesListApiCall.COMODITY_TYPE) savedInstanceState.getSerializable("comodityType");
		mainView = inflater.inflate(R.layout.fragment_view_stocks, null);
		// Must run before InitializeControls, which starts the load and relies on mainView already
		// holding the header and ad.
		InitializeHeader(mainView);
		InitializeControls();
		return mainView;
	}
	
	private void InitializeControls() {
		
		lstData = (PullToRefreshListView)mainView.findViewById(R.id.lstStocksPerformance);
		initializePulltorefresh(lstData);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_indices_stocks,null);
		setHeaderItems();
		ListView lv = lstData.getRefreshableView();
		// Added to the inner ListView, so the column header scrolls with the rows.
		lv.addHeaderView(headerView);
		
		// Starts the first load; it comes after setHeaderItems because onCountryChange writes to
		// txtHeaderName.
		onCountryChange(BarchartServices.getFuturesCountryAsType());

	}

	/**
	 * The country argument is ignored, and the request depends only on comodityType. The progress
	 * shown here is dismissed when the response arrives while the fragment is active.
	 */
	@Override
	public void onCountryChange(BarchartServices.FUTURE_COUNTRY country) {
		showProgress(mainView);
		switch (comodityType) {
		case ALL:
			txtHeaderName.setText("Full List");
			break;
		case CURRENCIES:
			txtHeaderName.setText("Currencies");
			break;
		case ENERGIES:
			txtHeaderName.setText("Energies");
			break;
		case FINANCIALS:
			txtHeaderName.setText("Financials");
			break;
		case GRAINS:
			txtHeaderName.setText("Grains");
			break;
		case INDICES:
			txtHeaderName.setText("Indices");
			break;
		case MEATS:
			txtHeaderName.setText("Meats");
			break;
		case METALS:
			txtHeaderName.setText("Metals");
			break;
		case SOFTS:
			txtHeaderName.setText("Softs");
			break;
		default:
			break;
		}
		
		// The request runs asynchronously and reports to comodityListner, which dismisses the
		// progress shown above.
		new GetFuturesListApiCall().setComodity(comodityType).runAsync(comodityListner);
	}

}

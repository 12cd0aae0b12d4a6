/*
 * Shows an options chain for the watched symbol in a list whose header holds an expiration
 * spinner, a category spinner and radio buttons for moneyness and call/put. onCreateView builds
 * the header and then calls onCountryChange, which runs updateData: it builds a
 * GetOptionDataApiCall from the current header state and runs it asynchronously. onCompleteService
 * stores the returned OptionData, installs a new row adapter and sets up the spinners the first
 * time. The spinner and radio listeners change the shared fields expiration,
 * currentExpirationRoot, currentOptionsType and moneyNess and call updateData again. Both adapters
 * read the outer optionData field directly.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.OptionsTypeSpinnerAdapter;
import com.lorviro.app.model.Category;
import com.lorviro.app.model.OptionData;
import com.lorviro.app.model.OptionData.Expiration;
import com.lorviro.app.model.OptionData.expirationDates;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetOptionDataApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OptionsDetailFragment extends BaseDetailFragment {

	/**
	 * Read from the "watchdata" argument in onCreateView. Type 2 hides the call/put radios and the
	 * date label, and uses the contract layout in the header.
	 */
	private WatchData watchData;
	/**
	 * Set to "ntm" or "all" only when a moneyness radio is clicked. While it is null, updateData
	 * sends no moneyness parameter, even though the near-the-money radio starts checked.
	 */
	protected String moneyNess;
	/**
	 * Timestamp of the chosen expiration. It stays empty until the expiration spinner makes a real
	 * choice, and the type spinner checks that emptiness to decide whether to send a date.
	 */
	protected String expiration = "";
	public GetOptionDataApiCall service;
	private OptionData optionData;
	private OptionsDropdownAdapter spinnerAdapter;
	private ListView listView;
	private OptionDataAdapter dataAdapter;
	private RadioButton radNearTheMoney, radAll, radCalls, radPuts;
	private LayoutInflater inflater;
	private Spinner spnDropdown, typeSpinner;
	private View parentView, headerView;
	private TextView txtDropdownName, txtOptionInfo, typeSpinnerLabel;
	/**
	 * Lets the expiration spinner ignore its first onItemSelected callback, which comes from the
	 * initial selection rather than from the user. Without it, the first response would trigger a
	 * second request.
	 */
	boolean isFirstTime = true;
	private boolean isFirstTimeTypeSpinner = true;
	/**
	 * Index of the last expiration the user chose. The type spinner reuses it to look the date up
	 * again in a newer response.
	 */
	private int currSelectedPosition = 0;
	private String currentExpirationRoot;
	private OptionsTypeSpinnerAdapter typeSpinnerAdapter;
	private Category currentOptionsType;
	
	public OptionsDetailFragment(Activity activity) {
		super(activity);
	}

	@Override
	public void setService(Object object) {
		service = (GetOptionDataApiCall) object;
	}

	@Override
	public void onCompleteService(Servicable<?> servicable) {
		// The progress indicator is dismissed before the checks, so failed responses hide it too.
		dismissProgress(getParentView());
		// Only a valid response replaces optionData. An HTTP 400 clears it and shows the no-data
		// text. Any other failure leaves the previous data and list as they were.
		if ((servicable.getResponse() != null && servicable.getResponse().isValid())) {
			optionData = ((GetOptionDataApiCall) servicable).getData();
			if (optionData != null && optionData.getAllExpirationDates() != null) {
				loadDateHeader("Options", "Exp: " + optionData.getExpirationText(), getParentView());
			}

			if (optionData != null) {
				getParentView().findViewById(R.id.txtNoOption).setVisibility(View.GONE);
				// A new adapter is built for every response, because its constructor inserts the
				// last-price marker row into the new expiration list. It also fixes the call/put
				// choice as it stands at this moment.
				dataAdapter = new OptionDataAdapter(radCalls.isChecked());
				listView.setAdapter(dataAdapter);
				setPopUpView();
				// The value is multiplied by 1000 because Date takes milliseconds, so the server
				// value is treated as seconds.
				setHeaderDate(optionData.getExpirationDate() * 1000L);
			}
		} else if (servicable.getResponse() != null && servicable.getResponse().getHttpCode() == 400) {
			// With optionData null, the getCount of both adapters returns 0, so these notify calls
			// empty the dropdown and the list.
			optionData = null;
			if(spinnerAdapter!=null) {
				spinnerAdapter.notifyDataSetChanged();
			}
			if(dataAdapter!=null) {
				dataAdapter.notifyDataSetChanged();
			}
			getParentView().findViewById(R.id.txtNoOption).setVisibility(View.VISIBLE);
			((TextView)getParentView().findViewById(R.id.txtNoOption)).setText("There is no Options data available for symbol " + watchData.getSymbol());
		}
	}

	private void setHeaderDate(long time) {
		// Formats as day, abbreviated month and four-digit year, using the device's default locale
		// and time zone.
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
		Date date = new Date(time);
		String datStr = format.format(date);
		((TextView) headerView.findViewById(R.id.txtDate)).setText(datStr);
	}

	private void setPopUpView() {
		// The expiration spinner gets its adapter only on the first successful response. Later
		// responses keep that adapter, whose getCount and getView read the current optionData.
		if (spnDropdown.getAdapter() == null) {
			spinnerAdapter = new OptionsDropdownAdapter(getActivity());
			spnDropdown.setAdapter(spinnerAdapter);
			// Index 0 is used when no date is flagged as selected or when the date list is null.
			int expirationListIndex = 0;
			if (optionData != null && optionData.getAllExpirationDates() != null) {
				for (int i = 0; i < optionData.getAllExpirationDates().size(); i++) {
					if (optionData.getAllExpirationDates().get(i).isSelected()) {
						expirationListIndex = i;
						break;
					}
				}
			}

			spnDropdown.setSelection(expirationListIndex);
		}
		setupTypeSpinner();
	}

	private void setupTypeSpinner() {
		// Called only from setPopUpView on the success path, where optionData is non-null.
		List<Category> list = optionData.getCategories();
		
		if (list == null) {
			typeSpinner.setVisibility(View.GONE);
			typeSpinnerLabel.setVisibility(View.GONE);
			return;
		}
		
		typeSpinner.setVisibility(View.VISIBLE);
		typeSpinnerLabel.setVisibility(View.VISIBLE);

		if (typeSpinner.getAdapter() == null) { //only do it the first time.
			typeSpinnerAdapter = new OptionsTypeSpinnerAdapter(getActivity(), list);
			typeSpinner.setAdapter(typeSpinnerAdapter);
		} else {
			// Returning here also skips setSelection, so a later response's selected flag never
			// moves the category spinner.
			return;
		}

		int typeSpinnerIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				typeSpinnerIndex = i;
				break;
			}
		}

		typeSpinner.setSelection(typeSpinnerIndex);

	}

	/**
	 * Needs headerView inflated and watchData set; onCreateView calls it after both.
	 */
	public void setHeaderItem() {
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		typeSpinner = (Spinner) headerView.findViewById(R.id.typeSpinner);
		typeSpinnerLabel = (TextView) headerView.findViewById(R.id.typeSpinnerLabel);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);
		typeSpinner.setOnItemSelectedListener(onTypeSpinnerItemSelected);
		txtDropdownName = (TextView) headerView.findViewById(R.id.txtDropdownName);
		txtOptionInfo = (TextView) headerView.findViewById(R.id.txtOptionInfo);
		// Type 2 symbols list contracts instead of dates, so the label changes and the info text
		// is hidden.
		if (watchData.getType() == 2) {
			txtDropdownName.setText("Contract:");
			txtOptionInfo.setVisibility(View.GONE);
		} else {
			txtDropdownName.setText("Date:");
		}
	}

	private OnItemSelectedListener onSpinnerItemSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// On a real choice, the position, the date's timestamp and its root are recorded, and
			// the request sends both expirationDate and root.
			if (!isFirstTime) {
				dismissPopupView();

				currSelectedPosition = position;// save this

				expirationDates selectedDate = optionData.getAllExpirationDates().get(currSelectedPosition);
				expiration = selectedDate.getTimestamp();
				currentExpirationRoot = selectedDate.getRoot();

				updateData(true, true);
			}

			isFirstTime = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private OnItemSelectedListener onTypeSpinnerItemSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// If a date was chosen earlier, its timestamp is taken again from the latest response
			// at currSelectedPosition. For example, with position 2 chosen, a new category sends
			// the timestamp at index 2 of the current list. The root is not resent.
			if (!isFirstTimeTypeSpinner) {
				currentOptionsType = typeSpinnerAdapter.getItem(position);
				
				boolean hasPickedDate = !TextUtils.isEmpty(expiration);
				if (hasPickedDate && optionData != null) {
					ArrayList<expirationDates> allExp = optionData.getAllExpirationDates();
					expiration = allExp.get(currSelectedPosition).getTimestamp();
				}
				updateData(hasPickedDate, false);
			}

			isFirstTimeTypeSpinner = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {	
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// When the saved state carries the "isAfterSaved" key, the existing parentView is returned
		// as is, with no new inflation and no request.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("isAfterSaved")) {
				return getParentView();
			}
		}

		this.inflater = inflater;
		// The arguments must hold a serialized WatchData under "watchdata".
		watchData = (WatchData) getArguments().getSerializable("watchdata");

		setParentView(inflater.inflate(R.layout.full_options, null));
		listView = (ListView) getParentView().findViewById(R.id.listView);

		headerView = inflater.inflate(R.layout.header_watchlist_options, null);
		setHeaderItem();

		loadDateHeader(false, "Options", getParentView());

		radNearTheMoney = (RadioButton) headerView.findViewById(R.id.radNearTheMoney);
		radNearTheMoney.setOnClickListener(ntmClick);

		radAll = (RadioButton) headerView.findViewById(R.id.radAll);
		radAll.setOnClickListener(allClick);
		
		// Only the radio state is set here; moneyNess stays null, so the first request carries the
		// call/put type but no moneyness.
		radNearTheMoney.setChecked(true);
		radAll.setChecked(false);

		radCalls = (RadioButton) headerView.findViewById(R.id.radCalls);
		radCalls.setOnClickListener(callClick);

		radPuts = (RadioButton) headerView.findViewById(R.id.radPuts);
		radPuts.setOnClickListener(putClick);

		radCalls.setChecked(true);
		radPuts.setChecked(false);

		// For type 2, both call/put radios end up unchecked, so updateData adds no type parameter.
		if (watchData.getType() == 2) {
			headerView.findViewById(R.id.layTypeAll).setVisibility(View.GONE);
			radCalls.setVisibility(View.GONE);
			radPuts.setVisibility(View.GONE);

			radCalls.setChecked(false);
			radPuts.setChecked(false);
		} else {
			headerView.findViewById(R.id.layType2).setVisibility(View.GONE);
			headerView.findViewById(R.id.layCallPutDivider).setVisibility(View.GONE);
			headerView.findViewById(R.id.layCallPutHeader).setVisibility(View.GONE);
		}

		// The first request is sent only after the radios exist, because updateData reads radCalls
		// and radPuts.
		onCountryChange();

		// The header is added as non-selectable before onCompleteService sets an adapter, which
		// older Android versions require for header views.
		listView.addHeaderView(headerView, null, false);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		return getParentView();
	}

	/**
	 * Shows the expiration titles as plain TextViews. getItem returns null, so the listener reads
	 * the chosen date from optionData by position instead.
	 */
	public class OptionsDropdownAdapter extends BaseBarchartAdapter {
		Activity act;

		public OptionsDropdownAdapter(Activity act) {
			this.act = act;
		}

		@Override
		public int getCount() {
			if (optionData != null && optionData.getAllExpirationDates() != null) {
				return optionData.getAllExpirationDates().size();
			}

			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			TextView cell;
			if (convertView == null) {
				cell = new TextView(act);
				convertView = cell;
				convertView.setPadding(toPx(10), toPx(5), toPx(5), toPx(5)); // 10 on left side

				cell.setTextColor(Color.BLACK);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			}

			((TextView) convertView).setText(optionData.getAllExpirationDates().get(pos).getTitle());
			return convertView;
		}

		int toPx(int dp) {
			// Converts dp to pixels, rounding to nearest. For example, 10 dp at density 2.0 gives
			// 20.5, which becomes 20, and at density 1.5 gives 15.5, which becomes 15.
			return (int) (dp * act.getResources().getDisplayMetrics().density + 0.5f);
		}

		@Override
		public OptionData.Expiration getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}
	}

	/**
	 * The moneyness radios update moneyNess and reload through onCountryChange, which sends no
	 * expiration or root.
	 */
	private OnClickListener ntmClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			radNearTheMoney.setChecked(true);
			radAll.setChecked(false);
			moneyNess = "ntm";
			onCountryChange();
		}

	};

	private OnClickListener allClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			radNearTheMoney.setChecked(false);
			radAll.setChecked(true);
			moneyNess = "all";
			onCountryChange();
		}

	};

	/**
	 * The call/put radios leave moneyNess alone. The request type follows the checked radio, and
	 * the next adapter reads radCalls when the response arrives.
	 */
	private OnClickListener callClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			radCalls.setChecked(true);
			radPuts.setChecked(false);
			onCountryChange();
		}

	};

	private OnClickListener putClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			radCalls.setChecked(false);
			radPuts.setChecked(true);
			onCountryChange();
		}

	};

	// option data

	private class OptionDataAdapter extends BaseAdapter {

		/**
		 * Fixed for the life of this adapter, which is rebuilt on every response.
		 */
		boolean isCallChecked;

		OptionDataAdapter(boolean isCallChecked) {
			getStrikePos();
			this.isCallChecked = isCallChecked;
		}

		int strikePos = 0;

		/**
		 * Puts a marker Expiration whose strike is the last price at the front of the list, then
		 * moves it down past each strike below that price. For example, with strikes 10, 20, 30
		 * and a last price of 25, the list goes from [M,10,20,30] to [10,M,20,30] and then to
		 * [10,20,M,30]. Any exception leaves the list as it was at that point.
		 */
		void getStrikePos() {
			try {
				// add artificial strike price to list and sort
				Expiration ex = optionData.new Expiration();
				ex.setStrike(watchData.getLast());
				ArrayList<Expiration> exp = optionData.getExpirations();
				exp.add(0, ex);

				for (int i = 0; i < exp.size(); i++) {
					if (getDouble(watchData.getLast()) > getDouble(exp.get(i).getStrike())) {
						exp.remove(ex);
						exp.add(i, ex);
					}

					strikePos = i;

				}
			} catch (Exception e) {

			}
		}

		/**
		 * Keeps only digits, dots and minus signs, and keeps a minus only when it is leading. For
		 * example, "$1,234.50" becomes 1234.5, "12-3" becomes 123 and "-5" becomes -5.0. An empty
		 * result gives 0, and unparsable text such as "1.2.3" also returns 0.
		 */
		private Double getDouble(String dblStr) {
			try {
				String modifiedStr = dblStr.replaceAll("[^0-9.-]", "");
				if (modifiedStr.length() < 1)
					modifiedStr = "0";

				if (modifiedStr.contains("-") && modifiedStr.startsWith("-")) {
					return Double.parseDouble(modifiedStr);
				}
				return Double.parseDouble(modifiedStr.replace("-", ""));
			} catch (Exception e) {
				e.printStackTrace();
				return 0d;
			}
		}

		@Override
		public int getCount() {
			if (optionData != null && optionData.getExpirations() != null) {
				return optionData.getExpirations().size();
			}

			return 0;
		}

		@Override
		public Expiration getItem(int pos) {
			return optionData.getExpirations().get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Type 0 goes to every row whose strike text exactly equals the last price, which is how
		 * the marker row is found.
		 */
		@Override
		public int getItemViewType(int position) {
			if (watchData.getLast().equals(getItem(position).getStrike())) {
				return 0; // artificial strike price
			} else {
				return 1;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			// No row can be clicked or selected.
			return false;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Expiration strikePrice = getItem(pos);
			// The marker row shows the as-of time and the last price.
			if (getItemViewType(pos) == 0) {
				if (convertView == null) {

					convertView = inflater.inflate(R.layout.options_cell2, null);
				}

				((TextView) convertView.findViewById(R.id.txt_as_off)).setText("As of: "
						+ optionData.getAs_of());
				((TextView) convertView.findViewById(R.id.txt_strike)).setText(watchData.getLast());
			} else {

				// Server type "2" shows the call and put values side by side around the strike.
				// Otherwise one side is chosen by isCallChecked, with empty text when that side is
				// null, and mini strikes get a "*" prefix.
				if (optionData.getType().equalsIgnoreCase("2")) {
					if (convertView == null) {

						convertView = inflater.inflate(R.layout.cell_options_type2, null);
					}
					((TextView) convertView.findViewById(R.id.txtCallLast)).setText(strikePrice
							.getCall().getLast());
					((TextView) convertView.findViewById(R.id.txtCallPremium)).setText(strikePrice
							.getCall().getPremium());

					((TextView) convertView.findViewById(R.id.txtStrikeVal)).setText(strikePrice
							.getStrike());

					((TextView) convertView.findViewById(R.id.txtPutPremium)).setText(strikePrice
							.getPut().getPremium());
					((TextView) convertView.findViewById(R.id.txtPutLast)).setText(strikePrice
							.getPut().getLast());
				} else {
					if (convertView == null) {

						convertView = inflater.inflate(R.layout.cell_options, null);
					}
					TextView txtStrike = (TextView) convertView.findViewById(R.id.txtStrike);
					TextView txtBid = (TextView) convertView.findViewById(R.id.txtBid);
					TextView txtAsk = (TextView) convertView.findViewById(R.id.txtAsk);
					TextView txtLast = (TextView) convertView.findViewById(R.id.txtLast);
					TextView txtVol = (TextView) convertView.findViewById(R.id.txtVolume);

					if (isCallChecked) {
						String strike = strikePrice.isMini() ? "*" : "";

						txtStrike.setText(strike + strikePrice.getStrike());
						txtBid.setText(strikePrice.getCall() == null ? "" : strikePrice.getCall()
								.getBid());
						txtAsk.setText(strikePrice.getCall() == null ? "" : strikePrice.getCall()
								.getAsk());
						txtLast.setText(strikePrice.getCall() == null ? "" : strikePrice.getCall()
								.getLast());
						txtVol.setText(strikePrice.getCall() == null ? "" : strikePrice.getCall()
								.getVolume());
					} else {
						String strike = strikePrice.isMini() ? "*" : "";

						txtStrike.setText(strike + strikePrice.getStrike());
						txtBid.setText(strikePrice.getPut() == null ? "" : strikePrice.getPut()
								.getBid());
						txtAsk.setText(strikePrice.getPut() == null ? "" : strikePrice.getPut()
								.getAsk());
						txtLast.setText(strikePrice.getPut() == null ? "" : strikePrice.getPut()
								.getLast());
						txtVol.setText(strikePrice.getPut() == null ? "" : strikePrice.getPut()
								.getVolume());

					}

				}

				// The divider is shown by default and hidden on the row just above the marker. Row
				// 0 is skipped, and reading past the last row throws, which is caught, so the
				// divider stays visible there.
				convertView.findViewById(R.id.layDivider).setVisibility(View.VISIBLE);
				if (pos != 0) {
					try {
						if (watchData.getLast().equals(getItem(pos + 1).getStrike())) { // artificial
							// strike
							// price
							convertView.findViewById(R.id.layDivider).setVisibility(View.GONE);
						}
					} catch (Exception exception) {

					}
				}

			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			return convertView;
		}

	}

	/**
	 * Builds a new service on each call and stores it in the field, so getRunningServices reports
	 * the latest request. For example, with puts and "all" chosen, it sends symbol, view=full,
	 * moneyness=all, ver=1.1 and type=put.
	 */
	private void updateData(boolean isExpirationChanged, boolean isRootChanged) {
		showProgress(getParentView());

		service = new GetOptionDataApiCall(watchData.getSymbol());

		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");

		if (!TextUtils.isEmpty(moneyNess)) {
			service.addParams("moneyness", moneyNess);
		}

		if (currentOptionsType != null) {
			String id = currentOptionsType.getId();
			// A null category id is sent as an empty string, so the category parameter is still
			// present.
			if (id == null) {
				id = "";
			}
			service.addParams("category", id);
		}

		if (currentExpirationRoot != null && isRootChanged) {
			service.addParams("root", currentExpirationRoot);
		}

		service.addParams("ver", "1.1");

		// radCalls is null only before onCreateView assigns it. In that case, non-type-2 symbols
		// default to calls.
		if (radCalls == null && watchData.getType() != 2) {
			service.addParams("type", "call");
		} else {
			if (radCalls != null && radCalls.isChecked()) {
				service.addParams("type", "call");
			} else if (radPuts != null && radPuts.isChecked()) {
				service.addParams("type", "put");
			}

		}

		// Callers pass true only after a date has been chosen, so expiration is non-empty here.
		if (isExpirationChanged) {
			service.addParams("expirationDate", "" + expiration);
		}

		service.runAsync(getListener());

	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] { service };
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

	/**
	 * Reloads with the current header choices but without a date or root, so the response's own
	 * selected date applies.
	 */
	@Override
	void onCountryChange() {
		updateData(false, false);

	}

}

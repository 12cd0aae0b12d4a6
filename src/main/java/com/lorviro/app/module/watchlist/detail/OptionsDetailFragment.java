/*
 * Shows an option chain for the watch item passed in the "watchdata" argument, as a list topped by
 * a header of filter controls. onCreateView builds the header and radio buttons, then calls
 * onCountryChange. That method builds a GetOptionDataApiCall from the current filters (moneyness,
 * call or put, expiration) and runs it asynchronously. onCompleteService takes the finished call,
 * stores its OptionData and sets a fresh OptionDataAdapter. Each filter click and each later
 * spinner pick runs onCountryChange again, so every request reads moneyNess, expiration and the
 * radio states.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.model.OptionData;
import com.lorviro.app.model.OptionData.Expiration;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetOptionDataApiCall;
import com.lorviro.app.service.library.Servicable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OptionsDetailFragment extends BaseDetailFragment {

	OptionDataAdapter dataAdapter;
	private View parentView;
	private WatchData	watchData;
	private OptionData optionData;

	private ListView listView;
	private View headerView;

	/**
	 * Expiration timestamp sent as the expirationDate parameter; empty until the user picks a date
	 * in the spinner, so the first request sends an empty value.
	 */
	protected String expiration = "";
	/**
	 * Moneyness filter, "ntm" or "all"; stays null until a range button is clicked, and
	 * onCountryChange omits the parameter while it is null or empty, even though near-the-money
	 * starts checked.
	 */
	protected String moneyNess;

	private RadioButton radNearTheMoney;
	private RadioButton radAll;
	private RadioButton radCalls;
	private RadioButton radPuts;
	private Spinner spnDropdown;
	private TextView txtDropdownName;
	private TextView txtOptionInfo;

	public GetOptionDataApiCall service;

	/**
	 * Takes milliseconds and writes the day, short month name and year into the header's date
	 * view.
	 */
	private void setHeaderDate(long milis) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

		Date date = new Date(milis);

		((TextView) this.headerView.findViewById(R.id.txtDate)).setText(sdf
				.format(date));
	}

	/**
	 * Each range button checks itself, unchecks its partner, records the moneyness value and
	 * refetches.
	 */
	private View.OnClickListener ntmClick = new OnClickListener() {
		public void onClick(View v) {
			radNearTheMoney.setChecked(true);
			radAll.setChecked(false);
			moneyNess = "ntm";
			onCountryChange();
		}
	};

	private View.OnClickListener allClick = new OnClickListener() {
		public void onClick(View v) {
			radNearTheMoney.setChecked(false);
			radAll.setChecked(true);
			moneyNess = "all";
			onCountryChange();
		}
	};

	/**
	 * The call/put buttons set no field: onCountryChange reads the checked state directly, and
	 * onCompleteService passes radCalls' state to the new adapter.
	 */
	private View.OnClickListener callClick = new OnClickListener() {
		public void onClick(View v) {
			radCalls.setChecked(true);
			radPuts.setChecked(false);
			onCountryChange();
		}
	};

	private View.OnClickListener putClick = new View.OnClickListener() {
		public void onClick(View v) {
			radCalls.setChecked(false);
			radPuts.setChecked(true);
			onCountryChange();
		}
	};

	private LayoutInflater inflater;
	public OptionsDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public void setService(Object service) {
		this.service = (GetOptionDataApiCall) service;

	}

	/**
	 * Dismisses the progress first in every case. A valid response replaces optionData and
	 * rebuilds the adapter with the current call/put choice. An HTTP 400 response clears
	 * optionData, so both adapters count zero rows, and shows the no-options message. Any other
	 * failure leaves the list as it was.
	 */
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		if (service.getResponce() != null && service.getResponce().isValid()) {
			optionData = ((GetOptionDataApiCall) service).getData();
			if(optionData!=null && optionData.getAll_expiration_dates()!=null){
				loadDateHeader("Options", "Exp: "+optionData.getExpirationText() ,getParentView());
			}

			if (optionData != null) {
				// A new adapter is built per response because its constructor inserts the
				// last-price marker row into the new data.
				dataAdapter = new OptionDataAdapter(radCalls.isChecked());
				listView.setAdapter(dataAdapter);
				setPopUpView();
				// Multiplying by 1000L converts the expiration from seconds to the milliseconds
				// setHeaderDate expects and keeps the product in long arithmetic; 1700000000
				// becomes 1700000000000.
				setHeaderDate(optionData.getExpirationDate() * 1000L);
			}
		} else if (service.getResponce() != null
				&& service.getResponce().getHttpCode() == 400) {
			optionData = null;
			if (spinnerAdapter != null)
				spinnerAdapter.notifyDataSetChanged();
			if (dataAdapter != null)
				dataAdapter.notifyDataSetChanged();
			getParentView().findViewById(R.id.txtNoOption).setVisibility(
					View.VISIBLE);
			((TextView) getParentView().findViewById(R.id.txtNoOption))
					.setText("There is no Options data available for symbol "
							+ watchData.getSymbol());

		}
	}

	OptionsDropdownAdapter spinnerAdapter;

	/**
	 * Binds the expiration spinner only when it has no adapter yet; later responses return early.
	 * The initial selection is the first date flagged selected, or 0 if none is.
	 */
	private void setPopUpView() {

		if (spnDropdown.getAdapter() == null) {
			spinnerAdapter = new OptionsDropdownAdapter(getActivity());
			spnDropdown.setAdapter(spinnerAdapter);
			int pos = 0;
			for (int i = 0; i < optionData.getAll_expiration_dates().size(); i++) {
				if (optionData.getAll_expiration_dates().get(i).isSelected()) {
					pos = i;
					break;
				}
			}
			spnDropdown.setSelection(pos);
		} else
			return;
	}
	/**
	 * Needs headerView and watchData set first. Type 2 items label the dropdown "Contract:" and
	 * hide the option info text; others label it "Date:".
	 */
	public void setHeaderItem() {
		spnDropdown = (Spinner) headerView.findViewById(R.id.spnDropdown);
		spnDropdown.setOnItemSelectedListener(onSpinnerItemSelected);
		txtDropdownName = (TextView) headerView
				.findViewById(R.id.txtDropdownName);
		txtOptionInfo = (TextView) headerView.findViewById(R.id.txtOptionInfo);
		if (watchData.getType() == 2) {
			txtDropdownName.setText("Contract:");
			txtOptionInfo.setVisibility(View.GONE);

		} else {
			txtDropdownName.setText("Date:");
		}
	}
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public View getParentView() {
		return parentView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Setup runs only when there is no saved state carrying "isAfterSaved"; otherwise the
		// existing parentView is returned unchanged.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			watchData = (WatchData) getArguments()
					.getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_options, null));
			listView = ((ListView) getParentView().findViewById(R.id.listView));
			headerView = inflater.inflate(R.layout.header_watchlist_options,
					null);
			setHeaderItem();
			loadDateHeader(false,
					"Options", getParentView());
			radNearTheMoney = (RadioButton) headerView
					.findViewById(R.id.radNearTheMoney);
			radNearTheMoney.setOnClickListener(ntmClick);
			radAll = (RadioButton) headerView.findViewById(R.id.radAll);
			radAll.setOnClickListener(allClick);
			radNearTheMoney.setChecked(true);
			radAll.setChecked(false);
			radCalls = (RadioButton) headerView.findViewById(R.id.radCalls);
			radCalls.setOnClickListener(callClick);
			radPuts = (RadioButton) headerView.findViewById(R.id.radPuts);
			radPuts.setOnClickListener(putClick);
			radCalls.setChecked(true);
			radPuts.setChecked(false);
			// For type 2 both call and put end unchecked, so onCountryChange sends no type
			// parameter; other types hide the type-2 layout and the call/put header and divider.
			if (watchData.getType() == 2) {
				headerView.findViewById(R.id.layTypeAll).setVisibility(
						View.GONE);
				radCalls.setVisibility(View.GONE);
				radPuts.setVisibility(View.GONE);
				radCalls.setChecked(false);
				radPuts.setChecked(false);
			} else {
				headerView.findViewById(R.id.layType2).setVisibility(View.GONE);
				headerView.findViewById(R.id.layCallPutDivider).setVisibility(
						View.GONE);
				headerView.findViewById(R.id.layCallPutHeader).setVisibility(
						View.GONE);
			}
			onCountryChange();

			// Added with null data and isSelectable false, so the filter header scrolls with the
			// rows but cannot be picked.
			listView.addHeaderView(headerView, null, false);

			listView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				}
			});

			listView.setOnScrollListener(new OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
												 int scrollState) {
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
				}

			});

		}

		return getParentView();
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	boolean isFirstTime = true;

	/**
	 * Each call replaces the service with a new GetOptionDataApiCall, so getRunningServices
	 * reports only the latest request.
	 */
	@Override
	void onCountryChange() {
		showProgress(getParentView());
		service = new GetOptionDataApiCall(watchData.getSymbol());
		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");
		if (moneyNess != null && moneyNess.length() > 0)
			service.addParams("moneyness", moneyNess);
		service.addParams("ver", "1.1");
		// If the radios are not yet bound, non-type-2 items default to calls; once bound, the
		// checked button decides, and with neither checked (type 2) no type is sent.
		if ((radCalls == null) && watchData.getType() != 2) {
			service.addParams("type", "call");
		} else if (radCalls != null && radCalls.isChecked()) {
			service.addParams("type", "call");
		} else if (radPuts != null && radPuts.isChecked()) {
			service.addParams("type", "put");
		}
		service.addParams("expirationDate", "" + expiration);
		service.runAsync(getListener());
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] { service };
	}

	private int currSelectedPosition = 0;
	private OnItemSelectedListener onSpinnerItemSelected = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			// The first selection callback, which the spinner fires after it is first bound, is
			// ignored so the initial load does not start a second request; later picks record the
			// chosen date's timestamp and refetch.
			if (isFirstTime != true) {
				dismissPopupView();
				currSelectedPosition = pos;
				expiration = optionData.getAll_expiration_dates()
						.get(currSelectedPosition).getTimestamp();
				onCountryChange();
			}
			isFirstTime = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	class OptionDataAdapter extends BaseAdapter {
		/**
		 * Fixed when the adapter is built; true shows the call side of each row, false the put
		 * side.
		 */
		boolean isCallChecked;
		int strikePos = 0;

		public OptionDataAdapter(boolean isCallChecked) {

			getStrikePos();

			this.isCallChecked = isCallChecked;
		}

		/**
		 * Inserts a marker row whose strike is the last price at index 0, then walks the list
		 * moving it to index i whenever the last price exceeds the strike at i. With last 25 and
		 * strikes 10, 20, 30 the list ends as 10, 20, marker, 30, so for ascending strikes the
		 * marker sits after the highest strike below the price. Any exception ends the walk
		 * silently. strikePos is overwritten on every pass.
		 */
		public void getStrikePos() {
			try {
				OptionData.Expiration lastRow = optionData.new Expiration();
				lastRow.setStrike(watchData.getLast());
				ArrayList<OptionData.Expiration> expirations = optionData
						.getExpirations();
				expirations.add(0, lastRow);
				for (int i = 0; i < expirations.size(); i++) {

					if (getDouble(watchData.getLast()) > getDouble(expirations.get(i)
							.getStrike())) {
						expirations.remove(lastRow);
						expirations.add(i, lastRow);
					}
					this.strikePos = (i);
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Keeps only digits, dots and minus signs and parses the rest: "1,234.50" gives 1234.5, an
		 * empty result gives 0, and a minus not at the start is dropped, so "12-3" gives 123.
		 * Parse failures, such as "1.2.3" or a null string, print the stack trace and return 0.0.
		 */
		private Double getDouble(String str) {
			String s = "";
			Double i = 0.0;
			try {
				s = str.replaceAll("[^0-9.-]", "");

				if (s.length() < 1)
					s = "0";
				if (s.contains("-")) {
					if (s.startsWith("-"))
						i = Double.parseDouble(s);
					else
						i = Double.parseDouble(s.replace("-", ""));
				} else
					i = Double.parseDouble(s);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}

		@Override
		public int getCount() {

			return optionData != null && optionData.getExpirations() != null ? optionData
					.getExpirations().size() : 0;
		}

		@Override
		public Expiration getItem(int position) {
			return optionData.getExpirations().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Every row reports disabled, so list rows take no clicks or selection highlight.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Type 0 is any row whose strike text equals the last price exactly; the marker row from
		 * getStrikePos always matches, and a real strike with identical text would too. All other
		 * rows are type 1.
		 */
		@Override
		public int getItemViewType(int position) {

			return (watchData.getLast().equals(getItem(position).getStrike())) ? 0
					: 1;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			Expiration expiration = getItem(index);
			View v;
			// The marker row shows the as-of time and last price in its own layout.
			if (getItemViewType(index) == 0) {
				if (convertView == null)
					v = inflater.inflate(R.layout.options_cell2, null);
				else
					v = convertView;
				((TextView) v.findViewById(R.id.txt_as_off)).setText("As of: "
						+ optionData.getAs_of());

				((TextView) v.findViewById(R.id.txt_strike))
						.setText(watchData.getLast());
			} else {
				// Type 1 rows use the two-sided layout when the data's type is "2", with call and
				// put values around the strike; otherwise they show one side, picked by
				// isCallChecked, with "*" before mini strikes and empty text when that side is
				// null.
				if (optionData.getType().equalsIgnoreCase("2")) {
					if (convertView == null)
						v = inflater.inflate(R.layout.cell_options_type2, null);
					else
						v = convertView;
					((TextView) v.findViewById(R.id.txtCallLast))
							.setText(expiration.getCall().getLast());
					((TextView) v.findViewById(R.id.txtCallPremium))
							.setText(expiration.getCall().getPremium());
					((TextView) v.findViewById(R.id.txtStrikeVal))
							.setText(expiration.getStrike());
					((TextView) v.findViewById(R.id.txtPutPremium))
							.setText(expiration.getPut().getPremium());
					((TextView) v.findViewById(R.id.txtPutLast))
							.setText(expiration.getPut().getLast());

				} else {
					if (convertView == null)
						v = inflater.inflate(R.layout.cell_options, null);
					else
						v = convertView;
					TextView txtStrike = ((TextView) v
							.findViewById(R.id.txtStrike));
					TextView txtBid = ((TextView) v.findViewById(R.id.txtBid));
					TextView txtAsk = ((TextView) v.findViewById(R.id.txtAsk));
					TextView txtLast = ((TextView) v.findViewById(R.id.txtLast));
					TextView txtVolume = ((TextView) v
							.findViewById(R.id.txtVolume));

					if (isCallChecked) {
						txtStrike.setText((expiration.isMini() ? "*" : "")
								+ expiration.getStrike());
						txtBid.setText(expiration.getCall() == null ? ""
								: expiration.getCall().getBid());
						txtAsk.setText(expiration.getCall() == null ? ""
								: expiration.getCall().getAsk());
						txtLast.setText(expiration.getCall() == null ? ""
								: expiration.getCall().getLast());
						txtVolume.setText(expiration.getCall() == null ? ""
								: expiration.getCall().getVolume());
					} else {

						txtStrike.setText((expiration.isMini() ? "*" : "")
								+ expiration.getStrike());
						txtBid.setText(expiration.getPut() == null ? "" : expiration.getPut()
								.getBid());
						txtAsk.setText(expiration.getPut() == null ? "" : expiration.getPut()
								.getAsk());
						txtLast.setText(expiration.getPut() == null ? "" : expiration.getPut()
								.getLast());
						txtVolume.setText(expiration.getPut() == null ? ""
								: expiration.getPut().getVolume());
					}
				}
				v.findViewById(R.id.layDivider).setVisibility(View.VISIBLE);
				// The divider under a row is hidden when the next row is the price marker. Row 0
				// is skipped, and for the last row getItem(index + 1) throws, which is caught so
				// the divider stays visible.
				if (index != 0) {

					try {
						if (watchData.getLast().equals(
								getItem(index + 1).getStrike())) {

							v.findViewById(R.id.layDivider).setVisibility(
									View.GONE);
						}
					} catch (Exception e) {

					}

				}
			}
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return v;
		}

	}

	/**
	 * Spinner adapter listing each expiration date's title from the current optionData; getCount
	 * is 0 while optionData or its date list is null.
	 */
	public class OptionsDropdownAdapter extends BaseBarchartAdapter {

		Activity act;

		public OptionsDropdownAdapter(Activity act) {
			this.act = act;
		}

		@Override
		public int getCount() {

			return optionData != null
					&& optionData.getAll_expiration_dates() != null ? optionData
					.getAll_expiration_dates().size() : 0;
		}

		@Override
		public OptionData.Expiration getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(act);
				convertView.setPadding(toPx(10), toPx(5), toPx(5), toPx(5));
				((TextView) convertView).setTextColor(Color.BLACK);
				((TextView) convertView).setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 13);
			}
			((TextView) convertView).setText(optionData
					.getAll_expiration_dates().get(position).getTitle());

			return convertView;
		}

		/**
		 * Converts dp to pixels rounding to nearest: 10 dp at density 1.5 gives 10 × 1.5 + 0.5 =
		 * 15.5, truncated to 15.
		 */
		public int toPx(int dp) {
			final float scale = act.getResources().getDisplayMetrics().density;
			int pixels = (int) (dp * scale + 0.5f);
			return pixels;
		}

	}
}

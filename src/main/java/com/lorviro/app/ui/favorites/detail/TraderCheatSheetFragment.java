/*
 * Shows one symbol's trader's cheat sheet as a list of price levels, scrolled so the current-price
 * row sits near the middle. onCreateView reads the WatchData argument, inflates a blank shell and
 * starts the fetch through onCountryChange, which reuses the held call when its symbol matches and
 * it has data. On completion, initializeView inflates the list layout with a header row, swaps it
 * into the shell and calls displayData. displayData binds the adapter to the held call's data and
 * centres the list shortly after.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.TraderCheatDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradersCheatDetailApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

public class TraderCheatSheetFragment extends BaseDetailFragment {
	public GetTradersCheatDetailApiCall service;
	/**
	 * Result rows of the held call; the adapter reads only the first entry's cheat sheets.
	 */
	ArrayList<TraderCheatDetail> traderCheatDetail;

	@Override
	public void setService(Object service) {
		this.service = (GetTradersCheatDetailApiCall) service;
	}

	private ListView listView;
	private WatchData watchData;
	private View contentView;
	private LayoutInflater inflater;
	private View parentView;

	public TraderCheatSheetFragment(Activity context) {
		super(context);
	}

	// SERVICE MANAGER
	@Override
	public void onCompleteService(Servicable<?> service) {
		// There is no emptiness check here, because the adapter's getCount turns null or empty
		// data into an empty list.
		dismissProgress(getParentView());
		initializeView();
	}

	protected void displayData() {

		// Data comes from the held service field, not from the call passed to onCompleteService.
		this.traderCheatDetail = service.getData();
		final TraderCheatAdapter adapter = new TraderCheatAdapter();
		listView.setAdapter(adapter);
		// The 100 ms delay lets the list lay out first, so its first and last visible positions
		// are known.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {

				// center the current price row in the visible area
				int pos = adapter.getCurrentPricePosition();
				int visibleIndex = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) / 2;
				pos = pos - visibleIndex;
				if (pos < 0) {
					pos = 0;
				}
				// The +1 skips the header view at list position 0. For example, current price at
				// row 12 with positions 0 to 10 visible gives a half-span of 5, so pos is 7 and
				// setSelection(8) is called, placing row 12 five rows below the top.
				listView.setSelection(pos + 1);

			}
		}, 100);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			this.watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));

			loadDateHeader(false, "Trader's Cheat Sheet", this.getParentView());
			onCountryChange();
		}

		return getParentView();

	}

	private void initializeView() {

		contentView = inflater.inflate(R.layout.full_tradercheataheet, null);

		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		loadDateHeader(false, "Trader's Cheat Sheet", contentView);
		listView.addHeaderView(inflater.inflate(R.layout.header_watchlist_cheat_sheet, null));

		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).removeAllViews();
		((ViewGroup) getParentView().findViewById(R.id.layoutContent)).addView(contentView);
		// The field is set only after the layout is attached, and displayData reads this field
		// rather than the local.
		this.listView = listView;
		displayData();
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
			getListener().onComplete(service);
		} else {
			service = new GetTradersCheatDetailApiCall(getActivity(), watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}

	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] { service };
	}

	public void setParentView(View view) {
		parentView = view;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

	// ==================================================================================
	// ListView Adapter
	// ==================================================================================
	class TraderCheatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero when there is no result, no rows, or the first entry has no cheat sheets.
			if (traderCheatDetail == null || traderCheatDetail.size() <= 0 || traderCheatDetail.get(0).getCheatSheets() == null) {
				return 0;
			} else {

				return traderCheatDetail.get(0).getCheatSheets().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so none responds to taps.
			return false;
		}

		// the current price row is the first one without a label
		public int getCurrentPricePosition() {
			// Returns 0 when no row is unlabeled, including for an empty list, the same as when
			// row 0 is the unlabeled one.
			int pos = 0;
			for (int i = 0; i < getCount(); i++) {
				TraderCheatDetail.CheatSheet data = traderCheatDetail.get(0).getCheatSheets().get(i);
				String label = data.getLabel();
				if (label.length() > 0) {

				} else {
					pos = i;
					break;
				}

			}
			return pos;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// convertView is never reused; a fresh cell is inflated each time. Labeled rows show
			// tag, coloured label and price; unlabeled rows show only tag and price.
			TraderCheatDetail.CheatSheet data = traderCheatDetail.get(0).getCheatSheets().get(position);
			String label = data.getLabel();
			if (label.length() > 0) {
				convertView = inflater.inflate(R.layout.cheat_sheet_cell, null);

				TextView txtTag = (TextView) convertView.findViewById(R.id.txtTag);
				txtTag.setText(data.getTag());
				TextView txtLabel = (TextView) convertView.findViewById(R.id.txtLabel);
				txtLabel.setText(data.getLabel());
				txtLabel.setTextColor(data.getColor());
				TextView txtCellPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				txtCellPrice.setText(data.getPrice());

			} else {
				convertView = inflater.inflate(R.layout.cheat_sheet_cell2, null);

				TextView txtTag = (TextView) convertView.findViewById(R.id.txtTag);
				txtTag.setText(data.getTag());
				TextView txtCellPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				txtCellPrice.setText(data.getPrice());
			}

			// The divider under a row is hidden when the next row is unlabeled, so no divider sits
			// just above the current-price row. When no next row exists or reading it fails, the
			// catch leaves the divider shown.
			try {
				TraderCheatDetail.CheatSheet nextData = traderCheatDetail.get(0).getCheatSheets().get(position + 1);
				String nextLabel = nextData.getLabel();
				if (nextLabel.length() == 0) {
					View layDivider = convertView.findViewById(R.id.layDivider);
					layDivider.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

}

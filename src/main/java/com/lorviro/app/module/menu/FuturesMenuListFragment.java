/*
 * Side menu for the futures screen, filled from STOCKS_FUTURES_US or STOCKS_FUTURES_EU according
 * to BarchartServices.getFuturesCountryAsType(). onActivityCreated wires the search row, builds
 * the adapter for the current country and attaches the click listener. onCountrychange refills the
 * same adapter in place. The two lists differ in length, so the header and opinions positions are
 * chosen per country at tap and bind time, while the last five link rows are found by offset from
 * the end. Taps go to the host FuturesActivity through onSortingSelected; the USA opinions row is
 * gated by the opinion upgrade and otherwise opens PurchaseActivity.
 */
package com.lorviro.app.module.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.BaseFragmentActivity;
import com.lorviro.app.activities.FuturesActivity;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;

public class FuturesMenuListFragment extends ListFragment implements
		ICommonIntent {

	// *******************************
	// Members
	// *******************************

	private SampleAdapter adapter;

	TextView txtSort;
	LinearLayout laySearch;

	// *******************************
	// Methods
	// *******************************

	public static int pxToDp(final int px) {
		// Divides by the system display density and truncates: at density 2.0, 45 px gives 22. It
		// reads system resources, so it needs no context.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Must run after onCreateView because it reads getView(); it hides the layout's row_title and
	 * shows and wires the search row.
	 */
	public void initializeSearch() {

		txtSort = (TextView) getView().findViewById(R.id.row_title);
		txtSort.setVisibility(View.GONE);

		laySearch = (LinearLayout) getView()
				.findViewById(R.id.laySymbolSearch);
		laySearch.setVisibility(View.VISIBLE);

		laySearch.setOnClickListener(searchClick);

	}

	// listener for menu item selection

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// the section header row does nothing
			if (pos != (BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE ? 6
					: 7)) {

				// Header taps reach this listener because this adapter enables every row, and the
				// check above drops them (index 6 for Europe, 7 for USA). Here rows are
				// highlighted unless they are link rows or the USA opinions row at 3; in the
				// Europe list, row 3 is Today's Hot Futures and is highlighted normally.
				if (pos < adapter.getCount() - 5
						&& !(BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.USA && pos == 3))
					adapter.notifyDataSetChanged(pos);

				// Only USA position 3 is the opinions row; without the upgrade it is neither
				// highlighted nor forwarded, and PurchaseActivity is opened with isForOpinion.
				if (BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.USA
						&& pos == 3) {
					if (BarchartServices.isBarChartOpinionUpgrade()) {
						if (getActivity() instanceof FuturesActivity) {
							((FuturesActivity) getActivity())
									.onSortingSelected(pos);
							adapter.notifyDataSetChanged(pos);

						}
					} else {
						Intent in = new Intent(getActivity(),
								PurchaseActivity.class);
						in.putExtra("isForOpinion", true);
						getActivity().startActivity(in);
					}
				} else {

					// All other rows are forwarded by raw index, link rows included, so one number
					// means different labels per country: 4 is Today's Hot Futures for USA but
					// Performance Leaders for Europe.
					if (getActivity() instanceof FuturesActivity)
						((FuturesActivity) getActivity()).onSortingSelected(pos);
				}

			}
		}
	};

	private View.OnClickListener searchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The search row only works inside a BaseFragmentActivity host.
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).performSearch();
			}
		}
	};

	/**
	 * Redraws and shows the fragment again after clearList; the adapter may be null before
	 * onActivityCreated, but getView() must exist.
	 */
	public void notifyDatasetChanged() {

		if (adapter != null)
			adapter.notifyDataSetChanged();

		getView().setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so layout_ attributes on the list layout's root are not applied
		// against the container.
		return inflater.inflate(R.layout.list, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setVerticalFadingEdgeEnabled(false);

		// create menu options
		initializeSearch();
		adapter = new SampleAdapter(getActivity());

		// A country other than EUROPE or USA adds no rows, leaving the list empty; clear() has no
		// effect on a fresh adapter.
		switch (BarchartServices.getFuturesCountryAsType()) {

		case EUROPE:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_EU.length; i++) {

				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_EU[i], 0));
			}
			break;

		case USA:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_US.length; i++) {
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_US[i], 0));
			}
			break;
		}

		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);

	}

	/**
	 * Rebuilds the rows for the country now current and highlights the given position, read as an
	 * index into the new list; a value at or past its length highlights nothing.
	 */
	public void onCountrychange(final int previousCountryPosition) {

		switch (BarchartServices.getFuturesCountryAsType()) {

		case EUROPE:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_EU.length; i++) {

				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_EU[i], 0));
			}
			break;

		case USA:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_US.length; i++) {
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_US[i], 0));
			}
			break;
		}

		adapter.notifyDataSetChanged(previousCountryPosition);
	}

	/**
	 * Only hides the view; rows and selection are kept.
	 */
	public void clearList() {

		getView().setVisibility(View.GONE);

	}

	/**
	 * Null until onActivityCreated has built the adapter.
	 */
	public SampleAdapter getMenuAdapter() {

		return adapter;
	}

	// **********************************
	// *
	// ADAPTER CLASS
	// *
	// **********************************

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		/**
		 * Index of the highlighted row; it starts at 0 and is replaced on each tap and on each
		 * country change.
		 */
		int currSelectedPos;

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public void notifyDataSetChanged(int pos) {
			currSelectedPos = pos;

			super.notifyDataSetChanged();

		}

		/**
		 * Must cover the values 0, 1 and 2 returned by getItemViewType so header views are
		 * recycled apart from item views.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {

			// Types follow the country read at call time rather than the rows held; if the country
			// changes before onCountrychange refills the list, type 2 lands on a row of the old
			// list. Europe: Heat Map at 5 is type 0 and the header at 6 is type 2; USA: opinions
			// at 3 and Heat Map at 6 are type 0 and the header at 7 is type 2.
			switch (BarchartServices.getFuturesCountryAsType()) {
			case EUROPE:
				switch (position) {
				case 5:
					return 0;
				case 6:
					return 2;

				default:
					return 1;
				}
			case USA:
				switch (position) {
				case 3:
				case 6:
					return 0;
				case 7:
					return 2;

				default:
					return 1;
				}
			// Any other country treats every row as an ordinary item.
			default:
				return 1;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view always comes from the same view type, so header and item layouts are
			// not mixed.
			if (convertView == null) {
				if (getItemViewType(position) == 0) {

					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.row, null);

				} else if (getItemViewType(position) == 1) {

					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.row, null);

				} else {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.row_menu_section, null);

				}
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);

			ImageView imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon);

			imgIcon.setVisibility(View.GONE);

			title.setText(getItem(position).tag);

			convertView.setBackgroundResource(R.drawable.option_strip_inactive);

			// The header keeps its layout's own text colour; other rows go back to black, clearing
			// a highlight left on a recycled view.
			if (getItemViewType(position) != 2)
				title.setTextColor(Color.BLACK);

			// Reset on every bind because views are reused; only the selected row then gets grey
			// and blue.
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

			if (currSelectedPos == position) {
				convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
				title.setTextColor(Color.parseColor("#1B6AB1"));
			}

			// Default remove divider
			convertView.findViewById(R.id.txtDivider).setVisibility(View.GONE);
			convertView
					.findViewById(R.id.txtLowDivider).setVisibility(View.GONE);

			// If lower side add divider top and bottom
			if (position == getCount() - 5) {
				// Premium Features is the count minus 5: index 17 of 22 for USA and 14 of 19 for
				// Europe, so these dividers follow it in either list.
				convertView.findViewById(R.id.txtDivider).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.txtLowDivider).setVisibility(
						View.VISIBLE);

			}

			// Clears an indicator left on a recycled link row before the checks below add it back.
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// The last five rows are matched by offset from the end to the premium, trader, share,
			// support and tutorial icons, so both futures arrays must end in that order.
			if (position == getCount() - 5) {

				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.premium);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.indicator, 0);

			} else if (position == getCount() - 4) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.trader);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.indicator, 0);

			} else if (position == getCount() - 3) {

				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.share);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.indicator, 0);

			} else if (position == getCount() - 2) {

				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.support);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.indicator, 0);

			} else if (position == getCount() - 1) {

				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.tutorial_icon);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.indicator, 0);

			}

			return convertView;
		}

	}

	/**
	 * A label plus an icon id; the adapter reads only tag.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

}

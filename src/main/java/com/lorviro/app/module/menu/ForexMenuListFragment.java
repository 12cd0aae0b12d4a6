/*
 * Side menu for the forex screen: a list filled from MenuConstant.FOREX_MENU, with a symbol-search
 * row above it. onCreateView inflates the list layout, then onActivityCreated wires the search
 * row, builds the adapter and attaches the click listener, so the view must exist before the
 * adapter is made. A row tap is passed to the host ForexActivity through onSortingSelected. The
 * exception is the opinions row, which first checks BarchartServices.isBarChartOpinionUpgrade and
 * otherwise opens PurchaseActivity. The adapter remembers one selected position and styles rows by
 * fixed index, drawing the last five rows as icon links.
 */
package com.lorviro.app.module.menu;

import android.content.Context;
import android.content.Intent;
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
import com.lorviro.app.activities.ForexActivity;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;

public class ForexMenuListFragment extends ListFragment implements
		ICommonIntent {

	// *******************************
	// Members
	// *******************************

	private SampleAdapter adapter;

	/**
	 * Both are looked up by initializeSearch in the fragment's own root view, so they stay null
	 * until onActivityCreated has run.
	 */
	TextView txtSort;
	LinearLayout laySearch;

	// *******************************
	// Methods
	// *******************************

	// listener for menu item selection
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// Highlight the tapped row unless it is one of the last five link rows or the opinions
			// row at 2, whose highlight waits for the upgrade check below; with 20 labels, rows 0
			// to 14 other than 2 are highlighted here.
			if (pos < adapter.getCount() - 5 && pos != 2)
				adapter.notifyDataSetChanged(pos);

			if (pos == 2) {
				// Without the upgrade, the opinions row is neither highlighted nor forwarded;
				// PurchaseActivity is started with isForOpinion set instead.
				if (BarchartServices.isBarChartOpinionUpgrade()) {
					if (getActivity() instanceof ForexActivity) {
						((ForexActivity) getActivity()).onSortingSelected(pos);
						adapter.notifyDataSetChanged(pos);
					}
				} else {
					Intent in = new Intent(getActivity(),
							PurchaseActivity.class);
					in.putExtra("isForOpinion", true);
					getActivity().startActivity(in);
				}
			} else {
				// Every other row, including the five link rows that were not highlighted, is
				// forwarded with its raw position, which is its index in FOREX_MENU.
				if (getActivity() instanceof ForexActivity) {
					((ForexActivity) getActivity()).onSortingSelected(pos);
				}
			}

		}
	};

	private View.OnClickListener searchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The search row only works inside a BaseFragmentActivity host; with any other host
			// the tap does nothing.
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).performSearch();
			}
		}
	};

	/**
	 * Redraws the rows and makes the fragment visible again, undoing clearList; the null check
	 * allows a call before the adapter exists, but getView() still needs the view to be created.
	 */
	public void notifyDatasetChanged() {

		if (adapter != null)
			adapter.notifyDataSetChanged();

		getView().setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so layout_ attributes on the root of R.layout.list are not
		// applied against the container.
		return inflater.inflate(R.layout.list, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setVerticalFadingEdgeEnabled(false);

		// create menu options
		initializeSearch();
		// Built after initializeSearch so that getView() has already been checked and the search
		// row wired before rows are added.
		adapter = new SampleAdapter(getActivity());

		// One row per FOREX_MENU label, in order; the icon id is always 0 and getView never reads
		// it.
		for (int i = 0; i < MenuConstant.FOREX_MENU.length; i++) {

			adapter.add(new SampleItem(MenuConstant.FOREX_MENU[i], 0));
		}

		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);

	}

	/**
	 * Only hides the view; the adapter keeps its rows and selection, and notifyDatasetChanged
	 * shows it again.
	 */
	public void clearList() {

		getView().setVisibility(View.GONE);

	}

	// initialize search header
	public void initializeSearch() {

		// getView() is the fragment's root, so this must run after onCreateView; the layout's
		// row_title is hidden and the search row is shown and made tappable.
		txtSort = (TextView) getView().findViewById(R.id.row_title);
		txtSort.setVisibility(View.GONE);

		laySearch = (LinearLayout) getView()
				.findViewById(R.id.laySymbolSearch);
		laySearch.setVisibility(View.VISIBLE);

		laySearch.setOnClickListener(searchClick);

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
		 * Index of the highlighted row; it starts at 0, so Market Overview is highlighted until a
		 * tap changes it.
		 */
		int currSelectedPos;

		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView always inflates its own layouts and never
			// uses ArrayAdapter's default row.
			super(context, 0);
		}

		/**
		 * Records the new selection, then redraws so each visible row compares its position with
		 * currSelectedPos.
		 */
		public void notifyDataSetChanged(int pos) {
			currSelectedPos = pos;

			super.notifyDataSetChanged();

		}

		/**
		 * Index 5 is the MAJOR RATES header, so taps on it never reach onItemClick.
		 */
		@Override
		public boolean isEnabled(int position) {

			// section header is not selectable
			if (position == 5)
				return false;
			return true;

		}

		/**
		 * Must cover every value getItemViewType returns (0, 1 and 2), so that ListView recycles
		 * header views apart from item views.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {

			// Rows 2, 6 and 14 (the opinions, Major Markets and Metals Rates labels) are type 0,
			// the header is type 2 and the rest are type 1; types 0 and 1 inflate the same row
			// layout.
			switch (position) {
			case 2:
			case 6:
			case 14:
				return 0;
			case 5:
				return 2;

			default:
				return 1;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view always comes from the same view type, so a header view is never
			// reused for an item row.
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
			title.setText(getItem(position).tag);

			ImageView imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon);

			imgIcon.setVisibility(View.GONE);

			// The header keeps its layout's own text colour; other rows are reset to black, which
			// also clears a blue highlight left on a recycled view.
			if (getItemViewType(position) != 2)
				title.setTextColor(Color.BLACK);

			// The background is reset on every bind because views are reused; only the selected
			// row then gets the grey background and blue title.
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
				convertView.findViewById(R.id.txtDivider).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.txtLowDivider).setVisibility(
						View.VISIBLE);

			}

			// Clears any right-hand indicator left on a recycled link row before the checks below
			// add it back.
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			// The last five rows are matched by offset from the end to the premium, trader, share,
			// support and tutorial icons, so the end of FOREX_MENU must keep that order.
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

/*
 * Builds the stocks side menu, a list with a symbol-search bar above it, holding one row per entry
 * of MenuConstant.STOCKS_MENUS in array order. Row clicks go to the onItemClick listener, which
 * passes the position to StocksActivity.onSortingSelected and tells SampleAdapter which row to
 * highlight. Row 4 is the exception: it is forwarded only when BarchartServices reports the
 * opinion upgrade, and otherwise opens PurchaseActivity. SampleAdapter styles the last five rows
 * as fixed entries with icons. clearList hides the root view and notifyDatasetChanged shows it
 * again. Both need the view from onCreateView.
 */
package com.lorviro.app.module.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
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
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.activities.StocksActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;

public class StocksMenuListFragment extends ListFragment implements ICommonIntent {
	private SampleAdapter adapter;
	TextView txtSort;
	LinearLayout laySearch;
	/**
	 * With N rows, the last five (N-5 to N-1) are never highlighted here, but a click on one is
	 * still forwarded. Row 4 is highlighted only after the upgrade check passes and the host is a
	 * StocksActivity.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Example: with 15 rows, positions 0 to 9 pass this check, so a click on row 7 moves
			// the highlight and is then forwarded below.
			if (pos < adapter.getCount() - 5) {
				if (pos != 4) {
					adapter.notifyDataSetChanged(pos);
				}
			}
			if (pos == 4) {
				if (BarchartServices.isBarChartOpinionUpgrade()) {
					if (getActivity() instanceof StocksActivity) {
						((StocksActivity) getActivity()).onSortingSelected(pos);
						adapter.notifyDataSetChanged(pos);
					}					
				} else {
					// Without the upgrade, this row only opens the purchase screen. The sort is
					// not forwarded and the highlight stays where it was.
					Intent in = new Intent(getActivity(), PurchaseActivity.class);
					in.putExtra("isForOpinion", true);
					getActivity().startActivity(in);
				}
			} else if(getActivity() instanceof StocksActivity) {
				((StocksActivity) getActivity()).onSortingSelected(pos);
			}
		}
	};

	/**
	 * Shows the root view that clearList hid. getView() is null before onCreateView, so calling
	 * this earlier throws.
	 */
	public void notifyDatasetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list layout holds the ListView and the search bar that initializeSearch wires up.
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must run here and not in onCreateView, because initializeSearch reads getView(),
		// which is set only after onCreateView returns.
		initializeSearch();
		getListView().setVerticalFadingEdgeEnabled(false);
		adapter = new SampleAdapter(getActivity());
		for (int i = 0; i < MenuConstant.STOCKS_MENUS.length; i++) {
			adapter.add(new SampleItem(MenuConstant.STOCKS_MENUS[i]));
		}
		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);
	}

	/**
	 * Returns null until onActivityCreated has built the adapter.
	 */
	public SampleAdapter getMenuAdapter() {
		return adapter;
	}

	public void clearList() {
		getView().setVisibility(View.GONE);
	}

	/**
	 * The resource id 0 passed to ArrayAdapter is never inflated, because getView inflates
	 * R.layout.row itself.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		/**
		 * Starts at 1, so row 1 is highlighted before the first click.
		 */
		int currSelectedPos = 1;

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Stores the highlighted position and then redraws every visible row, since getView
		 * compares each position with it.
		 */
		public void notifyDataSetChanged(int pos) {
			currSelectedPos = pos;
			super.notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Row 0 is type 0, rows 4 and 14 are type 1 and all others are type 2. All three types
		 * inflate the same layout, so the types only keep recycled views within their own group.
		 */
		@Override
		public int getItemViewType(int position) {
			int ii = 2;
			switch (position) {
			case 0:
				ii = 0;
				break;
			case 4:
			case 14:
				ii = 1;
				break;
			default:
				ii = 2;
			}
			return ii;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
				} else if (getItemViewType(position) == 1) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
				} else {
					view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);					
				}
			} else {
				view = convertView;
			}
			TextView title = (TextView) view.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);
			title.setTextColor(Color.BLACK);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			view.setBackgroundColor(Color.WHITE);
			if (currSelectedPos == position) {
				view.setBackgroundColor(Color.parseColor("#E2E3E2"));
				title.setTextColor(Color.parseColor("#1B6AB1"));
			}

			view.findViewById(R.id.txtDivider).setVisibility(View.GONE);
			view.findViewById(R.id.txtLowDivider).setVisibility(View.GONE);

			// Both dividers appear above the first of the five fixed rows, separating them from
			// the rows above.
			if (position == (getCount() - 5)) {
				view.findViewById(R.id.txtDivider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.txtLowDivider).setVisibility(View.VISIBLE);
			}

			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Each of the last five rows gets its own icon and a right-hand indicator. All other
			// rows keep no icon and no drawable.
			if (position == getCount() - 5) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.premium);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			} else if (position == getCount() - 4) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.trader);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			} else if (position == getCount() - 3) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.share);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			} else if (position == getCount() - 2) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.support);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			} else if (position == getCount() - 1) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.tutorial_icon);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			}
			return view;
		}
	}

	private class SampleItem {
		public String tag;		
		public SampleItem(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Divides by the system display density and truncates toward zero. For example, px 5 at
	 * density 1.5 gives 3.33, which becomes 3. The fragment's own context is not used.
	 */
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int dp = (int) ((px / displayMetrics.density));
		return dp;
	}

	public void initializeSearch() {
		// The list layout reuses the row_title id for a header text, which this screen hides in
		// favour of the search bar.
		txtSort = (TextView) getView().findViewById(R.id.row_title);
		txtSort.setVisibility(View.GONE);
		laySearch = (LinearLayout) getView().findViewById(R.id.laySymbolSearch);
		laySearch.setVisibility(View.VISIBLE);
		laySearch.setOnClickListener(searchClick);
	}

	/**
	 * This is a field initializer, so it is set when the fragment is constructed and is non-null
	 * by the time initializeSearch attaches it.
	 */
	private View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (getActivity() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getActivity()).performSearch();
			}
		}
	};
}

package com.lorviro.app.module.menu;

import android.content.Context;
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
import com.lorviro.app.activities.MyBarchartActivity;

/**
 * Menu list for the MyBarchart screen: the menu entries, followed by five fixed rows (premium,
 * trader, share, support, tutorial) at the end.
 */
public class MyBarchartMenuListFragment extends ListFragment {
	private SampleAdapter adapter;
	TextView txtSort;
	LinearLayout laySearch;
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (getActivity() instanceof MyBarchartActivity) {
				((MyBarchartActivity) getActivity()).onSortingSelected(pos);
			}
			// Every click is forwarded to the host, but row 4 and the trailing five rows never
			// take the highlight, so it stays on the previous row.
			if(pos!=4) {
			// This is the index of the first trailing row, e.g. 12 rows gives 7, so only rows 0..6
			// can be highlighted here.
			if (pos < adapter.getCount() - 5) {
				adapter.notifyDataSetChanged(pos);
			}
			}
		}
	};

	public void notifyDatasetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Call this only while the fragment has a view, because getView() is dereferenced without
		// a check.
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setVerticalFadingEdgeEnabled(false);
		// This needs the view inflated in onCreateView, so it can run no earlier than this
		// callback.
		initializeSearch();
		adapter = new SampleAdapter(getActivity());
		for (int i = 0; i < MenuConstant.MYBARCHART_MENU.length; i++) {
			adapter.add(new SampleItem(MenuConstant.MYBARCHART_MENU[i], 0));
		}
		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);
	}

	public void resetList() {
		adapter.notifyDataSetChanged(0);
	}

	public void clearList() {
		getView().setVisibility(View.GONE);
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		/**
		 * This defaults to 0, so the first row starts highlighted; resetList returns the highlight
		 * there.
		 */
		int currSelectedPos;

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public void notifyDataSetChanged(int pos) {
			currSelectedPos = pos;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so every attribute below is set on each call; otherwise a reused
			// row would keep the previous row's highlight, divider or icon.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			} else {
				view = convertView;
			}
			TextView title = (TextView) view.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);
			view.setBackgroundResource(R.drawable.option_strip_inactive);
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

			// The dividers mark where the menu entries end and the trailing five rows begin.
			if (position == (getCount() - 5)) {
				view.findViewById(R.id.txtDivider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.txtLowDivider).setVisibility(View.VISIBLE);
			}

			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// This divides as a float and then truncates: 10 px at density 1.5 gives 6, not 7.
		int dp = (int) ((px / displayMetrics.density));
		return dp;
	}

	/**
	 * This hides the list layout's row_title and shows the search bar instead.
	 */
	public void initializeSearch() {
		txtSort = (TextView) getView().findViewById(R.id.row_title);
		txtSort.setVisibility(View.GONE);
		laySearch = (LinearLayout) getView().findViewById(R.id.laySymbolSearch);
		laySearch.setVisibility(View.VISIBLE);
		laySearch.setOnClickListener(searchClick);
	}

	private View.OnClickListener searchClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Search is only reachable when the host is a BaseFragmentActivity; other hosts
				// ignore the click.
				if (getActivity() instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) getActivity()).performSearch();
				}
			}
		};
}

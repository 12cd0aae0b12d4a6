/*
 * Builds the watchlist side menu with a fixed layout: an add row at position 0, then every
 * WatchTable from BarchartServices, then five fixed tables (premium, trader, share, support,
 * tutorial). Each row view carries its WatchTable as a tag. A click reads that tag and hands the
 * table to MainActivity. Only the watchlist rows in between take the highlight. The header text
 * opens EditWatchlistsActivity when BarchartServices allows access. loadFreshData can be called
 * again to rebuild the adapter and select a different table by id.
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
import android.widget.TextView;

import com.lorviro.app.EditWatchlistsActivity;
import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.activities.BaseFragmentActivity;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

public class WatchListMenuListFragment extends ListFragment implements ICommonIntent {
	private SampleAdapter adapter;
	View mainView;
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The tag is set by SampleAdapter.getView, so it holds the table of the row that was
			// clicked, including the add row and the fixed rows.
			WatchTable table = (WatchTable) view.getTag(R.string.TagData);
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).onWatchtableSelected(table);
			}
			// Only watchlist rows take the highlight. For example, with 3 watchlists there are 9
			// rows, so only positions 1 to 3 move it, and rows 0 and 4 to 8 leave it where it was.
			if (pos != 0 && pos < adapter.getCount() - 5) {
				adapter.notifyDataSetChanged(pos);
			}
		}
	};

	public void notifyDatasetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initializeControls runs before onCreateView returns, when
		// getView() is still null.
		mainView = inflater.inflate(R.layout.list, null);
		initializeControls();
		return mainView;
	}

	public void initializeControls() {
		mainView.findViewById(R.id.row_title).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (BarchartServices.canAccessWatchlist((BaseFragmentActivity) getActivity())) {
					Intent in = new Intent(getActivity(), EditWatchlistsActivity.class);
					// Activity.startActivityForResult sends the result, with request code 109, to
					// the host activity's onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(in, 109);
				}
			}
		});
		// Unlike the stocks menu, this screen hides the search bar and keeps the header text
		// clickable.
		mainView.findViewById(R.id.laySymbolSearch).setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setVerticalFadingEdgeEnabled(false);
		loadFreshData(BarchartServices.getSelectedWatchtable().getId());
		getListView().setOnItemClickListener(onItemClick);
	}
	
	/**
	 * Replaces the adapter on every call, so the highlight is always recomputed from selectedId
	 * and any earlier selection is dropped.
	 */
	public void loadFreshData(long selectedId) {
		adapter = new SampleAdapter(getActivity());
		adapter.add(new SampleItem(BarchartServices.getAddWatchlistTable()));
		Vector<WatchTable> Watchtables = BarchartServices.getAllWatchTables();
		for (int i = 0; i < Watchtables.size(); i++) {
			adapter.add(new SampleItem(Watchtables.get(i)));
			if (Watchtables.get(i).getId() == selectedId) {
				// The offset of 1 skips the add row. For example, a match at list index 2
				// highlights row 3. With no match the default of 1 stays. With duplicate ids the
				// last match wins.
				adapter.currSelectedPos = i + 1;
			}
		}
		adapter.add(new SampleItem(BarchartServices.getPremiumTable()));
		adapter.add(new SampleItem(BarchartServices.getTraderTable()));
		adapter.add(new SampleItem(BarchartServices.getShareTable()));
		adapter.add(new SampleItem(BarchartServices.getSupportTable()));
		adapter.add(new SampleItem(BarchartServices.getTutorialTable()));
		setListAdapter(adapter);
	}

	public void clearList() {
		getView().setVisibility(View.GONE);
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		/**
		 * Row 1 is the first watchlist row when at least one table exists.
		 */
		int currSelectedPos = 1;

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
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			} else {
				view = convertView;
			}

			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			TextView title = (TextView) view.findViewById(R.id.row_title);
			title.setText(getItem(position).table.getName());
			title.setTextColor(Color.BLACK);
			// Stores the table under the R.string.TagData key so the click listener can recover it
			// from the view alone.
			view.setTag(R.string.TagData, getItem(position).table);
			view.setBackgroundColor(Color.WHITE);
			if (currSelectedPos == position && getCount() > 5) {
				view.setBackgroundColor(Color.parseColor("#E2E3E2"));
				title.setTextColor(Color.parseColor("#1B6AB1"));
			}
			view.findViewById(R.id.txtDivider).setVisibility(View.GONE);
			view.findViewById(R.id.txtLowDivider).setVisibility(View.GONE);

			// Both dividers mark the start of the watchlist block (row 1) and the start of the
			// five fixed rows. With 3 watchlists, these are rows 1 and 4.
			if (position == (getCount() - 5) || position == 1) {
				view.findViewById(R.id.txtDivider).setVisibility(View.VISIBLE);
				view.findViewById(R.id.txtLowDivider).setVisibility(View.VISIBLE);
			}

			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// The add row's text is forced back to black even if it matches currSelectedPos, and
			// it gets its own icon with no indicator.
			if (position == 0) {
				title.setTextColor(Color.BLACK);
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.ic_action_new);
			}
			// The same five trailing icons as the stocks menu, counted from the end, so they
			// follow the fixed tables however many watchlists come before them.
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
		public WatchTable table;

		public SampleItem(WatchTable table) {
			this.table = table;
		}
	}

}

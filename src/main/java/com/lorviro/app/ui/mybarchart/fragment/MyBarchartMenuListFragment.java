/*
 * Shows the MyBarchartMenu entries in a list under a symbol-search bar. A click hands the clicked
 * enum value to MyBarchartActivity.onMenuItemSelected and then moves the highlight through
 * MyBarchartManuAdapter.setSelectedItem. The highlight is not moved when the value is SIGN_OUT.
 * clearList hides the root view, and notifyDatasetChanged refreshes the rows and shows the view
 * again.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.lorviro.app.R;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.menu.MyBarchartMenu;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.adapter.MyBarchartManuAdapter;

/**
 * Menu list for the MyBarchart screen: the rows of MyBarchartMenu, in their order.
 */
public class MyBarchartMenuListFragment extends ListFragment {
	private MyBarchartManuAdapter adapter;
	TextView txtSort;
	LinearLayout laySearch;
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (getActivity() instanceof MyBarchartActivity) {
				((MyBarchartActivity) getActivity()).onMenuItemSelected(adapter.getItem(pos));
			}
			// Every click is forwarded to the host, but Sign Out and the global rows never take
			// the highlight, so it stays on the previous row.
			if (!MyBarchartMenu.SIGN_OUT.equals(adapter.getItem(pos))) {
				adapter.setSelectedItem(pos);
			}
		}
	};

	public void notifyDatasetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Reverses clearList. This throws if it is called before onCreateView has created the
		// view.
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setVerticalFadingEdgeEnabled(false);
		// Calls getView(), so it is safe here only because onCreateView has already returned.
		initializeSearch();
		// MyBarchartMenu.values() returns the constants in declaration order, so that order is the
		// row order.
		adapter = new MyBarchartManuAdapter(getActivity(), MyBarchartMenu.values());
		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);
	}

	/**
	 * Delegates to the adapter, which is null until onActivityCreated has run.
	 */
	public void resetList() {
		adapter.resetList();
	}

	public void clearList() {
		getView().setVisibility(View.GONE);
	}

	/**
	 * Truncates toward zero using the system display density. For example, 30 px at density 2.0
	 * gives 15.
	 */
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int dp = (int) ((px / displayMetrics.density));
		return dp;
	}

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
				if (getActivity() instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) getActivity()).performSearch();
				}
			}
		};
}

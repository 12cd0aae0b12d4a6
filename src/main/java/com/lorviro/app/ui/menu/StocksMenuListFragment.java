/*
 * Builds the stocks side menu as a list fragment: onActivityCreated shows the search row, fills a
 * SampleAdapter with one SampleItem per MenuConstant.STOCKS_MENUS entry and attaches the click
 * listener. A click passes its position to StocksActivity.onSortingSelected when that is the host,
 * and for some positions also moves the adapter's highlighted row. The adapter draws every row
 * white with black text, highlights currSelectedPos, and gives the last three rows icons and
 * dividers. notifyDatasetChanged and clearList show and hide the fragment's root view, so both
 * need that view to exist.
 */
package com.lorviro.app.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.constants.MenuConstant;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.stocks.StocksActivity;

public class StocksMenuListFragment extends ListFragment implements ICommonIntent {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain R.id.laySymbolSearch and R.id.row_title, because
		// initializeSearch looks both up on this root.
		return inflater.inflate(R.layout.list, null);
	}

	private SampleAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This has to run here rather than in onCreateView, because initializeSearch calls
		// getView(), which is only set once onCreateView has returned.
		initializeSearch();
		ListView lvList = getListView();
		lvList.setVerticalFadingEdgeEnabled(false);
		
		// A new adapter is built each time this runs, so the highlight starts again at row 0.
		this.adapter = new SampleAdapter(this.getActivity());
	
		for (int i = 0; i < MenuConstant.STOCKS_MENUS.length; ++i) {
			adapter.add(new SampleItem(MenuConstant.STOCKS_MENUS[i]));
		}

		setListAdapter(adapter);
		getListView().setOnItemClickListener(onItemClick);
	}
	
	/**
	 * Redraws the rows without changing the selection and shows the view again after clearList;
	 * getView() is not null-checked, so calling this without a view throws.
	 */
	public void notifyDatasetChanged()
	{
		if (adapter != null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// The highlight moves only for rows before the last five, and never here for position
			// 4; e.g. with 10 items, count - 5 = 5, so only rows 0 to 3 move it, and rows 5 to 9
			// keep the old highlight.
			if(position < StocksMenuListFragment.this.adapter.getCount() - 5 && position != 4){
				StocksMenuListFragment.this.adapter.notifyDataSetChanged(position);
			}
			// Position 4 is highlighted only when the host is StocksActivity; with any other host
			// no position triggers a callback.
			if(position == 4){
				if (getActivity() instanceof StocksActivity) 
				{
					((StocksActivity) getActivity()).onSortingSelected(position);
					StocksMenuListFragment.this.adapter.notifyDataSetChanged(position);
				}
			}else{
				if (getActivity() instanceof StocksActivity) 
				{
					((StocksActivity) getActivity()).onSortingSelected(position);
				}
			}
		}
	};

	/**
	 * Returns null until onActivityCreated has run.
	 */
	public SampleAdapter getMenuAdapter() {
		return adapter;
	}

	public void clearList() {
		
		// Only hides the view; the items stay, and notifyDatasetChanged shows it again.
		this.getView().setVisibility(View.GONE);
	}

	private class SampleItem {
		public String tag;

		public SampleItem(String tag) {
			this.tag = tag;
		}
	}
	
	private TextView txtSort;
	private LinearLayout laySearch;
	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		/**
		 * Index of the row drawn with highlight colours; it starts at 0, so the first row is
		 * highlighted until a click changes it.
		 */
		int currSelectedPos = 0;
		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView inflates each row itself.
			super(context, 0);
		}
		
		public void notifyDataSetChanged(int position) {
			// The index is stored before the base notify, so the redraw it triggers already sees
			// the new selection.
			currSelectedPos = position;
			super.notifyDataSetChanged();
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// All three view types inflate the same R.layout.row; the types only limit which
				// positions can reuse a recycled row.
				if(getItemViewType(position) == 0){
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
				}else if(getItemViewType(position) == 1){
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
				}else{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
				}
				
			}
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);
			// A recycled row may still carry another position's highlight, icon or dividers, so
			// each is reset before the styling for this position.
			title.setTextColor(Color.BLACK);
			ImageView imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
			imgIcon.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
			if(currSelectedPos == position)
			{
				convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
				title.setTextColor(Color.parseColor("#1B6AB1"));
			}
			View txtDivider = convertView.findViewById(R.id.txtDivider);
			View txtUpperDivider = convertView.findViewById(R.id.txtLowDivider);
			txtDivider.setVisibility(View.GONE);
			txtUpperDivider.setVisibility(View.GONE);
			// Dividers are shown only on the first of the last three rows; e.g. with 10 items, on
			// row 7.
			if(position == getCount() - 3){
				txtDivider.setVisibility(View.VISIBLE);
				txtUpperDivider.setVisibility(View.VISIBLE);
			}
			
			// The last three rows are share, support and tutorial
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// With 10 items, rows 7, 8 and 9 get the share, support and tutorial icons plus a
			// right-hand indicator; all other rows have no drawables.
			if(position == getCount() - 3){
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.share);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			}else if(position == getCount() - 2){
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.support);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			}else if(position == getCount() - 1){
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.tutorial_icon);
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
			}
			return convertView;
		}
		
		/**
		 * Position 0 gives type 0, positions 4 and 14 give type 1, and every other position gives
		 * type 2.
		 */
		public int getItemViewType(int position) {
			switch (position) {
			case 0:
				return 0;
				
			case 4:
			case 14:
				return 1;
			default:
				return 2;
			}
		}
		
		/**
		 * This must stay one more than the largest type getItemViewType returns, which is 2.
		 */
		public int getViewTypeCount() {
			return 3;
		}

	}

	public static int pxToDp(int px) {
		// Divides by the system display density and truncates; e.g. 300 px at density 2.0 gives
		// 150.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	
	public void initializeSearch() {
		
		
		// Looked up on the fragment's own layout, not inside a list row.
		txtSort = (TextView)getView().findViewById(R.id.row_title);
		txtSort.setVisibility(View.GONE);
		
		laySearch = (LinearLayout)getView().findViewById(R.id.laySymbolSearch);
		laySearch.setVisibility(View.VISIBLE);
		laySearch.setOnClickListener(searchClick);
		
	}
	
	/**
	 * The search is passed to the host only when it is a BaseFragmentActivity; with any other host
	 * a tap does nothing.
	 */
	private View.OnClickListener searchClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof BaseFragmentActivity)
				((BaseFragmentActivity)getActivity()).performSearch();
			
		}
	};
}

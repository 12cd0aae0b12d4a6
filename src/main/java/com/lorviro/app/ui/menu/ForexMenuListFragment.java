/*
 * Builds the forex side menu from the fixed MenuConstant.FOREX_MENU labels, showing a search box
 * in place of the header title. onActivityCreated wires the search box, fills the adapter and
 * attaches the click listener. initializeSearch reads getView(), so it must run after
 * onCreateView. Every click is forwarded to a hosting ForexActivity as
 * onSortingSelected(position), and the adapter keeps the highlighted position. Row roles are fixed
 * by position: 5 is a disabled section header, and the last three rows are share, support and
 * tutorial.
 */
package com.lorviro.app.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.constants.MenuConstant;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.forex.ForexActivity;

public class ForexMenuListFragment extends ListFragment implements ICommonIntent

{
	private SampleAdapter adapter;
	TextView txtSort;
	LinearLayout laySearch;

	public void notifyDatasetChanged() {
	
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The returned layout must contain row_title and laySymbolSearch, which initializeSearch
		// looks up.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getListView().setVerticalFadingEdgeEnabled(false);

		initializeSearch();
	
		adapter = new SampleAdapter(getActivity());
		
		// Every item gets icon 0; icons for the trailing rows are chosen by position in getView
		// instead.
		for (int i = 0; i < MenuConstant.FOREX_MENU.length; i++)
			adapter.add(new SampleItem(MenuConstant.FOREX_MENU[i],
					0));
	
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(onItemClick);
	
	}
	
	public void clearList(){
		
		getView().setVisibility(View.GONE);
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			// The highlight moves only below count-5 and never for position 2. For example, with
			// 20 rows, positions 0 to 14 move it, except position 2.
			if (position < adapter.getCount()-5 && position!=2){
				
				adapter.notifyDataSetChanged(position);
			}
			// Position 2 is highlighted only when the host is a ForexActivity, and only after the
			// host has been told about the selection.
			if(position ==2)
			{
				if(getActivity() instanceof ForexActivity)
				{
					((ForexActivity)getActivity()).onSortingSelected(position);
					adapter.notifyDataSetChanged(position);
				}
			}
			else 
			{
				// All other positions, including the trailing rows that do not move the highlight,
				// are still reported to the activity.
				if(getActivity() instanceof ForexActivity)
					((ForexActivity)getActivity()).onSortingSelected(position);

			}
		}}; 
		
		private class SampleItem {

			public String tag;
			public int iconRes;

			public SampleItem(String tag, int iconRes) {

				this.tag = tag;
				this.iconRes = iconRes;
			}
		}

		public void initializeSearch(){
	
			txtSort = (TextView)getView().findViewById(R.id.row_title);
			txtSort.setVisibility(View.GONE);
			laySearch = (LinearLayout)getView().findViewById(R.id.laySymbolSearch);
			laySearch.setVisibility(View.VISIBLE);
			laySearch.setOnClickListener(searchClick);
			
		}
		
		
		private View.OnClickListener searchClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					if(getActivity() instanceof BaseFragmentActivity)
						((BaseFragmentActivity)getActivity()).performSearch();
			}
		};	

		public SampleAdapter getMenuAdapter() {
			return adapter;
		}
		
		public class SampleAdapter extends ArrayAdapter<SampleItem> {

			/**
			 * Defaults to 0, so the first row is highlighted until a click changes it.
			 */
			int currSelectedPos;
			
			public SampleAdapter(Context context) {
				super(context, 0);
			}

			public void notifyDataSetChanged(int selectedID){
				currSelectedPos = selectedID;
				super.notifyDataSetChanged();
			}

			@Override
			public int getItemViewType(int position) {

				
				// Types 0 and 1 both inflate R.layout.row, and type 2 inflates the section layout.
				// The positions are fixed and do not depend on the menu's length. The ListView
				// recycles views only within a type, so the section row's view is never reused for
				// a plain row.
				if (position == 2 || position == 14 )
					return 0;
				else if (position == 5)       
					return 2;
				else if (position == 6 )       
					return 0;
				return 1;	    
			}

			@Override
			public int getViewTypeCount() {
				// Must stay at 3 so that every value returned by getItemViewType (0 to 2) is a
				// valid type.
				return 3;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					if (getItemViewType(position) == 0)
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
					else if (getItemViewType(position) == 1) 
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
					else 
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_section, null);
				}

				TextView title = (TextView) convertView.findViewById(R.id.row_title);
				title.setText(getItem(position).tag);
				
				ImageView iconImgView = (ImageView)convertView.findViewById(R.id.imgIcon);
				iconImgView.setVisibility(View.GONE);
				// The section row keeps the text color from its own layout.
				if(getItemViewType(position) != 2)
					title.setTextColor(Color.BLACK);
				convertView.setBackgroundColor(Color.WHITE);
				if(currSelectedPos == position)
				{
					convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
					title.setTextColor(Color.parseColor("#1B6AB1"));
				}
				
				convertView.findViewById(R.id.txtDivider).setVisibility(View.GONE);
				convertView.findViewById(R.id.txtLowDivider).setVisibility(View.GONE);
				
				// Only the share row gets dividers, which separate the trailing rows from the menu
				// above.
				if(position == getCount()-3 )
				{
					convertView.findViewById(R.id.txtDivider).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.txtLowDivider).setVisibility(View.VISIBLE);
				}
				
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				if (position == getCount()-3) {					
					iconImgView.setVisibility(View.VISIBLE);
					iconImgView.setImageResource(R.drawable.share);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
				}
				else if(position == getCount()-2 ) {					
					iconImgView.setVisibility(View.VISIBLE);
					iconImgView.setImageResource(R.drawable.support);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
				}
				else if (position == getCount()-1 ) {					
					iconImgView.setVisibility(View.VISIBLE);
					iconImgView.setImageResource(R.drawable.tutorial_icon);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator, 0);
				}

				return convertView;
			}	
		
			@Override
			public boolean isEnabled(int position) {
				
				// The section header at position 5 cannot be clicked, so the click listener never
				// receives it.
				if (position == 5)
					return false;

				return true;
			}
	}

}

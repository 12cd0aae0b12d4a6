/*
 * Builds the futures side menu from either the European or the US label list in MenuConstant,
 * chosen by BarchartServices.getFuturesCountryAsType() each time the list is filled. It is set up
 * like the forex menu: onActivityCreated wires the search box, fills the adapter and attaches the
 * click listener. onCountrychange refills the same adapter when the country changes. The country
 * is read again in the click listener and in getItemViewType, and all three must agree on row
 * roles. The section header is at 6 for Europe and 7 for the US, and US position 3 gets special
 * handling on click.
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
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseFragmentActivity;
import com.lorviro.app.ui.futures.FuturesActivity;

public class FuturesMenuListFragment extends ListFragment implements ICommonIntent{

	private SampleAdapter adapter;
	TextView txtSort;
	LinearLayout laySearch;
	
	public void initializeSearch(){

		// Reads getView(), so this runs from onActivityCreated, after onCreateView has returned
		// the layout.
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
	
	public void notifyDatasetChanged() {
	
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		return inflater.inflate(R.layout.list, null);
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		getListView().setVerticalFadingEdgeEnabled(false);
		

		initializeSearch();
	
		adapter = new SampleAdapter(getActivity());
		
		// The switch has only EUROPE and USA cases, so any other country value leaves the adapter
		// empty.
		switch (BarchartServices.getFuturesCountryAsType()) {
		case EUROPE:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_EU.length; i++)
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_EU[i],
						0));
			break;
		case USA:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_US.length; i++)
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_US[i],
						0));
			break;
		}
			
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(onItemClick);
	
	}
	/**
	 * Clearing first keeps the old country's rows from being joined to the new ones. selectedPos
	 * then becomes the highlight, and the list is refreshed.
	 */
	public void onCountrychange(int selectedPos){
		
		switch (BarchartServices.getFuturesCountryAsType()) {
		case EUROPE:
			adapter.clear();

			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_EU.length; i++)
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_EU[i],
						0));
			break;
		case USA:
			adapter.clear();
			for (int i = 0; i < MenuConstant.STOCKS_FUTURES_US.length; i++)
				adapter.add(new SampleItem(MenuConstant.STOCKS_FUTURES_US[i],
						0));
			break;
		}
		adapter.notifyDataSetChanged(selectedPos);
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			// the section header row ignores clicks
			if (position != (BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.EUROPE ? 6 : 7))
			{

				// As in the forex menu, only positions below count-5 move the highlight, except US
				// position 3, which is handled next.
				if (position < adapter.getCount()-5 && !(BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.USA && position == 3))
				{
					adapter.notifyDataSetChanged(position);
				}
				// US position 3 is highlighted only when the host is a FuturesActivity, after the
				// activity has been notified.
				if (BarchartServices.getFuturesCountryAsType() == BarchartServices.FUTURE_COUNTRY.USA && position == 3)
				{
					if(getActivity() instanceof FuturesActivity)
					{
						((FuturesActivity)getActivity()).onSortingSelected(position);
						adapter.notifyDataSetChanged(position);
					}
				}
		else 
		{
			// Every other clickable position is passed to the activity, whether or not it moved
			// the highlight.
			if(getActivity() instanceof FuturesActivity)
				((FuturesActivity)getActivity()).onSortingSelected(position);

		}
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

	public SampleAdapter getMenuAdapter() {
		return adapter;
	}
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		/**
		 * Defaults to 0, so the first row is highlighted until a click or onCountrychange sets it.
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
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {

			// Europe puts the section row (type 2) at 6 with a type-0 row at 5. The US puts the
			// section row at 7 with type-0 rows at 3 and 6. Both type 0 and type 1 inflate
			// R.layout.row, so the split only affects recycling.
			switch (BarchartServices.getFuturesCountryAsType()) {
			case EUROPE:
				if (position == 5 )
					return 0;    
				else if (position == 6 )       
					return 2;
				else
					return 1;  
			case USA:
				if (position == 3 || position == 6)
					return 0;    
				else if (position == 7)       
					return 2;
				else
					return 1;  

			default:
				break;
			}
			return 1;	    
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
			ImageView iconImgView = (ImageView)convertView.findViewById(R.id.imgIcon);
			iconImgView.setVisibility(View.GONE);
			title.setText(getItem(position).tag);
			convertView.setBackgroundResource(R.drawable.option_strip_inactive);
			// Section rows keep the text color from their own layout.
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
			
			// Only the share row (count-3) gets dividers, which set the share, support and
			// tutorial rows apart.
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
	}
}

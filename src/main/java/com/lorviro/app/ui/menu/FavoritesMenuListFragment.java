/*
 * Builds the favorites side menu as a list of watch tables: a leading add row, every table from
 * BarchartServices.getAllWatchTables(), then share, support and tutorial rows. onCreateView
 * inflates the layout and wires the header row. onActivityCreated then fills the list through
 * loadFreshData and attaches the click listener. The adapter stores each row's WatchTable as a
 * view tag, and a click reads it back and passes it to a hosting FavoritesActivity. The
 * highlighted row is kept as a list position in the adapter; clicks move it, and reloading with a
 * selected id resets it.
 */
package com.lorviro.app.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.lorviro.app.EditWatchlistsActivity;
import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.favorites.FavoritesActivity;

import java.util.Vector;

public class FavoritesMenuListFragment extends ListFragment implements ICommonIntent{

	private SampleAdapter adapter;
	View mainView;

	/**
	 * Undoes clearList by showing the root view again; getView() is used directly, so call this
	 * only after onCreateView has run.
	 */
	public void notifyDatasetChanged() {
	
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		getView().setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView =  inflater.inflate(R.layout.list, null);
		initializeControls();	
		return mainView;
	
	}


	public void initializeControls(){
		
		// Starting the editor from the activity rather than the fragment sends result code 109 to
		// the activity's onActivityResult.
		mainView.findViewById(R.id.row_title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), EditWatchlistsActivity.class);
				getActivity().startActivityForResult(intent, 109);
				
			}
		});
		
		// The shared list layout includes a search box that this menu does not use.
		mainView.findViewById(R.id.laySymbolSearch).setVisibility(View.GONE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		getListView().setVerticalFadingEdgeEnabled(false);
		// The first highlight follows whichever watch table BarchartServices reports as selected.
		loadFreshData(BarchartServices.getSelectedWatchtable().getId());
		
		getListView().setOnItemClickListener(onItemClick);
	
	}
	
	/**
	 * A new adapter is built on every call, so the old highlight is discarded. Positions run: 0 is
	 * the add row, 1..n are the n tables, n+1..n+3 are share, support and tutorial. For example,
	 * with two tables and selectedID equal to the second table's id, the count is 6 and
	 * currSelectedPos becomes 2. If no id matches, the default of 1 (the first table row) stays.
	 */
	public void loadFreshData(long selectedID){
		adapter = new SampleAdapter(getActivity());

		adapter.add(new SampleItem(BarchartServices.getAddFavoritesTable()));

		Vector<WatchTable> tables = BarchartServices.getAllWatchTables();

		for (int i = 0; i < tables.size(); i++)
		{
			adapter.add(new SampleItem(tables.get(i)));

			// offset by one for the leading "add" row
			if (tables.get(i).getId() == selectedID)
				adapter.currSelectedPos = i+1;
		}

		adapter.add(new SampleItem(BarchartServices.getShareTable()));
		adapter.add(new SampleItem(BarchartServices.getSupportTable()));
		adapter.add(new SampleItem(BarchartServices.getTutorialTable()));

		setListAdapter(adapter);
		
	}

	public void clearList(){
		
		getView().setVisibility(View.GONE);
	}
	
	private class SampleItem {
		public WatchTable table;

		public SampleItem(WatchTable table) {
			this.table = table;
		}
	}


	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			// The table is taken from the tag set in getView, not looked up by position.
			WatchTable table = (WatchTable)view.getTag(R.string.TagData);
			
			if(getActivity() instanceof FavoritesActivity)
				((FavoritesActivity)getActivity()).onWatchTableSelected(table);
			
			// Only positions 1 to count-4, the watch table rows, move the highlight.
			// The activity is still notified for every row.
			if (position != 0 && position < adapter.getCount()-3){
				// With two tables the count is 6, so only positions 1 and 2 pass (2 < 6-3).
				adapter.notifyDataSetChanged(position);
			}
			
		}}; 

		public class SampleAdapter extends ArrayAdapter<SampleItem> {

			/**
			 * Starts at 1, the first watch table row, because position 0 is the add row.
			 */
			int currSelectedPos = 1;

			public SampleAdapter(Context context) {
				super(context, 0);
			}

			public void notifyDataSetChanged(int selectedID){
				currSelectedPos = selectedID;
				super.notifyDataSetChanged();
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				if (convertView == null) 
				{	
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.row, null);
				}

				// Recycled rows keep their old icon, colors, dividers and drawables, so every one
				// of these is reset for each bind before the row-specific changes.
				ImageView iconImgView = (ImageView)convertView.findViewById(R.id.imgIcon);
				iconImgView.setVisibility(View.GONE);
				
				TextView title = (TextView) convertView.findViewById(R.id.row_title);
				
				WatchTable table = getItem(position).table;
				title.setText(table.getName());
				title.setTextColor(Color.BLACK);
				convertView.setTag(R.string.TagData, table);
				convertView.setBackgroundColor(Color.WHITE);
				if(currSelectedPos == position && getCount()>3)
				{
					convertView.setBackgroundColor(Color.parseColor("#E2E3E2"));
					title.setTextColor(Color.parseColor("#1B6AB1"));
				}
				
				convertView.findViewById(R.id.txtDivider).setVisibility(View.GONE);
				convertView.findViewById(R.id.txtLowDivider).setVisibility(View.GONE);
				
				// Position 1 and the share row (count-3) get dividers, which frame the block of
				// watch table rows.
				if(position == getCount()-3 || position == 1)
				{
					convertView.findViewById(R.id.txtDivider).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.txtLowDivider).setVisibility(View.VISIBLE);
				}
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
				if(position == 0 )
				{
					title.setTextColor(Color.BLACK);
					iconImgView.setVisibility(View.VISIBLE);
					iconImgView.setImageResource(R.drawable.ic_action_new);
				}
				
				// The last three positions are always share, support and tutorial, because
				// loadFreshData appends them after the tables.
				if (position == getCount()-3 ) {					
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

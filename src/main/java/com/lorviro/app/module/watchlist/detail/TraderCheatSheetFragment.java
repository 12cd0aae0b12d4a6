/*
 * Shows a trader's cheat sheet for one watched symbol as a list of price rows. onCreateView reads
 * the WatchData argument, inflates a blank parent with a header and calls onCountryChange, which
 * either passes a cached GetTradersCheatDetailApiCall for the same symbol to the listener or
 * starts a new one. onCompleteService rebuilds the list layout each time. displayData then binds
 * TraderCheatAdapter to the call's data and scrolls so the unlabelled row sits near the middle.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.TraderCheatDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradersCheatDetailApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

public class TraderCheatSheetFragment extends BaseDetailFragment {
	
	private ListView listView;
	private View parentView, contentView;
	public GetTradersCheatDetailApiCall service;
	
	ArrayList<TraderCheatDetail> traderCheatDetail;
	
	private WatchData watchData;
	private LayoutInflater inflater;
	@Override
	public void setService(Object obj) {
		this.service = (GetTradersCheatDetailApiCall)obj;
	}
	
	public TraderCheatSheetFragment(Activity act) {
		super(act);
	}
	
	/**
	 * Rebuilds the content on every completion, even when the data is empty; in that case the
	 * adapter simply reports zero rows.
	 */
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		initializeView();
	}
	
	
	protected void displayData() {
		//call when data updated
		traderCheatDetail = service.getData();
		
		final TraderCheatAdapter adapter = new TraderCheatAdapter();
		listView.setAdapter(adapter);
		
		// Runs after 100 ms so the list has had time to lay out its rows. Example: unlabelled row
		// 12 with visible positions 0 to 8 gives 8, then 12 - 4 = 8, and selection 9. The added
		// one skips the header view at list position 0, and a negative start is clamped to 0.
		listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int currPos = adapter.getCurrentPricePosition();
				
				int totDispItems = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
				int tempSelectedPos = currPos - (totDispItems / 2);
				
				if (tempSelectedPos < 0)
					tempSelectedPos = 0;
				
				listView.setSelection(tempSelectedPos + 1);
				
			}
		}, 100);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			
			watchData = (WatchData)getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));
			loadDateHeader(false, "Trader's Cheat Sheet", getParentView());

			onCountryChange();
		}
				
		return getParentView();
	}
	
	private void initializeView() {
		
		contentView = inflater.inflate(R.layout.full_tradercheataheet, null);
		ListView contentListView = (ListView)contentView.findViewById(R.id.listView);
		loadDateHeader(false, "Trader's Cheat Sheet", contentView);
		
		View headerView =  inflater.inflate(R.layout.header_watchlist_cheat_sheet, null);
		// The header is added before displayData sets the adapter. It takes list position 0, which
		// shifts every data row down by one.
		contentListView.addHeaderView(headerView);

		this.listView = contentListView;
		
		((ViewGroup)(getParentView().findViewById(R.id.layoutContent))).removeAllViews();
		((ViewGroup)(getParentView().findViewById(R.id.layoutContent))).addView(contentView);
		
		displayData();
	}
	
	@Override
	public View getContentView() {
		return getParentView();
	}
	
	@Override
	void onCountryChange() {
		showProgress(getParentView());
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData()!=null) {
			getListener().onComplete(service);
		} else {
			service = new GetTradersCheatDetailApiCall(getActivity(), watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public View getParentView() {
		return parentView;
	}



	class TraderCheatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			// Only the first TraderCheatDetail is used. A null or empty list, or a null sheet list
			// in that first entry, gives zero rows.
			return traderCheatDetail==null || traderCheatDetail.size()==0 || traderCheatDetail.get(0).getCheatSheets()==null ? 0 : traderCheatDetail.get(0).getCheatSheets().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Returns the index of the first sheet entry with an empty label, which the scroll code
		 * centres on. It returns 0 when no label is empty or there are no rows.
		 */
		public int getCurrentPricePosition(){
			
			for (int i=0; i<getCount(); i++){
				if (traderCheatDetail.get(0).getCheatSheets().get(i).getLabel().length() <=0)
					return i;
			}
			
			return 0;
		}

		/**
		 * Every row is disabled, so no row reacts to clicks or shows selection.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		/**
		 * Inflates a new row on every call instead of reusing convertView. Labelled entries use
		 * cheat_sheet_cell with tag, coloured label and price, and unlabelled ones use
		 * cheat_sheet_cell2 with only tag and price.
		 */
		@Override
		public View getView(final int index, View convertView, final ViewGroup parent) {
						
			TraderCheatDetail.CheatSheet cheatSheet = traderCheatDetail.get(0).getCheatSheets().get(index);
			View view;
			if (cheatSheet.getLabel().length() > 0) {
				view = inflater.inflate(R.layout.cheat_sheet_cell, null);
				((TextView)view.findViewById(R.id.txtTag)).setText(cheatSheet.getTag());
				((TextView)view.findViewById(R.id.txtLabel)).setText(cheatSheet.getLabel());
				((TextView)view.findViewById(R.id.txtLabel)).setTextColor(cheatSheet.getColor());
				((TextView)view.findViewById(R.id.txtPrice)).setText(cheatSheet.getPrice());
			} else {
				view = inflater.inflate(R.layout.cheat_sheet_cell2, null);
				((TextView)view.findViewById(R.id.txtTag)).setText(cheatSheet.getTag());
				((TextView)view.findViewById(R.id.txtPrice)).setText(cheatSheet.getPrice());
			}
			
			// Hides the divider when the next entry is unlabelled. For the last row, get(index +
			// 1) throws, the exception is swallowed, and the divider stays visible.
			try {
				if (traderCheatDetail.get(0).getCheatSheets().get(index+1).getLabel().length() == 0)
					view.findViewById(R.id.layDivider).setVisibility(View.GONE);
			} catch (Exception e) {
				
			}
			
			return view;
		}


		
	}
}

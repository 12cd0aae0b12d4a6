/*
 * Lists every related futures contract for the symbol in the "watchdata" argument under a bold
 * three-column header. onCreateView builds the layout and header. It then calls onCountryChange,
 * which either reuses a finished GetAllFutureApiCall for the same symbol or starts a new one while
 * a progress indicator shows. onCompleteService stores the AllFuture result and sets an
 * AllFutureAdapter over its related contracts, and tapping a row opens the chart for that contract
 * through BaseBarchartAdapter.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.BaseBarchartAdapter;
import com.lorviro.app.model.AllFuture;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAllFutureApiCall;
import com.lorviro.app.service.library.Servicable;

public class FullFutureDetailFragment extends BaseDetailFragment {

	private View parentView;
	private WatchData watchData;
	private View headerView;
	private ListView listView;
	
	TextView txtFirstColumn, txtSecondColumn, txtThirdColumn,
	txtHeaderName, txtHeaderTime, txtExchangeName; 
	LinearLayout layHeader, layExchange;
	
	/**
	 * Latest request for this fragment; setService may inject it, and getRunningServices reports
	 * it.
	 */
	public GetAllFutureApiCall service;
	/**
	 * Result of the last completed request; the adapter reads it directly, so it is set before any
	 * adapter is created.
	 */
	AllFuture allFuture;
	
	
	@Override
	public void setService(Object object) {
		this.service = (GetAllFutureApiCall) object;
	}
	
	public FullFutureDetailFragment(Activity act){
		super(act);
	}
	
	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		this.allFuture = ((GetAllFutureApiCall) service).getData();

		if(allFuture != null && allFuture.getRelatedContract() != null)
		{
			initializeView();
		}
	}
	
	private void initializeView()
	{
		AllFutureAdapter adapter = new AllFutureAdapter();	
		listView.setAdapter(adapter); 
	}
	
	/**
	 * Reads from headerView, so the header must be inflated before this runs; the three column
	 * titles are fixed text.
	 */
	private void setHeaderItems()
	{		
		txtFirstColumn = (TextView) headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView) headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView) headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView) headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView) headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView) headerView.findViewById(R.id.txtExchangeName);
		layHeader = (LinearLayout) headerView.findViewById(R.id.LayHeader);
		layExchange = (LinearLayout) headerView.findViewById(R.id.layExchange);
		
		txtFirstColumn.setTypeface(null, Typeface.BOLD);
		txtSecondColumn.setTypeface(null, Typeface.BOLD);
		txtThirdColumn.setTypeface(null, Typeface.BOLD);
		
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last");
		txtThirdColumn.setText("Change");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Activity act = getActivity();
		// Builds the view only on first creation or when the saved state lacks the "isAfterSaved"
		// key; otherwise whatever parentView already holds is returned.
		if(savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) { 
		    // handle creation the first time.
			
			watchData = (WatchData)this.getArguments().getSerializable("watchdata");
			this.setParentView(inflater.inflate(R.layout.full_all_future,null));
			
			listView = (ListView) this.getParentView().findViewById(R.id.listView);
			LayoutInflater inf = act.getLayoutInflater();
			headerView = inf.inflate(R.layout.header_common_stocks_new, null);
			// The shared header layout's date and subsection rows are hidden, leaving only the
			// column row.
			headerView.findViewById(R.id.layHeaderCommonDate).setVisibility(View.GONE);
			headerView.findViewById(R.id.layHeaderCommonSubsection).setVisibility(View.GONE);
			
			this.setHeaderItems();
			this.loadDateHeader(false, "All Futures", getParentView());
			
			this.onCountryChange();
			
			listView.addHeaderView(headerView);	
		}
		return this.getParentView();
	}
	
	@Override
	public View getContentView() {
		return this.getParentView();
	}
	
	@Override
	void onCountryChange() {
		this.showProgress(getParentView());
		if(this.service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && this.service.getData() != null)
		{
			this.getListener().onComplete(this.service);
		}
		else
		{
			this.service = new GetAllFutureApiCall(watchData.getSymbol());
			this.service.addParams("symbol", watchData.getSymbol());
			this.runService(service);
		}
	}
	
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	} 
	
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	@Override
	public View getParentView() {
		return parentView;
	}
	
	 /**
	  * Reads the contract that getView stored under TagData.
	  */
	 private View.OnClickListener onItemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllFuture.Contracts leader = (AllFuture.Contracts)v.getTag(R.string.TagData);
				BaseBarchartAdapter.onItemSelected(getActivity(), leader.getSymbol(), leader.getContract(),1);
			}
		};
	
	/**
	 * Count and items come straight from the contract list in allFuture.
	 */
	class AllFutureAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return allFuture.getRelatedContract().size();
		}

		@Override
		public AllFuture.Contracts getItem(int position) {
			
				return allFuture.getRelatedContract().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			AllFuture.Contracts group = this.getItem(position);
			ViewHolder holder = null;
			// Recycled rows carry their holder under TagView, and new rows get a fresh holder;
			// both tags are reset on every bind, so a recycled row clicks through to its current
			// contract.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			} else {
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(R.layout.cell_stocks_volume_leader,null);
				holder = new ViewHolder(convertView);
			}
			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, group);
			
			holder.txtTimestamp.setText("");
			holder.txtLast.setText("");
			holder.txtChange.setText("");
			holder.txtSymbol.setText("");
			
			holder.txtLast.setText(group.getLast());
			holder.txtChange.setText(group.getChange());
			holder.txtPctChange.setText(group.getPctChange());
			holder.txtSymbol.setText(group.getSymbol());
			holder.txtName.setText(group.getContract());
			holder.txtTimestamp.setText(group.getTimeStamp());
			
			// Colour follows the sign of the percentage text: "-0.45" selects the negative colour
			// for both change fields, while "0.12" or "+0.12" select the positive one; a null
			// percentage throws here.
			if (group.getPctChange().startsWith("-"))
			{ 
				holder.txtPctChange.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			}
			else
			{
				holder.txtPctChange.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
				holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
			}
			
			convertView.setOnClickListener(onItemClick);
			 
			
			return convertView;
			
		} 
		
	}
	
	/**
	 * Caches the cell's text views; change, percentage and timestamp go into the views with ids
	 * txtVolume, txtLastRow and txtChange respectively, so edits to the cell layout must keep that
	 * mapping.
	 */
	private class ViewHolder {
		public TextView txtSymbol, txtLast, txtChange, txtName, txtPctChange, txtTimestamp;
		
		public ViewHolder(View mainView) {
			txtSymbol = (TextView) mainView.findViewById(R.id.txtSymbol);
			txtLast = (TextView) mainView.findViewById(R.id.txtLast);
			txtChange = (TextView) mainView.findViewById(R.id.txtVolume);
			txtName = (TextView) mainView.findViewById(R.id.txtName);
			txtPctChange = (TextView) mainView.findViewById(R.id.txtLastRow);
			txtTimestamp = (TextView) mainView.findViewById(R.id.txtChange);

			txtSymbol.setTypeface(null, Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}
	}
	
}

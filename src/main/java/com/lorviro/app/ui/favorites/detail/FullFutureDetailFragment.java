/*
 * Shows a list of related futures contracts for the symbol passed in the "watchdata" argument.
 * onCreateView inflates the layout, prepares a bold three-column header and calls onCountryChange.
 * onCountryChange either reuses the current GetAllFutureApiCall, when it already holds data for
 * the same symbol, or starts a new one. On completion, onCompleteService stores the AllFuture
 * result and attaches an AllFutureAdapter that renders one row per related contract. Tapping a row
 * reads the contract stored in that row's TagData tag and opens it through
 * BaseBarchartAdapter.onItemSelected.
 */
package com.lorviro.app.ui.favorites.detail;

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
import com.lorviro.app.model.AllFuture;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAllFutureApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

public class FullFutureDetailFragment extends BaseDetailFragment {
	
	LinearLayout layExchange;
	TextView txtExchangeName;
	
	/**
	 * Relies on getView having stored the row's AllFuture.Contracts under R.string.TagData; the
	 * contract's symbol and name are passed on with a fixed 1 as the last argument.
	 */
	private View.OnClickListener onItemClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			AllFuture.Contracts contract = (AllFuture.Contracts)v.getTag(R.string.TagData);
			BaseBarchartAdapter.onItemSelected(getActivity(), contract.getSymbol(),contract.getContract(),1);
		}
	};
	
	private WatchData watchData;
	private ListView listView;
	private View headerView;
	private View parentView;
	
	AllFuture allFuture;
	public GetAllFutureApiCall service;	
	LinearLayout layHeader;
	TextView txtFirstColumn,txtSecondColumn,txtThirdColumn,txtHeaderName,txtHeaderTime;

	@Override
	public void setService(Object service) {
		this.service = (GetAllFutureApiCall)service;
	}
	
	public FullFutureDetailFragment(Activity act) {
		super(act);
	}
	
	@Override
	public void onCompleteService(Servicable<?> service){
		dismissProgress(getParentView());
		// The adapter is created only when both the result and its related-contract list are
		// present, so AllFutureAdapter can read allFuture without null checks; otherwise the list
		// keeps whatever adapter it had before.
		this.allFuture = ((GetAllFutureApiCall)service).getData();
		
		if(this.allFuture != null && this.allFuture.getRelatedContract() != null)
			initializeView();
	}
	
	private void initializeView(){
		AllFutureAdapter adapter = new AllFutureAdapter();
		listView.setAdapter(adapter);
	}

	
		
	/**
	 * Must run after headerView is inflated, since every lookup goes through it; it also sets the
	 * three column titles.
	 */
	private void setHeaderItems() {
		txtFirstColumn = (TextView)this.headerView.findViewById(R.id.txtFirstColumn);
		txtSecondColumn = (TextView)this.headerView.findViewById(R.id.txtSecondColumn);
		txtThirdColumn = (TextView)this.headerView.findViewById(R.id.txtThirdColumn);
		txtHeaderName = (TextView)this.headerView.findViewById(R.id.txtHeaderName);
		txtHeaderTime = (TextView)this.headerView.findViewById(R.id.txtHeaderTime);
		txtExchangeName = (TextView)this.headerView.findViewById(R.id.txtExchangeName);		
		layHeader = (LinearLayout)this.headerView.findViewById(R.id.LayHeader);
		layExchange= (LinearLayout)this.headerView.findViewById(R.id.layExchange);
		txtFirstColumn.setTypeface(null,Typeface.BOLD);
		txtSecondColumn.setTypeface(null,Typeface.BOLD);
		txtThirdColumn.setTypeface(null,Typeface.BOLD);
				
		txtFirstColumn.setText("Symbol / Name");
		txtSecondColumn.setText("Last");
		txtThirdColumn.setText("Change");		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view only on a fresh start or when the saved state lacks the isAfterSaved
		// key; otherwise the current parentView is returned as is.
		if (savedInstanceState == null || (!savedInstanceState.containsKey("isAfterSaved"))) {
			// retrieve watchdata
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_all_future, null));
			
			// init list and header
			listView = (ListView) getParentView().findViewById(R.id.listView);	
			
			// The header is inflated on its own and later added to the list as a header row, with
			// its date and subsection sections hidden.
			headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_stocks_new, null);
			headerView.findViewById(R.id.layHeaderCommonDate).setVisibility(View.GONE);
			headerView.findViewById(R.id.layHeaderCommonSubsection).setVisibility(View.GONE);
			
			setHeaderItems();
			loadDateHeader(false,"All Futures",getParentView());
			
			// refresh components with country data
			onCountryChange();
						
			listView.addHeaderView(headerView);			
		}
		return getParentView();
	}
	
	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		// reuse already loaded data for the same symbol
		if(service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null){
			getListener().onComplete(service); 
		}else{
			service = new GetAllFutureApiCall(watchData.getSymbol()); 
			service.addParams("symbol", watchData.getSymbol());
			runService(service);
		}
	}
	
	@Override
	protected Servicable<?>[] getRunningServices() {	
		return new Servicable<?>[] { service };
	}
	
	/**
	 * Reads allFuture on every call rather than keeping its own list, so it shows the fragment's
	 * current result; it is only created after onCompleteService has checked that the list is not
	 * null.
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
		public long getItemId(int position) { return 0; }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			AllFuture.Contracts data = getItem(position);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			} else {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.cell_stocks_volume_leader, null);
				holder = new ViewHolder(convertView);
			}
			// The data tag is reset on every bind, so a recycled row's click handler reports the
			// contract it now shows rather than its previous one.
			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, data);
			
			holder.txtTimestamp.setText("");
			holder.txtLast.setText("");
			holder.txtChange.setText("");
			holder.txtSymbol.setText("");
			
			holder.txtLast.setText(data.getLast());
			holder.txtChange.setText(data.getChange());
			holder.txtPctChange.setText(data.getPctChange());
			holder.txtSymbol.setText(data.getSymbol());
			holder.txtName.setText(data.getContract());
			holder.txtTimestamp.setText(data.getTimeStamp());	
			
			// Colour follows only the sign of the percent change: "-0.45%" turns both change
			// fields negative, while "0.00" or "+1.2%" use the positive colour.
			if(data.getPctChange().startsWith("-")){
				holder.txtPctChange.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			}else{
				holder.txtPctChange.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
				holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
			}
			
			convertView.setOnClickListener(onItemClick);
			
			return convertView;
		}
	}
	
	private class ViewHolder {
		public TextView txtSymbol, txtLast, txtChange, txtName,txtPctChange,txtTimestamp;
		
		public ViewHolder(View view) {
			txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);		
			txtLast = (TextView) view.findViewById(R.id.txtLast);
			// Fields map to the cell layout's ids as they stand: change goes into txtVolume,
			// percent change into txtLastRow and the timestamp into txtChange.
			txtChange = (TextView) view.findViewById(R.id.txtVolume);
			txtName = (TextView) view.findViewById(R.id.txtName);
			txtPctChange = (TextView) view.findViewById(R.id.txtLastRow);
			txtTimestamp= (TextView) view.findViewById(R.id.txtChange);
			txtSymbol.setTypeface(null,Typeface.BOLD);
			txtLast.setTypeface(null, Typeface.BOLD);
			txtChange.setTypeface(null, Typeface.BOLD);
			txtPctChange.setTypeface(null, Typeface.BOLD);
		}
	}


	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

}

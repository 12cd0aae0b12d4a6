/*
 * Shows a symbol's performance report as a list: a header row, then one row per period with its
 * change, percentage change and an HTML range slider. onCreateView reads the WatchData argument,
 * works out the slider width from the screen and calls onCountryChange. onCountryChange either
 * reuses a finished call for the same symbol or starts a new GetPerformanceReportApiCall.
 * onCompleteService copies the returned reports into performanceReports and attaches a fresh
 * PerformanceDetailAdapter, which reads that shared list for every row.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.PerformanceReport;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetPerformanceReportApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

public class PerformanceReportFragment extends BaseDetailFragment {
	private View parentView;
	/**
	 * Backing list for the adapter. Each completed call clears and refills this same list rather
	 * than replacing it, so the adapter always reads through this one object.
	 */
	protected ArrayList<PerformanceReport> performanceReports = new ArrayList<PerformanceReport>();
	PerformanceDetailAdapter adapter;
	private GetPerformanceReportApiCall service;
	private WatchData watchData;	
	private ListView listView;
	/**
	 * Pixel width requested for the range slider. It is set in onCreateView before the first
	 * request is built.
	 */
	int sliderWidth;
	int totPaddingMargin;
	
	@Override
	public void onCompleteService( Servicable<?> service )
	{		
		dismissProgress(getParentView());
		// The cast assumes the finished call is this fragment's own request type.
		GetPerformanceReportApiCall api = (GetPerformanceReportApiCall)service;
		// A null report list leaves the previous list and adapter in place.
		if ( api.getPerformanceReports() != null ) {
			performanceReports.clear();
			performanceReports.addAll( api.getPerformanceReports() );
			adapter = new PerformanceDetailAdapter();
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void setService(Object api) {
		this.service = (GetPerformanceReportApiCall)api;
	}
	
	public PerformanceReportFragment ( Activity activity ) {
		super(activity);		
	}
	
	private View getHeaderView() {
		return getActivity().getLayoutInflater().inflate(R.layout.header_watchdetail_performance_report, null);				
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When restored state carries this key, the existing view is returned as it is, with no
		// reinflation and no new request.
		if ( savedInstanceState != null && savedInstanceState.containsKey("isAfterSaved")) 
			return getParentView();
	
		Bundle argument = getArguments();
		
		DisplayMetrics displayMT = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMT);
    	
    	totPaddingMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.performance_report_tot_padding_margin);
    	// Forty percent of the screen width minus the fixed padding. For example, a screen 1080 px
    	// wide with 40 px padding gives 432 - 40 = 392 px.
    	sliderWidth = (int)(displayMT.widthPixels * 0.40) - totPaddingMargin;
    	
		watchData = (WatchData)argument.getSerializable("watchdata");
		
		setParentView(inflater.inflate(R.layout.full_performance_report, null));
		
		listView = (ListView) getParentView().findViewById(R.id.listView);
		
		// add header view
		loadDateHeader(false, "Performance Report", getParentView());
				
		onCountryChange();			
		return getParentView();
	}
	
	@Override
	public View getContentView() {			
		return getParentView();
	}
	
	@Override
	void onCountryChange()
	{
		showProgress(getParentView());
		// The last call is reused only when it is for the same symbol, compared ignoring case, and
		// already holds data. Otherwise a new call is built with the current slider width.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null)
			getListener().onComplete(service);
		else {
			service = new GetPerformanceReportApiCall(watchData.getSymbol(), sliderWidth);
			service.addParams("view", "full");
			this.runService(service);
		}
	}
	
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[] { service };
	}
	
	public void setParentView ( View parentView ) {
		this.parentView = parentView;
	}
	@Override
	public View getParentView () {
		return this.parentView;
	}
	class PerformanceDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list yields no rows at all, not even the header. Otherwise one extra row is
			// counted for the header, so 3 reports give 4 rows.
			if ( performanceReports == null || performanceReports.isEmpty() )
				return 0;
			return performanceReports.size()+1;
		}

		@Override
		public Object getItem(int position) {
		   return performanceReports.get(position);
		}
		
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		 
		@Override
		public int getViewTypeCount() {
			// Two view types keep header and report cells in separate recycling pools. A recycled
			// convertView for a report row is therefore always a report cell carrying its
			// ViewHolder tag.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			if ( position == 0 )
				return 0;
			return 1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (getItemViewType(position) == 0 ) { // This is header row
				if ( view == null )
					view =  getActivity().getLayoutInflater().inflate(R.layout.header_watchdetail_performance_report, null);
				
				return view;
			} else {
				// Row positions are shifted by one for the header, so position 1 shows report 0.
				PerformanceReport performReport = performanceReports.get(position-1);
				
				ViewHolder viewHolder = null;
				
				if (view != null)
	               viewHolder = (ViewHolder) view.getTag(R.string.TagView);
				else {
					view = getActivity().getLayoutInflater().inflate(R.layout.cell_detail_perfromance_report, null);
										
		            viewHolder = new ViewHolder(view);
				}
				view.setTag(R.string.TagView, viewHolder);
				viewHolder.txtPeriod.setText( performReport.getPeriod() );
				viewHolder.txtChange.setText ( performReport.getChange() + " (" + performReport.getPctchange() + ")" );				
				// The range string is rendered as HTML in the cell's WebView, with no base URL.
				viewHolder.webSlider.loadDataWithBaseURL(null, performReport.getRange(), "text/html", "utf-8", null);
				// The colour follows the percentage text: a leading minus gives the negative
				// colour, exactly N/A gives black, and anything else gives the positive colour.
				if (performReport.getPctchange().startsWith("-"))
				{
					viewHolder.txtChange.setTextColor( getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				else
				{
					if (performReport.getPctchange().contentEquals("N/A"))
					{
						viewHolder.txtChange.setTextColor(Color.BLACK);
					}
					else
					{
						viewHolder.txtChange.setTextColor( getActivity().getResources().getColor(R.color.PositiveTextColor));
					}
				}
				
				return view;
			}
			
		}
		
		private class ViewHolder{
			TextView txtPeriod;
			TextView txtChange;
			WebView webSlider;
			public ViewHolder(View view){
				txtPeriod = (TextView)view.findViewById(R.id.txtPeriod);
				txtChange = (TextView)view.findViewById(R.id.txtChange);
				webSlider = (WebView)view.findViewById(R.id.webSlider);			
			}
		}	
	}
}

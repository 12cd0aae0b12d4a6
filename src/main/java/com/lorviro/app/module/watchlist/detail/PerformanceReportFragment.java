/*
 * Shows a symbol's performance report as a list: a fixed header row followed by one row per period
 * with change, percent change and an HTML range slider. onCreateView works out the slider width
 * from the screen, then calls onCountryChange. That method either runs a new
 * GetPerformanceReportApiCall or hands the cached one straight to the listener. onCompleteService
 * copies the reports into performanceReports and sets a new PerformanceDetailAdapter that renders
 * them.
 */
package com.lorviro.app.module.watchlist.detail;

import android.annotation.SuppressLint;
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
	private WatchData	watchData;
	PerformanceDetailAdapter adapter;

	private ListView listView;

	private GetPerformanceReportApiCall service;
	/**
	 * The adapter reads this list; each result clears and refills it in place rather than
	 * replacing it.
	 */
	protected ArrayList<PerformanceReport> performanceReports=new ArrayList<PerformanceReport>();
	int sliderWidth,totPaddingMargin;

	public PerformanceReportFragment(Activity act) {
		super(act);

	}

	@Override
	public void setService(Object service) {
		this.service=(GetPerformanceReportApiCall) service;

	}

	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		// A null report list leaves the adapter and list as they were. Reports replace the
		// existing list.
		if(((GetPerformanceReportApiCall)service).getPerformanceReports()!=null){
			performanceReports.clear();
			performanceReports.addAll(((GetPerformanceReportApiCall)service).getPerformanceReports());
			adapter=new PerformanceDetailAdapter();
			listView.setAdapter(adapter);
		}

	}

	private View getHeaderView(){
		View headerView=getActivity().getLayoutInflater().inflate(R.layout.header_watchdetail_performance_report, null);
		return headerView;
	}
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	public View getParentView() {
		return parentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {

			Bundle savedState = getArguments(); // At start we initialize all the
			// views

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			totPaddingMargin=getActivity().getResources().getDimensionPixelSize(R.dimen.performance_report_tot_padding_margin);
			// Slider width is 40% of the screen width minus the padding dimension: on a 1080-pixel
			// screen with 40 px of padding, 432 − 40 = 392 px. It is passed to the API call.
			sliderWidth=(int)(dm.widthPixels*.4)-totPaddingMargin;

			watchData = (WatchData) savedState.getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_performance_report, null));
			listView=(ListView)getParentView().findViewById(R.id.listView);
			loadDateHeader(false, "Performance Report",getParentView());
			onCountryChange();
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
		// A request is made only when there is no service, the symbol differs ignoring case, or
		// the service holds no data; otherwise the cached service goes straight to the listener
		// without a new request.
		if(service==null||!watchData.getSymbol().equalsIgnoreCase(service.getSymbol())|| service.getData()==null){
			service=new GetPerformanceReportApiCall(watchData.getSymbol(),sliderWidth);
			service.addParams("view", "full");
			runService(service);
		}else{
			getListener().onComplete(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable[]{service};
	}

	class PerformanceDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Adds one to the report count for the header row at position 0; an empty list gives 0
			// rows, so the header is not shown either.
			return performanceReports!=null && !performanceReports.isEmpty()?performanceReports.size()+1:0;
		}

		@Override
		public Object getItem(int index) {
			return performanceReports.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;

		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			switch(position){
				case 0:
					return 0;
				default:
					return 1;
			}
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Position 0 inflates the column header; positions from 1 map to report index − 1.
			if(getItemViewType(index)==0){
				if(convertView==null){
					convertView=getActivity().getLayoutInflater().inflate(R.layout.header_watchdetail_performance_report, null);
				}
			}else{
				PerformanceReport  performanceReport=performanceReports.get(index-1);
				ViewHolder holder;
				// The ViewHolder is stored as a tag keyed by R.string.TagView, so reused rows skip
				// the findViewById lookups.
				if(convertView!=null){
					holder=(ViewHolder)convertView.getTag(R.string.TagView);
				}else{
					convertView=getActivity().getLayoutInflater().inflate(R.layout.cell_detail_perfromance_report, null);
					holder=new ViewHolder(convertView);
				}
				convertView.setTag(R.string.TagView, holder);

				holder.txtPeriod.setText(performanceReport.getPeriod());
				holder.txtChange.setText(performanceReport.getChange()+" ("+performanceReport.getPctchange()+")");
				// The range string is loaded as HTML into the row's WebView.
				holder.webSlider.loadData(performanceReport.getRange(), "text/html; charset=UTF-8", null);
				// Percent change text starting with "-" uses the negative colour, exactly "N/A"
				// uses black, and anything else the positive colour.
				if(performanceReport.getPctchange().startsWith("-"))
					holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if(performanceReport.getPctchange().contentEquals("N/A"))
					holder.txtChange.setTextColor(Color.BLACK);
				else
					holder.txtChange.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
			}
			return convertView;
		}



		private class ViewHolder{
			TextView txtPeriod,txtChange;
			WebView webSlider;


			@SuppressLint("NewApi")
			public ViewHolder(View mainView) {
				txtPeriod=(TextView)mainView.findViewById(R.id.txtPeriod);
				txtChange=(TextView)mainView.findViewById(R.id.txtChange);
				webSlider=(WebView)mainView.findViewById(R.id.webSlider);
			}
		}
	}

}

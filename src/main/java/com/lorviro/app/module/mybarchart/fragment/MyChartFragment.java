/*
 * Shows the signed-in user's saved charts as a sectioned pull-to-refresh list. onCreateView
 * inflates the layout, and InitializeControls attaches a non-selectable title header, shows
 * progress and starts the first request through onUpdateData. The asynchronous GetMyChartApiCall
 * reports to myChartListner. That listener either shows an empty-state layout or builds one
 * section per group in makeSections. On an HTTP 401 it logs out and puts a LoginFragment into the
 * frmMyBarchart container. The listener returns at once when isActive() is false, so a late
 * response touches no views.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.MergeAdapter;
import com.lorviro.app.content.Groups;
import com.lorviro.app.content.MyChart;
import com.lorviro.app.module.mybarchart.adapter.MyChartAdapter;
import com.lorviro.app.service.apicall.GetMyChartApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.fragment.BaseMyBarchatFragment;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class MyChartFragment extends BaseMyBarchatFragment {
	private View mainView;
	private View headerView;
	PullToRefreshListView lstData;
	MergeAdapter mergerAdapter;
	MyChart myChart;
	TextView txtHeaderName;
	
	public MyChartFragment() {
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_stocks, null);
		InitializeControls();
				
		return mainView;
	}

	/**
	 * Casts the finished call to GetMyChartApiCall, because onUpdateData is the only place this
	 * listener is registered.
	 */
	private Servicable.ServiceListener myChartListner=new Servicable.ServiceListener() {
			
		@Override
		public void onComplete(Servicable<?> servicable) {
			
			if(!isActive()) //check fragment is active or not
				return;
			
			dismissProgress(mainView);
			
			// Success needs both a valid response and a non-null chart payload; a valid response
			// with a null payload falls to the error branch.
			if(servicable.getResponse().isValid() && ((GetMyChartApiCall)servicable).getMyCharts()!=null)
			{
				myChart=((GetMyChartApiCall)servicable).getMyCharts();
				
				if(myChart==null){
					getFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, new LoginFragment(), LoginFragment.TAG).commit();
					return;
				}
				
				// A null or empty group list shows the empty-state layout and leaves the list
				// adapter unset.
				if(myChart.getGroups()==null|| myChart.getGroups().size()==0)
					mainView.findViewById(R.id.layNoMyChart).setVisibility(View.VISIBLE);
				else
					makeSections(myChart.getGroups());
				
			}
			else{
		          
				// 401 means the stored credentials were rejected, so the session is cleared before
				// the login screen replaces this fragment; any other failure only shows a toast.
				if(servicable.getResponse().getHttpCode()==401){		
					
					BarchartServices.logoutUser();
					
					getFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, new LoginFragment(), LoginFragment.TAG).commit();
				}				
								
	    		else
				showToast("There was a problem connecting to Examplefin. Please check your internet connection and try again.");
				
			}
						
		}
	};
	
	/**
	 * Builds a new MergeAdapter on every call, so a refresh replaces the list instead of appending
	 * to it. For each group, in order, it adds a title view followed by that group's
	 * MyChartAdapter. Three groups give six pieces: header, rows, header, rows, header, rows.
	 */
	private void makeSections(Vector<Groups> group) {
		
		 mergerAdapter=new MergeAdapter();
		
		for (int i = 0; i <group.size(); i++) {
			
			final View subSection = getActivity().getLayoutInflater().inflate(R.layout.header_common_subsection, null);
			TextView txtHeader=(TextView)subSection.findViewById(R.id.txtExchangeName);
			txtHeader.setText(group.get(i).getTitle());
			
			mergerAdapter.addView(subSection, false);
			mergerAdapter.addAdapter(new MyChartAdapter(getActivity(), group.get(i)));
						
		}
		
		lstData.setAdapter(mergerAdapter);
		
		// Ends the pull-to-refresh animation only after the new adapter is in place.
		lstData.onRefreshComplete();
		
	}

	private void setHeaderItems() {
    	
		txtHeaderName=(TextView)headerView.findViewById(R.id.txtHeaderName);
		txtHeaderName.setText("My Charts");
		
    }
	
	/**
	 * The list must be looked up before the header can be attached to its inner ListView. Progress
	 * is shown before the request is started, and the listener later dismisses it.
	 */
	private void InitializeControls() {
	
		 lstData=(PullToRefreshListView)mainView.findViewById(R.id.list_data);
		 lstData.setOnItemClickListener(chartClick);
		 initializePulltorefresh(lstData);
			
		 headerView = getActivity().getLayoutInflater().inflate(R.layout.header_common_date, null);
		 headerView.setPadding(0, 0, 0, dpToPx(2));
		 setHeaderItems();
			
		 ListView lv = lstData.getRefreshableView();
		 // Passing false for isSelectable means taps on the title row are not treated as item
		 // clicks. It still occupies a position in the list.
		 lv.addHeaderView(headerView, null, false);
		 
		 showProgress(mainView);		 
		 
		 onUpdateData();
		   
	}
	
	private AdapterView.OnItemClickListener chartClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
	};
	
	/**
	 * Scales by the horizontal physical dpi over DENSITY_DEFAULT (160): with xdpi 320, dpToPx(2) =
	 * round(2 × 2.0) = 4 px.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
	    int px = Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}

	@Override
	public void onUpdateData() {
		
		// Reads the encoded credentials on each call instead of keeping them in a field.
		String[] authString = BarChartHelper.getEncodedAuth();
		
		new GetMyChartApiCall(getActivity())
		.setCredentials(authString)
		.runAsync(myChartListner);
		
	}

}

/*
 * Lists the user's portfolios under a grand-total summary and opens a chosen portfolio in
 * PortfolioViewActivity. InitializeControls inflates the summary header, finds its fields and
 * attaches it, non-selectable, to the pull-to-refresh list. It then shows progress and issues the
 * request through onCountryChange. portfolioListner fills the date header, the totals and a
 * PortfolioAdapter on success, or shows an empty-state layout when there are no portfolios. On
 * failure it shows a toast and, for HTTP 401, also logs out and loads a login fragment. The
 * no-argument InitializeHeader puts a bar with a menu button and a sign-out link at the top of
 * layoutContent.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.MyBarchartActivity;
import com.lorviro.app.activities.PortfolioViewActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.Portfolio;
import com.lorviro.app.module.mybarchart.adapter.PortfolioAdapter;
import com.lorviro.app.service.apicall.GetPortfolioApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PortfolioFragment extends BaseMyBarchatFragment {
	private View mainView;
	View headerView;
	PullToRefreshListView lstData;
	TextView txtEntryValue,txtValue,txtTodayReturn,txtTotalReturn,txtFees,txtCash,txtGrandTotaltext,txtViewPortfoliotext,txtSignOut;
    TextView txtHeaderName;
    Button btnMenu;
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_mybarchart_portfolio, null);
		InitializeHeader(mainView,true);
		InitializeControls();
		return mainView;
	}
		
	    /**
	     * Reads the Portfolios item stored on the tapped row under the R.string.TagData tag, and
	     * opens PortfolioViewActivity with its id and title. startActivityForResult is called on
	     * the host activity, so request code 105 comes back to the activity, not to this fragment.
	     */
	    private AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		
			Portfolio.Portfolios port=(Portfolio.Portfolios)view.getTag(R.string.TagData);
			Intent in=new Intent(getActivity(),PortfolioViewActivity.class);
			in.putExtra("id",port.getId());
			in.putExtra("name",port.getTitle());
			getActivity().startActivityForResult(in, 105);
		}
	}; 
	    
	private View.OnClickListener menuClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The menu opens only when the host is MyBarchartActivity; in any other host the tap
			// does nothing.
			if(getActivity() instanceof MyBarchartActivity)
				((MyBarchartActivity)getActivity()).openMenu();
			
			
		}
	};  
	    
	private View.OnClickListener signOutClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
  	
			// Clears the session before the login fragment is loaded.
			BarchartServices.logoutUser();
			
			loadFragment(new LoginFragment_(), true);
			
		}
	};  
		    
    
	private Servicable.ServiceListener portfolioListner=new Servicable.ServiceListener() {
 		
 		@Override
 		public void onComplete(Servicable<?> servicable) {
 			
 			if(!isActive()) //check fragment is active or not
 				return;
 			
 			dismissProgress(mainView);
 			
 			// As in the chart screen, a valid response with a null portfolio falls through to the
 			// error branch.
 			if(servicable.getResponce().isValid() && ((GetPortfolioApiCall)servicable).getPortfolio()!=null)
 			{
 				Portfolio portfolio=((GetPortfolioApiCall)servicable).getPortfolio();
 				
 				if(portfolio==null){
					loadFragment(new LoginFragment_(), true);
					return;
				}
 				
 				if(portfolio.getPortfolios()==null || portfolio.getPortfolios().size()==0)
				    mainView.findViewById(R.id.layNoPortfolio).setVisibility(View.VISIBLE);
 				else{
 					loadDateHeader(false,"Portfolios", portfolio.getTimeStamp(),headerView);
 					setHeaderData(portfolio.getTotal());
 					PortfolioAdapter adapter=new PortfolioAdapter(getActivity(), portfolio.getPortfolios());
 					lstData.setAdapter(adapter);
 				}
 			
   				}
 			else{
 				
 				// The toast appears for every failure, including 401, which additionally logs out
 				// and switches to the login fragment.
 				showToast("There was a problem connecting to Examplefin. Please check your internet connection and try again.");
 				
 				if(servicable.getResponce().getHttpCode()==401){		
					
					BarchartServices.logoutUser();
					
					loadFragment(new LoginFragment_(), true);
				}   
 			}
 						
 		}
 	};
	
		 
		 /**
		  * Fills the six summary fields. Each return line joins an amount and a percent with two
		  * spaces, so "12.50" and "1.2%" give "12.50  (1.2%)". Each line's colour is chosen from
		  * its own percent string.
		  */
		 private void setHeaderData(Portfolio.Totals totals){
			 
			 txtCash.setText(totals.getCash());
			 txtFees.setText(totals.getFees());
			 txtEntryValue.setText(totals.getEntry_value());
			 txtValue.setText(totals.getCurrent_value());
			 txtTodayReturn.setText(totals.getToday_return()+"  (" +totals.getToday_pctchange()+")");
			 txtTotalReturn.setText(totals.getTotal_return()+"  ("+totals.getTotal_pctchange()+")");
			 
			 changeTextColor(totals.getToday_pctchange(),txtTodayReturn);
			 changeTextColor(totals.getTotal_pctchange(),txtTotalReturn);
			 
		 }
	 
		 
	    /**
	     * Must run after headerView is inflated and before setHeaderData, which writes into the
	     * fields found here. Both section titles share the txtExchangeName id, so each lookup
	     * first narrows to its own cell.
	     */
	    private void setHeaderItems() {
	    	
	    	txtGrandTotaltext=(TextView)headerView.findViewById(R.id.cellGrandTotal).findViewById(R.id.txtExchangeName);
	    	txtViewPortfoliotext=(TextView)headerView.findViewById(R.id.cellViewPortfolio).findViewById(R.id.txtExchangeName);
	    	txtGrandTotaltext.setText("Grand Total for All Portfolios");
	    	txtViewPortfoliotext.setText("View a Portfolio");
	    	
	    	txtCash=(TextView)headerView.findViewById(R.id.txtCash);
	    	txtFees=(TextView)headerView.findViewById(R.id.txtFees);
	    	txtEntryValue=(TextView)headerView.findViewById(R.id.txtEntryValue);
	    	txtValue=(TextView)headerView.findViewById(R.id.txtValue);
	    	txtTodayReturn=(TextView)headerView.findViewById(R.id.txtTodaysReturn);
	    	txtTotalReturn=(TextView)headerView.findViewById(R.id.txtTotalReturn);
	    	
	    }
		
		private void InitializeControls() {
			
		   headerView=getActivity().getLayoutInflater().inflate(R.layout.header_mybarchart_portfolio, null);
		   setHeaderItems();
		   
		   lstData=(PullToRefreshListView)mainView.findViewById(R.id.lstMybarchartPortfolio);
		   lstData.setOnItemClickListener(itemClick);
		   initializePulltorefresh(lstData);
		   
		   ListView lv = lstData.getRefreshableView();
		   // Added as not selectable, so taps on the summary don't reach itemClick, which expects
		   // a row tagged with a Portfolios item.
		   lv.addHeaderView(headerView, null, false);
		   
		   showProgress(mainView);
		   
		   // onCountryChange is what issues the portfolio request, so calling it here performs the
		   // first load.
		   onCountryChange();
		   
		    // Sliding is enabled only when the host is MyBarchartActivity.
		    if(getActivity() instanceof MyBarchartActivity)
		    	((MyBarchartActivity)getActivity()).enableSliding();

		}


		
		/**
		 * Inflates a local headerView, separate from the summary header field, and inserts it at
		 * index 0 of layoutContent so it sits above the list.
		 */
		public void InitializeHeader() {

			View headerView=getActivity().getLayoutInflater().inflate(R.layout.layout_portfolio_header, null);
			btnMenu=(Button)headerView.findViewById(R.id.btn_menu);
			btnMenu.setOnClickListener(menuClick);
			
			txtSignOut=(TextView)headerView.findViewById(R.id.txtSignOut);
			txtSignOut.setOnClickListener(signOutClick);
			
			((LinearLayout)mainView.findViewById(R.id.layoutContent)).addView(headerView,0);
		}

		@Override
		public void onCountryChange() {
		    
	      String[] authString = BarChartHelper.getEncodedAuth();
	        
			new GetPortfolioApiCall(getActivity())
			.setCredentials(authString)
			.runAsync(portfolioListner);
	     
		}

}

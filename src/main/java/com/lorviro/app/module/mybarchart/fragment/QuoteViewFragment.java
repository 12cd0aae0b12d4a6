/*
 * Sets up a portfolio/quote screen on the portfolio list layout. InitializeControls inflates a
 * header with portfolio and quote images and attaches it to the pull-to-refresh list. A footer is
 * added only if one has been assigned. It then calls onUpdateData and enables sliding when the
 * host is MyBarchartActivity. onUpdateData, setHeaderData and the portfolio click listener have
 * empty bodies, so no data is loaded and tapping the portfolio image has no effect.
 */
package com.lorviro.app.module.mybarchart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.fragment.BaseMyBarchatFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class QuoteViewFragment extends BaseMyBarchatFragment {
	private View mainView;
	View headerView,footerView;
	PullToRefreshListView lstData;
    ImageView imgPortfolio,imgQuote;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.fragment_view_mybarchart_portfolio, null);
		InitializeControls();
		return mainView;
	}
		
	    private View.OnClickListener portfolioClick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
			}
		}; 
		
		 private void setHeaderData(){
			 
		 }
	    
		 private void setHeaderItems() {
			// Only the portfolio image gets a drawable and a click listener; imgQuote keeps
			// whatever its layout defines.
			imgPortfolio=(ImageView)headerView.findViewById(R.id.imgPortfolioView);
			imgQuote=(ImageView)headerView.findViewById(R.id.imgQuoteView);
			
			imgPortfolio.setImageResource(R.drawable.portfolio_unselected);
			imgPortfolio.setOnClickListener(portfolioClick);
			
		}
		
		private void InitializeControls() {
			
		   headerView=getActivity().getLayoutInflater().inflate(R.layout.header_portfolio_quote_view, null);
		   setHeaderItems();
		   
		   lstData=(PullToRefreshListView)mainView.findViewById(R.id.lstMybarchartPortfolio);
		   initializePulltorefresh(lstData);
		   
		   ListView lv = lstData.getRefreshableView();
		   // Uses the single-argument form, so the header is a selectable list item.
		   lv.addHeaderView(headerView);
		   if (footerView != null)
			   lv.addFooterView(footerView);
		   
		   onUpdateData();
		   
		   if(getActivity() instanceof MyBarchartActivity)
			    	((MyBarchartActivity)getActivity()).enableSliding();
	
		}
		
		


		@Override
		public void onUpdateData() {
			
		}

}

/*
 * Shows the trading-strategy signals for the symbol in the "watchdata" argument as a list, with an
 * average-performance footer, or a no-data message when no signals come back. onCreateView builds
 * the list with its header row, averages footer and gray note row, then calls onCountryChange.
 * That call either starts a GetTradingStrategiesDetailApiCall for the symbol or hands the already
 * loaded call to the listener from getListener. onCompleteService stores the result in
 * tradingStrategiesDetail, which both the inner adapter and setFooterData read.
 */
package com.lorviro.app.module.watchlist.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.TradingStrategiesTradeDetailActivity;
import com.lorviro.app.model.Signal;
import com.lorviro.app.model.TradingStrategiesDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradingStrategiesDetailApiCall;
import com.lorviro.app.service.library.Servicable;

public class TradingStrategiesDetailFragment extends BaseDetailFragment {

	
	/**
	 * The cast throws ClassCastException for any object that is not a
	 * GetTradingStrategiesDetailApiCall.
	 */
	@Override
	public void setService(Object object) {
			service = (GetTradingStrategiesDetailApiCall) object;
		
	}
	
	public TradingStrategiesDetailFragment(Activity act) {
		super(act);
	}

	private View parentView;
	private LayoutInflater inflater;
	/**
	 * Cached call, reused by onCountryChange while it still matches the symbol and holds data.
	 */
	public GetTradingStrategiesDetailApiCall service;
	private ListView listView;
	TextView txtAvgDay;
	TextView txtAvgProfit;
	TextView txtAvgTrades;
	View footerView;
	private WatchData watchData;
	
	/**
	 * Needs footerView to be inflated first, so it runs only after the footer inflate in
	 * onCreateView.
	 */
	private void InitializeFooter() {
		 txtAvgDay = (TextView)footerView.findViewById(R.id.txtAvgDate);
		 txtAvgProfit = (TextView)footerView.findViewById(R.id.txtAvgProfit);
		 txtAvgTrades = (TextView)footerView.findViewById(R.id.txtAvgTrades);
	}
	
	/**
	 * All three values come from getOveravg(); when no detail is loaded the footer fields are
	 * blanked instead.
	 */
	private void setFooterData() {
		if(tradingStrategiesDetail != null) {
			txtAvgDay.setText(tradingStrategiesDetail.getOveravg().getDays()+" Days");
			txtAvgProfit.setText("$"+tradingStrategiesDetail.getOveravg().getProfit());
			txtAvgTrades.setText(tradingStrategiesDetail.getOveravg().getTrades()+" Trades");
			// The sign is judged from the text alone: profit "-12.50" shows as "$-12.50" in the
			// negative color, while "8.00" shows as "$8.00" in the positive color.
			if(tradingStrategiesDetail.getOveravg().getProfit().contains("-")) {
				txtAvgProfit.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			}else txtAvgProfit.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));

		}else {
			txtAvgDay.setText("");
			txtAvgProfit.setText("");
			txtAvgTrades.setText("");	
		}
	}

	protected TradingStrategiesDetail tradingStrategiesDetail;

	@Override
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
	
		// handle main content
		tradingStrategiesDetail = ((GetTradingStrategiesDetailApiCall) service).getData();
		// A missing detail and a null signal list both lead to the no-data panel, which names the
		// symbol.
		if (tradingStrategiesDetail != null
				&& tradingStrategiesDetail.getSignals()	!= null) {
			TradingStrategiesDetailAdapter adapter = new TradingStrategiesDetailAdapter();
			listView.setAdapter(adapter);
			// Row clicks are wired only when there is data to open.
			listView.setOnItemClickListener(tradeClick);
			setFooterData();
		} else {

			getParentView().findViewById(R.id.layNoData).setVisibility(
					View.VISIBLE);
			((TextView) getParentView().findViewById(R.id.txtNoData))
					.setText("There are no trading strategies available for symbol " + watchData.getSymbol());
		}
		
	}
	
	protected AdapterView.OnItemClickListener tradeClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// The tag is set by the adapter's getView; getItem returns null, so the tag is the
			// only way to reach the row's Signal.
			Signal sig = (Signal) view.getTag(R.string.TagData);
			// header and footer rows carry no signal
			if (sig == null) {
				return;
			}
			Intent in = new Intent(getActivity(),
					TradingStrategiesTradeDetailActivity.class);
			in.putExtra("trade_name", sig.getName());
			in.putExtra("watchdata", watchData);
			in.putExtra("signal", sig.getSignal());
			// The request is started from the hosting activity, so result code 105 arrives in that
			// activity's onActivityResult.
			getActivity().startActivityForResult(in, 105);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the saved state carries "isAfterSaved", nothing is rebuilt and whatever parentView
		// already holds is returned.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {

			this.inflater = inflater;
			this.watchData = (WatchData) getArguments().getSerializable(
					"watchdata");
			setParentView(inflater.inflate(
					R.layout.full_trading_strategies, null));
			footerView = getActivity().getLayoutInflater().inflate(R.layout.cell_trading_avg_performance, null);
			InitializeFooter();
			listView = (ListView) getParentView().findViewById(R.id.listView);
		
			View headerView = inflater.inflate(
					R.layout.header_watchlist_trading_strategies, null);
			 loadDateHeader(false, "Trading Strategies", getParentView());
			 loadSubsection(false, "Average Performance Summary", footerView);
			TextView txtFooter = new TextView(getActivity());
			txtFooter.setTextColor(Color.GRAY);
			txtFooter.setText(getActivity().getString(R.string.TradingStrategiesFooterMessage));
			txtFooter.setPadding(10, 10, 10, 0);
			txtFooter.setTypeface(null, Typeface.BOLD);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the note shrinks by 5 pixels, for example
			// from 30px to 25px.
			txtFooter.setTextSize(0,txtFooter.getTextSize()-5);
			// Both footers pass isSelectable false, so they cannot be clicked; the averages footer
			// sits above the gray note.
			listView.addFooterView(footerView, null, false);
			listView.addFooterView(txtFooter, null, false);
			// The header uses the default selectable flag, so taps on it reach tradeClick and are
			// dropped because the header has no tag.
			listView.addHeaderView(headerView);
			// This must run after listView, the footer text views and the header and footer rows
			// are set up, because onCompleteService sets the adapter and footer text on them.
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
		// A new call is made when none exists, when the symbol differs ignoring case, or when the
		// previous call returned no data.
		if (service == null
				|| !watchData.getSymbol().equalsIgnoreCase(
						service.getSymbol())
				|| service.getData() == null) {
			
			service = new GetTradingStrategiesDetailApiCall(
					watchData.getSymbol());
			
			service.addParams("symbol",
					watchData.getSymbol());
			service.addParams("view", "full");			
			service.addParams("unlocked", "1");			

			runService(service);
		} else {
			// Reuses the loaded data without a network round trip.
			getListener().onComplete(service);
		}
	}
	@Override
	protected Servicable<?>[] getRunningServices() {

		// The array may hold a single null element if no call has been made yet.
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
	 * getItem and getItemId return placeholders; clicks rely on the Signal tag set in getView.
	 */
	class TradingStrategiesDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tradingStrategiesDetail != null
					&& tradingStrategiesDetail.getSignals() != null ? tradingStrategiesDetail
					.getSignals().size()
					: 0;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View cell, ViewGroup parent) {
			// The count is 0 whenever the detail or its signals are null, so this read is reached
			// only with data present.
			Signal signal = (Signal) tradingStrategiesDetail.getSignals().get(pos);

			// A fresh row is inflated on every call; the recycled cell is not reused.
			cell = inflater.inflate(
					R.layout.trading_strategies_indicator, null);
			((TextView) cell.findViewById(R.id.txt_name)).setText(signal
					.getName());
			
			((TextView) cell.findViewById(R.id.txt_profit)).setText(signal.getProfit());
			if(signal.getProfit().contains("-")) {

				((TextView) cell.findViewById(R.id.txt_profit)).setTextColor(getResources().getColor(R.color.NegativeTextColor));
			}else {
				((TextView) cell.findViewById(R.id.txt_profit)).setTextColor(getResources().getColor(R.color.PositiveTextColor));

			}
			cell.setTag(R.string.TagData, signal);
			return cell;
		}

	};

}

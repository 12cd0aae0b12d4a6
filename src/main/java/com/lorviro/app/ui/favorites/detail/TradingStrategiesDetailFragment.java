/*
 * Shows a symbol's trading strategies as a list of signals with an average-performance footer,
 * loaded through a detail API call. onCreateView builds the layout once, reads the WatchData
 * argument and adds the header and footers, then calls onCountryChange. That method either hands
 * back an earlier call for the same symbol that already holds data or starts a new request.
 * onCompleteService stores the result in tradingStrategiesDetail, which the adapter and footer
 * both read, or shows a no-data message when there are no signals. Tapping a signal row opens the
 * trade detail activity for that signal.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.Signal;
import com.lorviro.app.model.TradingStrategiesDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradingStrategiesDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.ui.activities.TradingStrategiesTradeDetailActivity;

public class TradingStrategiesDetailFragment extends BaseDetailFragment {

	private ListView listView;
	protected TradingStrategiesDetail tradingStrategiesDetail;
	private LayoutInflater inflater;
	public GetTradingStrategiesDetailApiCall service;
	private WatchData watchData;
	private View parentView;

	@Override
	public void setService(Object item) {
		// A call supplied here is reused by onCountryChange when its symbol matches and it already
		// holds data.
		service = (GetTradingStrategiesDetailApiCall) item;
	}

	protected AdapterView.OnItemClickListener tradeClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Header and footer views were added as not selectable, so only signal rows reach
			// here, each carrying the Signal tagged in getView.
			Signal s = (Signal) v.getTag(R.string.TagData);
			Intent intent = new Intent(getActivity(), TradingStrategiesTradeDetailActivity.class);
			intent.putExtra("trade_name", s.getName());
			intent.putExtra("watchdata", watchData);
			intent.putExtra("signal", s.getSignal());
			// Started through the host activity, so result code 105 is delivered to the activity,
			// not to this fragment.
			getActivity().startActivityForResult(intent, 105);
		}
	};

	View footerView;

	public TradingStrategiesDetailFragment(Activity activity) {
		super(activity);
	}

	class TradingStrategiesDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The list has zero rows until data arrives, and also when the detail has no signal
			// list.
			if (tradingStrategiesDetail != null && tradingStrategiesDetail.getSignals() != null) {
				return tradingStrategiesDetail.getSignals().size();

			}

			return 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Signal s = tradingStrategiesDetail.getSignals().get(position);
			// A new row is inflated for every position, so convertView is never recycled.
			convertView = inflater.inflate(R.layout.trading_strategies_indicator, null);

			((TextView) convertView.findViewById(R.id.txt_name)).setText(s.getName());
			((TextView) convertView.findViewById(R.id.txt_profit)).setText(s.getProfit());

			// A profit string containing a minus sign, such as "-12.5", gets the negative color;
			// anything else, including "0", gets the positive color.
			if (s.getProfit().contains("-")) {
				((TextView) convertView.findViewById(R.id.txt_profit)).setTextColor(getResources().getColor(
						R.color.NegativeTextColor));
			} else {
				((TextView) convertView.findViewById(R.id.txt_profit)).setTextColor(getResources().getColor(
						R.color.PositiveTextColor));
			}

			// tradeClick reads this tag back to find the tapped signal.
			convertView.setTag(R.string.TagData, s);
			return convertView;
		}
	}

	TextView txtAvgDay;
	TextView txtAvgProfit;
	TextView txtAvgTrades;

	private void InitializeFooter() {

		txtAvgDay = (TextView) footerView.findViewById(R.id.txtAvgDate);
		txtAvgProfit = (TextView) footerView.findViewById(R.id.txtAvgProfit);
		txtAvgTrades = (TextView) footerView.findViewById(R.id.txtAvgTrades);

	}

	/**
	 * With averages of 5 days, profit "20" and 3 trades, the footer reads "5 Days", "$20" and "3
	 * Trades"; with no detail loaded, all three texts are cleared.
	 */
	private void setFooterData() {
		if (tradingStrategiesDetail != null) {

			txtAvgDay.setText(tradingStrategiesDetail.getOveravg().getDays() + " Days");
			txtAvgProfit.setText("$" + tradingStrategiesDetail.getOveravg().getProfit());
			txtAvgTrades.setText(tradingStrategiesDetail.getOveravg().getTrades() + " Trades");
			if (tradingStrategiesDetail.getOveravg().getProfit().contains("-")) {
				txtAvgProfit.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			} else {
				txtAvgProfit.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
			}

		} else {
			txtAvgDay.setText("");
			txtAvgProfit.setText("");
			txtAvgTrades.setText("");
		}

	}

	@Override
	public void onCompleteService(Servicable<?> service) {

		// Ends the progress indicator that onCountryChange shows before each load.
		dismissProgress(getParentView());

		GetTradingStrategiesDetailApiCall getTradeStat = (GetTradingStrategiesDetailApiCall) service;
		TradingStrategiesDetail data = getTradeStat.getData();
		this.tradingStrategiesDetail = data;

		// The adapter and click listener are attached only when signals exist; otherwise the
		// no-data layout is shown, naming the symbol.
		if (data != null && data.getSignals() != null) {
			TradingStrategiesDetailAdapter adapter = new TradingStrategiesDetailAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(tradeClick);
			setFooterData();
		} else {
			getParentView().findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			((TextView) getParentView().findViewById(R.id.txtNoData)).setText("There are no trading strategies available for symbol " + watchData.getSymbol());
		}
	}

	/*
	 * Overridden Methods
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// When the saved state holds "isAfterSaved", nothing is rebuilt and the existing parent
		// view is returned.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;

			watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_trading_strategies, null));
			// The footer must be inflated before InitializeFooter, which looks up its text views.
			footerView = getActivity().getLayoutInflater().inflate(R.layout.cell_trading_avg_performance, null);
			InitializeFooter();

			listView = (ListView) getParentView().findViewById(R.id.listView);

			// Starts or reuses the load before the list has an adapter; onCompleteService attaches
			// it later.
			onCountryChange();

			View headerView = inflater.inflate(R.layout.header_watchlist_trading_strategies, null);
			loadDateHeader(false, "Trading Strategies", getParentView());
			loadSubsection(false, "Average Performance Summary", footerView);
			listView.addFooterView(footerView, null, false);

			TextView txtView = new TextView(getActivity());
			txtView.setTextColor(Color.GRAY);
			txtView.setText( getActivity().getString( R.string.TradingStrategiesFooterMessage ) );
			txtView.setPadding(10, 10, 10, 0);
			txtView.setTypeface(null, Typeface.BOLD);
			// getTextSize returns pixels, so the size is set in pixel units, 5 pixels smaller than
			// the default.
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() - 5);
			listView.addFooterView(txtView, null, false);

			listView.addHeaderView(headerView, null, false);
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
		// Reuse needs both a case-insensitive symbol match and non-null data; otherwise a fresh
		// call is built with the full, unlocked view.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol())) {
			if (service.getData() != null) {
				getListener().onComplete(service);
				return;
			}
		}

		service = new GetTradingStrategiesDetailApiCall(watchData.getSymbol());
		service.addParams("symbol", watchData.getSymbol());
		service.addParams("view", "full");
		service.addParams("unlocked", "1");
		runService(service);
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// Holds null when no call has been set or started.
		return new Servicable[] { service };
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}
}

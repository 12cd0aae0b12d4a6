/*
 * Shows one symbol's quote header above a list of trades for a trading strategy, and lets the user
 * add or remove that symbol across watchlists. Setup reads the "watchdata", "signal" and
 * "trade_name" extras, fills the quote views and starts an async API call. The call's listener
 * hides the progress view and attaches TradingStrategiesAdapter once valid data arrives. The add
 * button opens a dialog listing every watch table, where taps toggle a shared selection array. OK
 * hands that array to AddAsync, which applies only the changed entries in the background, then
 * refreshes the header icon and sends a local "barchartaddsymbol" broadcast.
 */
package com.lorviro.app.ui.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.Trade;
import com.lorviro.app.model.TradingStrategiesTradeDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradingStrategiesTradeDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class TradingStrategiesTradeDetailActivity extends BaseActivity {
	private GetTradingStrategiesTradeDetailApiCall tradingStrategiesService;

	/**
	 * Assigned only by the service listener after a valid, non-null response. The adapter is
	 * created right after that, and reads its trades from here.
	 */
	protected TradingStrategiesTradeDetail tradingStrategiesDetail;

	private PullToRefreshListView listView;
	WatchData watchData;
	TextView txtSymbol,txtSymbolName,txtDate,txtLast,txtChange,txtSymbolDetail;
	private BCImageView imgAddWatchlist;
	/**
	 * mWatchTable and selection are rebuilt each time the add dialog opens. selection[i] is the
	 * pending checked state for mWatchTable.get(i), so the two must stay index-aligned and the
	 * same length.
	 */
	Vector<WatchTable> mWatchTable;
	boolean[] selection;
	AddWatchlistAdapter addWatchAdapter;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_strategies_trade_detail);
		InitializeControls();
	}

	private void InitializeControls() {
		// The launching intent must carry extras holding a WatchData under "watchdata", because
		// the lines below dereference it without a check.
		Bundle bundle = getIntent().getExtras();
		watchData = (WatchData)bundle.getSerializable("watchdata");
		txtLast = (TextView)findViewById(R.id.txtLast);
		txtChange = (TextView) findViewById(R.id.txtChange);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtSymbolDetail = (TextView)findViewById(R.id.txtSymbolDetail);

		txtLast.setText(watchData.getLast());
		txtDate.setText(watchData.getDisplaytime() + " ( " +watchData.getExchange()+ " )");

		txtChange.setText(watchData.getChange() + " ( " +watchData.getPctchange()+ " )");

		// The extended line of last price, change and timestamp appears only while isMarketOpen is
		// true; otherwise the view is emptied.
		if(watchData.isMarketOpen()){
			txtSymbolDetail.setText(Html.fromHtml(getBeforeAfterMarketString(watchData)),BufferType.SPANNABLE);
		}
		else{
			txtSymbolDetail.setText("");
		}

		// The colour follows the percent string's sign. A value like "-0.52%" turns negative; null
		// or any other value, including "0.00%", stays positive.
		if(watchData.getPctchange()!=null && watchData.getPctchange().startsWith("-")){
			txtChange.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		}
		else{
			txtChange.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}

		listView = (PullToRefreshListView) findViewById(R.id.listView);		
		tradingStrategiesService = new GetTradingStrategiesTradeDetailApiCall();

		tradingStrategiesService.addParams("symbol",watchData.getValue());
		tradingStrategiesService.addParams("view","full");			
		tradingStrategiesService.addParams("signal",bundle.getString("signal"));

		// The header is inflated with no parent and filled by loadSubsection with the trade name.
		// It is added to the list before the listener calls setAdapter, which older ListView
		// versions require.
		View headerView = getLayoutInflater().inflate(R.layout.header_watchlist_trading_strategies_detail, null);
		loadDateHeader(false,"Trading Strategies",getWindow().getDecorView().findViewById(android.R.id.content));
		loadSubsection(false,bundle.getString("trade_name"),headerView);

		listView.getRefreshableView().addHeaderView(headerView);


		TextView footerView = new TextView(this);		
		footerView.setTextColor(Color.GRAY);
		footerView.setText(getString(R.string.TradingStrategiesFooterMessage));
		footerView.setPadding(10, 10, 10, 0);
		footerView.setTypeface(null,Typeface.BOLD);
		// Shrinks the footer text by 5 pixels from its default size. Passing null data and false
		// to addFooterView keeps the footer from being selectable.
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerView.getTextSize()-5);		
		listView.getRefreshableView().addFooterView(footerView,null,false);		

		// The progress view is shown before the request starts, so the listener's dismissProgress
		// has something to hide whether the response is valid or not.
		showProgress();

		tradingStrategiesService.runAsync(tradingListner);

		initializeFooter();		

		txtSymbol = (TextView)findViewById(R.id.txtSymbol);
		txtSymbolName = (TextView)findViewById(R.id.txtSymbolName);
		txtSymbol.setText(watchData.getSymbolDisplay());
		txtSymbolName.setText(watchData.getName());

		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		imgAddWatchlist = (BCImageView)findViewById(R.id.btn_add);
		imgAddWatchlist.setOnClickListener(addClick);
		imgAddWatchlist.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				// Returning false leaves the long press unconsumed, so the normal click handler
				// can still fire when the finger lifts.
				showToast("Add to watchlist(s)");
				return false;
			}
		});
		refreshHeader();

	}

	/**
	 * Builds HTML for Html.fromHtml: the last price in black, then change and percent in bold
	 * green when isDirUp_t is true or red otherwise, then the timestamp in dark grey. For example,
	 * "12.40", "+0.30" and "2.48%" with direction up give 12.40 followed by a bold green "+0.30
	 * (2.48%)" and the time.
	 */
	public String getBeforeAfterMarketString(WatchData item){

		StringBuilder builder = new StringBuilder("");


		builder.append("<font color=\"#000000\">");
		builder.append(item.getLast_t());
		builder.append(" </font>");


		String pattern = "<b><font color=\"%s\">%s</font></b>";
		String color = item.isDirUp_t() ? "#4DAF11" : "#C62517";
		String pChange = String.format(pattern,color,item.getChange_t() + " (" + item.getPctchange_t() +") ");
		builder.append(pChange);


		builder.append("<font color=\"#333333\">" );
		builder.append(item.getTimestamp_t());
		builder.append(" </font>");


		return builder.toString();
	}

	public void showProgress(){
		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}
	public void dismissProgress(){
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}
	/**
	 * dismissProgress runs first on every completion. When the response is invalid or its data is
	 * null, the list simply keeps no adapter, and only the header and footer stay visible.
	 */
	private ServiceListener tradingListner = new ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {

			dismissProgress();

			if(service.getResponse().isValid()){

				GetTradingStrategiesTradeDetailApiCall trading = (GetTradingStrategiesTradeDetailApiCall)service;

				if(trading.getData()!=null){
					tradingStrategiesDetail = trading.getData();
					TradingStrategiesAdapter adapter = new TradingStrategiesAdapter();
					listView.setAdapter(adapter);

				}				
			}
		}
	};

	/**
	 * Builds one non-clickable row per Trade. isEnabled returns false for every position.
	 */
	class TradingStrategiesAdapter extends BaseAdapter
	{

		@Override
		public boolean isEnabled(int position) {
			return Boolean.FALSE;
		}

		@Override
		public int getCount() {
			if(tradingStrategiesDetail != null && tradingStrategiesDetail.getTrades() != null)
				return tradingStrategiesDetail.getTrades().size();
			return 0;
		}

		@Override
		public Trade getItem(int position) {
			// Only called for positions below getCount, which already guards against a null trade
			// list.
			return tradingStrategiesDetail.getTrades().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Trade trade = getItem(position);

			ViewHolder mViewHolder;
			final View rowView;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.trading_strategies_trade_cell, null);
				mViewHolder = new ViewHolder(rowView);
			} else {
				rowView = convertView;
				// A recycled row carries its holder under the R.string.TagView tag key, so no
				// findViewById lookups are repeated.
				mViewHolder = (ViewHolder) rowView.getTag(R.string.TagView);
			}
			rowView.setTag(R.string.TagView, mViewHolder);

			mViewHolder.txtAction.setText(trade.getEntryaction());
			// Only an action equal to "SELL", ignoring case, is coloured negative; any other
			// action is coloured positive.
			if(trade.getEntryaction().equalsIgnoreCase("SELL"))
				mViewHolder.txtAction.setTextColor(getResources().getColor(R.color.NegativeTextColor));
			else
				mViewHolder.txtAction.setTextColor(getResources().getColor(R.color.PositiveTextColor));

			mViewHolder.txtEntryDate.setText(trade.getEntrydate());
			mViewHolder.txtEntryPrice.setText(trade.getEntryprice());
			mViewHolder.txtExitDate.setText(trade.getExitdate());
			mViewHolder.txtExitPrice.setText(trade.getExitprice());
			mViewHolder.txtProfit.setText(trade.getProfit());
			// The profit counts as negative if its string contains "-" anywhere.
			if(trade.getProfit().contains("-"))
				mViewHolder.txtProfit.setTextColor(getResources().getColor(R.color.NegativeTextColor));
			else
				mViewHolder.txtProfit.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			// A day count of "0" or "1" takes the singular, giving "in 1 Day" or "in 0 Day"; any
			// other count, such as "5", gives "in 5 Days".
			mViewHolder.txtDays.setText("in " + trade.getDays() + ((trade.getDays().contentEquals("1") || trade.getDays().contentEquals("0")) ? " Day" : " Days"));
			return rowView;
		}

		private class ViewHolder{

			TextView txtAction,txtEntryDate,txtEntryPrice,txtExitDate,txtExitPrice,txtProfit,txtDays;

			public ViewHolder(View rowView) {

				txtAction = (TextView)rowView.findViewById(R.id.txtAction);
				txtEntryDate = (TextView)rowView.findViewById(R.id.txtEntryDate);
				txtEntryPrice = (TextView)rowView.findViewById(R.id.txtEntryPrice);
				txtExitDate = (TextView)rowView.findViewById(R.id.txtExitDate);
				txtExitPrice = (TextView)rowView.findViewById(R.id.txtExitPrice);
				txtProfit = (TextView)rowView.findViewById(R.id.txtProfit);
				txtDays = (TextView)rowView.findViewById(R.id.txtDay);
			}
		}
	}

	public void refreshHeader(){

		if(watchData==null){
			return;
		}

		// The icon reflects only the currently selected watch table, not whether the symbol is in
		// any other list.
		if (BarchartServices.getSelectedWatchtable().isSymbolAdded(
				watchData.getValue())) {
			imgAddWatchlist.setImageResource(R.drawable.watch_active,
					R.drawable.watch_active);
		} else {
			imgAddWatchlist.setImageResource(R.drawable.watch_inactive,
					R.drawable.watch_inactive);
		} 


	}	
	/**
	 * Toggles one pending choice and redraws the dialog list. Because parent and view are unused,
	 * the preselect code below can call it with nulls.
	 */
	private OnItemClickListener onAlertClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selection[position] = !selection[position];
			addWatchAdapter.notifyDataSetChanged();

		}

	};	
	private OnClickListener addClick = new OnClickListener() {

		@Override
		public void onClick(View source) {

			// The tables are fetched anew on each open, and selection is reallocated to match
			// their count. Each entry starts as "symbol already in this table".
			mWatchTable = BarchartServices.getAllWatchTables();
			View root = getLayoutInflater().inflate(
					R.layout.alert_add_watchlist, null);
			ListView list = (ListView) root.findViewById(R.id.lstWatchlist);
			list.setOnItemClickListener(onAlertClick);
			selection = new boolean[mWatchTable.size()];
			for (int i = 0; i < mWatchTable.size(); i++) {

				selection[i] = mWatchTable.get(i).isSymbolAdded(
						watchData.getValue());
				// The adapter is recreated on every pass, but each one wraps the same array, so
				// the last one sees every value. With zero tables no adapter is attached.
				addWatchAdapter = new AddWatchlistAdapter(selection);
				list.setAdapter(addWatchAdapter);

			}


			// Cancel does nothing, so the pending choices are simply dropped. OK passes the live
			// selection array, including any toggles, to AddAsync.
			Builder builder = new AlertDialog.Builder(TradingStrategiesTradeDetailActivity.this).setTitle(
					"Add " + watchData.getValue() + " to:")
					.setView(root)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

											new AddAsync(mWatchTable, watchData,
													selection).execute();

										}

									});


			// The dialog is shown before the preselection runs. The toggle below updates the
			// shared array and notifies the adapter, so the visible list picks up the change.
			builder.show();


			WatchTable selectedWatchList = BarchartServices
					.getSelectedWatchtable();

			// Preselect the current watchlist when the symbol is not in it yet
			if (!selectedWatchList.isSymbolAdded(watchData.getValue())) {
				for (int i = 0; i < mWatchTable.size(); i++) {

					if (mWatchTable.get(i).getId() == selectedWatchList
							.getId()) {
						// This simulated tap checks the selected table. Because the symbol is
						// absent there, that row shows the add icon.
						onAlertClick.onItemClick(null, null, i, 0);

						return;
					}

				}
			}

		}
	};
	/**
	 * Holds the same array that onAlertClick mutates, so the toggles appear after
	 * notifyDataSetChanged. The row count comes from mWatchTable, which addClick keeps the same
	 * length as the array.
	 */
	public class AddWatchlistAdapter extends BaseAdapter {

		boolean[] checkedState;

		public AddWatchlistAdapter(boolean[] checked) {
			checkedState = checked;

		}

		@Override
		public int getCount() {

			return mWatchTable.size();
		}

		@Override
		public String getItem(int position) {
			return mWatchTable.get(position).getName();
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Four indicator states. Checked and present shows on; neither shows off. Checked but
		 * absent shows add, meaning it will be added on OK. Present but unchecked shows delete,
		 * meaning it will be removed.
		 */
		private void setIndicatorImage(int position, ImageView imgIndicator) {

			boolean checked = checkedState[position];
			boolean exists = mWatchTable.get(position).isSymbolAdded(
					watchData.getValue());

			if (checked && exists) {

				imgIndicator.setImageResource(R.drawable.watch_on);
			} else if (!checked && !exists) {

				imgIndicator.setImageResource(R.drawable.watch_off);
			} else if (checked && !exists) {

				imgIndicator.setImageResource(R.drawable.add);
			} else if (!checked && exists) {

				imgIndicator.setImageResource(R.drawable.delete);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mViewHolder;
			View rowView;

			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater
						.inflate(R.layout.cell_add_watchlist, null);
				mViewHolder = new ViewHolder(rowView);

			} else {
				rowView = convertView;
				mViewHolder = (ViewHolder) rowView
						.getTag(R.string.TagView);
			}

			rowView.setTag(R.string.TagView, mViewHolder);
			mViewHolder.txtName.setText(getItem(position));

			setIndicatorImage(position, mViewHolder.imgIndicator);

			return rowView;

		}

		public class ViewHolder {

			TextView txtName;
			ImageView imgIndicator;

			public ViewHolder(View convertView) {

				txtName = (TextView) convertView.findViewById(R.id.txtName);
				imgIndicator = (ImageView) convertView
						.findViewById(R.id.imgIndicator);

			}
		}
	}	
	/**
	 * Keeps the table vector, watch data and selection captured when OK was pressed, and applies
	 * them off the UI thread.
	 */
	public class AddAsync extends AsyncTask<Void, Void, Void> {

		Vector<WatchTable> watch;
		WatchData watchData;
		boolean[] selection;

		@Override
		protected void onPreExecute() {

			showDialog();

			super.onPreExecute();
		}

		public AddAsync(Vector<WatchTable> watch, WatchData watchData,
				boolean[] selection) {

			this.watch = watch;
			this.watchData = watchData;
			this.selection = selection;

		}

		@Override
		protected Void doInBackground(Void... args) {

			for (int i = 0; i < selection.length; i++) {

				boolean checked = selection[i];
				boolean exists = watch.get(i).isSymbolAdded(
						watchData.getValue());

				// Only touch watchlists whose selection differs from their current state
				if (checked ^ exists) {

					// Once XOR has shown a mismatch, selection[i] decides the direction. Checked
					// but absent leads to addSymbol; unchecked but present leads to removeSymbol.
					if (selection[i]) {

						BarchartServices.addSymbol(watch.get(i).getId(),
								watchData.getValue());

					} else {

						BarchartServices.removeSymbol(watch.get(i).getId(),
								watchData.getValue());

					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread after all changes. The header icon is re-read from the
			// selected table, and other local receivers of "barchartaddsymbol" are notified.
			dismissDialog();
			refreshHeader();
			Intent intent = new Intent("barchartaddsymbol");		
			LocalBroadcastManager.getInstance(
					TradingStrategiesTradeDetailActivity.this).sendBroadcast(intent);
			super.onPostExecute(result);
		}
	}	
}

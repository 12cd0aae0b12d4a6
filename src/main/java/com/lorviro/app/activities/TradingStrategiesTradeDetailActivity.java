/*
 * Shows one symbol's quote header and a list of trades for a single trading-strategy signal, and
 * lets the user add the symbol to watchlists or remove it. onCreate builds the screen from the
 * "watchdata", "signal" and "trade_name" intent extras and starts an async API call.
 * tradingListner fills TradingStrategiesAdapter once a valid response arrives. The add button
 * opens a dialog whose rows toggle the shared selection array. Pressing OK hands that array to
 * AddAsync, which applies only the differences from current membership in the background, then
 * refreshes the header icon and sends a local broadcast.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.Trade;
import com.lorviro.app.model.TradingStrategiesTradeDetail;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTradingStrategiesTradeDetailApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Vector;

public class TradingStrategiesTradeDetailActivity extends BaseActivity {
	/**
	 * Set only by tradingListner when the response is valid and has data; TradingStrategiesAdapter
	 * reads it on every call.
	 */
	protected TradingStrategiesTradeDetail tradingStrategiesDetail;
	private BCImageView imgAddWatchlist;
	TextView txtSymbol, txtSymbolName;
	TextView txtLast, txtChange, txtDate, txtSymbolDetail;

	WatchData watchData;
	Vector<WatchTable> mWatchTable;
	AddWatchlistAdapter addWatchAdapter;
	/**
	 * Holds one flag per entry of mWatchTable, in the same order; true means the user wants the
	 * symbol in that list. Rebuilt on each add click and shared by the dialog adapter and
	 * AddAsync.
	 */
	boolean[] selection;
	private PullToRefreshListView listView;
	private GetTradingStrategiesTradeDetailApiCall tradingStrategiesService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_strategies_trade_detail);
		InitializeControls();
	}

	private void InitializeControls() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a WatchData under "watchdata"; the code below dereferences both
		// bundle and watchData without a null check.
		watchData = (WatchData) bundle.getSerializable("watchdata");

		txtLast = (TextView) findViewById(R.id.txtLast);
		txtChange = (TextView) findViewById(R.id.txtChange);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtSymbolDetail = (TextView) findViewById(R.id.txtSymbolDetail);


		txtLast.setText(watchData.getLast());
		txtDate.setText(watchData.getDisplaytime() + " ( " + watchData.getExchange() + " )");
		txtChange.setText(watchData.getChange() + " ( " + watchData.getPctchange() + " )");
		// The HTML extended-hours line is rendered only when isMarketOpen is true; otherwise the
		// view is emptied.
		if (watchData.isMarketOpen()) {
			txtSymbolDetail.setText(Html.fromHtml(getBeforeAfterMarketString(watchData)), TextView.BufferType.SPANNABLE);
		} else {
			txtSymbolDetail.setText("");
		}

		// A percentage that starts with "-", e.g. "-1.25%", gets the negative colour; null or any
		// other value gets the positive colour.
		if ((watchData.getPctchange()) != null && watchData.getPctchange().startsWith("-")) {
			txtChange.setTextColor(getResources().getColor(R.color.NegativeTextColor));
		} else {
			txtChange.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		}

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		tradingStrategiesService = new GetTradingStrategiesTradeDetailApiCall();
		tradingStrategiesService.addParams("symbol", watchData.getValue());
		tradingStrategiesService.addParams("view", "full");
		// The three parameters select the symbol, the full view and the signal passed by the
		// caller; the result comes back through tradingListner.
		tradingStrategiesService.addParams("signal", bundle.getString("signal"));

		View onitemview = getLayoutInflater().inflate(R.layout.header_watchlist_trading_strategies_detail, null);
		loadDateHeader(false, "Trading Strategies", getWindow().getDecorView().findViewById(android.R.id.content));
		loadSubsection(false, bundle.getString("trade_name"), onitemview);
		// The header is added here, before tradingListner sets any adapter, which older ListView
		// versions require.
		listView.getRefreshableView().addHeaderView(onitemview);

		// footer for text
		TextView txtFooter = new TextView(this);
		txtFooter.setTextColor(Color.GRAY);
		txtFooter.setText(getString(R.string.TradingStrategiesFooterMessage));
		txtFooter.setPadding(10, 10, 10, 0);
		txtFooter.setTypeface(null, Typeface.BOLD);
		// Shrinks the footer text by 5 raw pixels from its default size, e.g. 42px becomes 37px.
		txtFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtFooter.getTextSize() - 5);
		// Passing false for isSelectable makes the footer ignore taps.
		listView.getRefreshableView().addFooterView(txtFooter, null, false);

		// The progress bar stays visible until tradingListner.onComplete hides it, whether or not
		// the response is valid.
		showProgress();
		tradingStrategiesService.runAsync(tradingListner);

		initializeFooter();

		txtSymbol = (TextView) findViewById(R.id.txtSymbol);
		txtSymbolName = (TextView) findViewById(R.id.txtSymbolName);

		txtSymbol.setText(watchData.getSymbolDisplay());
		txtSymbolName.setText(watchData.getName());

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgAddWatchlist = (BCImageView) findViewById(R.id.btn_add);
		imgAddWatchlist.setOnClickListener(addClick);
		imgAddWatchlist.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showToast("Add to watchlist(s)");
				return false;
			}
		});
		// Sets the add button icon according to whether the symbol is already in the currently
		// selected watchlist.
		refreshHeader();
	}

	/**
	 * Builds markup for Html.fromHtml in three spans: the last price in black, then the change and
	 * percent in bold green when isDirUp_t is true or red otherwise, then the timestamp in dark
	 * grey. Each part is followed by a space.
	 */
	public String getBeforeAfterMarketString(WatchData watchData) {
		return "<font color=\"#000000\">" + watchData.getLast_t() + " " + "</font>" + "<b><font color=\""
				+ (watchData.isDirUp_t() ? "#4DAF11" : "#C62517") + "\">" + watchData.getChange_t() + " ("
				+ watchData.getPctchange_t() + ")" + " " + "</font></b>" + "<font color=\"#333333\">"
				+ watchData.getTimestamp_t() + " " + "</font>";
	}

	public void showProgress() {
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
	}

	public void dismissProgress() {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	/**
	 * On success with non-null data, stores the result and installs a new adapter. On an invalid
	 * response the progress bar is still hidden, but the list gets no adapter.
	 */
	private Servicable.ServiceListener tradingListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> servicable) {
			dismissProgress();
			if (servicable.getResponce().isValid() && ((GetTradingStrategiesTradeDetailApiCall) servicable).getData() != null) {
				tradingStrategiesDetail = ((GetTradingStrategiesTradeDetailApiCall) servicable).getData();
				TradingStrategiesAdapter adapter = new TradingStrategiesAdapter();
				listView.setAdapter(adapter);
			}
		}
	};

	/**
	 * Flips the tapped row's flag and redraws. The position indexes selection directly, and
	 * addClick also calls this with null views to pre-toggle a row.
	 */
	private AdapterView.OnItemClickListener onAlertClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			selection[position] = !selection[position];
			addWatchAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener addClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reloads every watchlist on each tap and seeds selection from each list's stored
			// membership, so the dialog opens showing what is saved.
			mWatchTable = BarchartServices.getAllWatchTables();
			View view = getLayoutInflater().inflate(R.layout.alert_add_watchlist, null);
			ListView lstWatchlists = (ListView) view.findViewById(R.id.lstWatchlist);
			lstWatchlists.setOnItemClickListener(onAlertClick);
			selection = new boolean[mWatchTable.size()];

			for (int i = 0; i < mWatchTable.size(); i++) {
				selection[i] = mWatchTable.get(i).isSymbolAdded(watchData.getValue());
				addWatchAdapter = new AddWatchlistAdapter(selection);
				lstWatchlists.setAdapter(addWatchAdapter);
			}

			new AlertDialog.Builder(TradingStrategiesTradeDetailActivity.this).setTitle("Add " + watchData.getValue() + " to:")
					.setView(view).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							new AddAsync(mWatchTable, watchData, selection).execute();
						}
					}).show();

			// If the symbol is not yet in the currently selected watchlist, that list's row,
			// matched by id, is toggled on in advance, so pressing OK adds the symbol there.
			WatchTable selectedWatchtable = BarchartServices.getSelectedWatchtable();
			if (!selectedWatchtable.isSymbolAdded(watchData.getValue())) {
				for (int i = 0; i < mWatchTable.size(); i++) {
					if (mWatchTable.get(i).getId() == selectedWatchtable.getId()) {
						onAlertClick.onItemClick(null, null, i, 0);
						break;
					}
				}
			}
		}
	};

	/**
	 * Applies the membership changes off the UI thread; onPreExecute and onPostExecute show and
	 * hide a dialog on the UI thread around that work.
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

		public AddAsync(Vector<WatchTable> watch, WatchData watchData, boolean[] selection) {
			this.watch = watch;
			this.watchData = watchData;
			this.selection = selection;
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < selection.length; i++) {
				boolean checked = selection[i];
				boolean available = watch.get(i).isSymbolAdded(watchData.getValue());

				// XOR picks only rows whose wanted state differs from stored membership. For
				// example, checked=true and available=false adds the symbol, checked=false and
				// available=true removes it, and equal states are skipped.
				if ((checked ^ available)) {
					if (selection[i]) {
						BarchartServices.addSymbol(watch.get(i).getId(), watchData.getValue());
					} else {
						BarchartServices.removeSymbol(watch.get(i).getId(), watchData.getValue());
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
			refreshHeader();
			// Tells other local receivers that watchlist contents changed.
			Intent in = new Intent("barchartaddsymbol");
			LocalBroadcastManager.getInstance(TradingStrategiesTradeDetailActivity.this).sendBroadcast(in);
			super.onPostExecute(result);
		}
	}

	public class AddWatchlistAdapter extends BaseAdapter {
		boolean[] checkedState;

		public AddWatchlistAdapter(boolean[] selection) {
			this.checkedState = selection;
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
		 * Chooses one of four icons: on when the row is wanted and the symbol is present, off when
		 * neither holds, add when wanted but absent, and delete when present but unwanted.
		 */
		private void setIndicatorImage(int position, ImageView imgIndicator) {
			boolean _checkedState = checkedState[position];
			boolean _isSymbolAdded = mWatchTable.get(position).isSymbolAdded(watchData.getValue());

			if (_checkedState && _isSymbolAdded) {
				imgIndicator.setImageResource(R.drawable.watch_on);
			} else if (!_checkedState && !_isSymbolAdded) {
				imgIndicator.setImageResource(R.drawable.watch_off);
			} else if (_checkedState && !_isSymbolAdded) {
				imgIndicator.setImageResource(R.drawable.add);
			} else if (!_checkedState && _isSymbolAdded) {
				imgIndicator.setImageResource(R.drawable.delete);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.cell_add_watchlist, null);
				holder = new ViewHolder(convertView);

			} else {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			}
			// The holder is stored under the R.string.TagView key, so a recycled row returns the
			// same holder to the else branch above.
			convertView.setTag(R.string.TagView, holder);

			holder.txtName.setText(getItem(position));

			setIndicatorImage(position, holder.imgIndicator);

			return convertView;
		}

		public class ViewHolder {
			TextView txtName;
			ImageView imgIndicator;

			public ViewHolder(View mainView) {
				txtName = (TextView) mainView.findViewById(R.id.txtName);
				imgIndicator = (ImageView) mainView.findViewById(R.id.imgIndicator);
			}
		}
	}

	class TradingStrategiesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 while no detail or trade list has been loaded, so getItem and getView are
			// never reached before data exists.
			return (tradingStrategiesDetail != null && tradingStrategiesDetail.getTrades() != null) ? tradingStrategiesDetail.getTrades().size(): 0;
		}

		@Override
		public Trade getItem(int index) {
			return tradingStrategiesDetail.getTrades().get(index);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so trade rows cannot be tapped or selected.
			return false;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			Trade trade = getItem(index);

			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.trading_strategies_trade_cell, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			}
			convertView.setTag(R.string.TagView, holder);

			holder.txtAction.setText(trade.getEntryaction());
			
			// Only an entry action equal to "SELL", ignoring case, is coloured negative; any other
			// value is coloured positive.
			if(trade.getEntryaction().equalsIgnoreCase("SELL"))
				holder.txtAction.setTextColor(getResources().getColor(R.color.NegativeTextColor));
			 else      
				holder.txtAction.setTextColor(getResources().getColor(R.color.PositiveTextColor));
		
			
			holder.txtEntryDate.setText(trade.getEntrydate());
			holder.txtEntryPrice.setText(trade.getEntryprice());
			holder.txtExitDate.setText(trade.getExitdate());
			holder.txtExitPrice.setText(trade.getExitprice());
			holder.txtProfit.setText(trade.getProfit());
			// A "-" anywhere in the profit string marks it as negative.
			if (trade.getProfit().contains("-")) {
				holder.txtProfit.setTextColor(getResources().getColor(R.color.NegativeTextColor));
			} else {
				holder.txtProfit.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			}
			// Uses the singular for "0" or "1", so "1" shows "in 1 Day", "0" shows "in 0 Day" and
			// "5" shows "in 5 Days".
			holder.txtDays.setText("in " + trade.getDays()
					+ (trade.getDays().contentEquals("1") || (trade.getDays().contentEquals("0")) ? " Day" : " Days"));
			return convertView;
		}

		private class ViewHolder {
			TextView txtAction, txtEntryDate, txtEntryPrice, txtExitDate, txtExitPrice, txtProfit, txtDays;

			public ViewHolder(View view) {
				txtAction = (TextView) view.findViewById(R.id.txtAction);
				txtEntryDate = (TextView) view.findViewById(R.id.txtEntryDate);
				txtEntryPrice = (TextView) view.findViewById(R.id.txtEntryPrice);
				txtExitDate = (TextView) view.findViewById(R.id.txtExitDate);
				txtExitPrice = (TextView) view.findViewById(R.id.txtExitPrice);
				txtProfit = (TextView) view.findViewById(R.id.txtProfit);
				txtDays = (TextView) view.findViewById(R.id.txtDay);
			}
		}
	}

	/**
	 * Does nothing when watchData is null. Both arguments receive the same drawable in each
	 * branch.
	 */
	public void refreshHeader() {
		if (null != watchData) {
			if (BarchartServices.getSelectedWatchtable().isSymbolAdded(watchData.getValue())) {
				imgAddWatchlist.setImageResource(R.drawable.watch_active, R.drawable.watch_active);
			} else {
				imgAddWatchlist.setImageResource(R.drawable.watch_inactive, R.drawable.watch_inactive);
			}
		}
	}

}

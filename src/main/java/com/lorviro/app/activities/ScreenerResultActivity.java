/*
 * Shows the results of a stock screener query one page at a time in a table with fixed headers,
 * and lets a user with the screener upgrade save up to 100 of the loaded symbols as a new
 * watchlist. onCreate reads the "filter" and "markets" extras and starts an asynchronous request
 * at offset 0. resultListner stores the first page, appends each later page to the same
 * ScreenerResult, and creates the adapter once. When the adapter reports a scroll to the last row
 * and the server count is above the loaded size, screenerScroll asks for the next page; isLoading,
 * set before each request and cleared in the listener, keeps one request in flight.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.ScreenerResultsAdapter;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.IScreenerScroll;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.content.ScreenerResult;
import com.lorviro.app.service.apicall.GetScreenerResultApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.inqbarna.tablefixheaders.TableFixHeaders;

public class ScreenerResultActivity extends BaseStocksScreenerActivity implements ICommonIntent {

	String filter;
	GetScreenerResultApiCall resultService;
	TextView txtMatchingResult;
	ImageView imgAddWatchlist;
	AlertDialog dialog;
	String market;
	ScreenerResult symbols;
	ScreenerResultsAdapter resultAdapter;
	TableFixHeaders tableFixHeaders;
	String watchlistName;
	boolean isLoading;
	EditText edWatchlist = null;
	/**
	 * Paging trigger: for example, with a count of 250 and 100 symbols loaded, reaching the last
	 * row calls loadMoreSymbols(100, resultListner).
	 */
	private IScreenerScroll screenerScroll = new IScreenerScroll() {

		@Override
		public void onScroll(int lastItemget, boolean isLast) {
			// The check needs a first page, an adapter, more rows on the server, the last row
			// reached and no request already running.
			if (symbols != null && symbols.getSymbols().size() > 0 && resultAdapter != null
					&& symbols.getCount() > symbols.getSymbols().size() && isLast && !isLoading) {
				isLoading = true;
				showDialog();
				resultService.loadMoreSymbols(symbols.getSymbols().size(), resultListner);
			}

		}
	};

	private Servicable.ServiceListener resultListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> responeData) {
			try {
				// If dismissing the progress dialog throws, the method returns here and isLoading
				// stays true, so no later page is requested.
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// A failed response or a null result only shows a toast and keeps the loaded symbols;
			// isLoading is still reset at the end, so scrolling can try again.
			if (!responeData.getResponse().isValid() || ((GetScreenerResultApiCall) responeData).getResult() == null) {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			} else {
				// The first response becomes the shared result and its count is kept; later
				// responses add their symbols to its list.
				if (symbols == null) {
					symbols = ((GetScreenerResultApiCall) responeData).getResult();
				} else {
					symbols.getSymbols().addAll(((GetScreenerResultApiCall) responeData).getResult().getSymbols());
				}

				txtMatchingResult.setText(symbols.getCount() + " Matching Results");
				// The adapter is built once around the same symbols object, so appended pages
				// appear through notifyDataSetChanged.
				if (resultAdapter == null) {
					resultAdapter = new ScreenerResultsAdapter(ScreenerResultActivity.this, symbols);
					resultAdapter.setonScreenerScrollListner(screenerScroll);
					tableFixHeaders.setAdapter(resultAdapter);
				}
				if (symbols.getSymbols().size() == 0) {
					showToast("No matching result found");
				}
				resultAdapter.notifyDataSetChanged();
			}

			isLoading = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_result);

		initializeControls();
		initializeFooter();
		refreshAds();
	}

	private void initializeControls() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The progress dialog opened here is closed in resultListner when the first page returns.
		showDialog();
		txtMatchingResult = (TextView) findViewById(R.id.txtMatchingCount);
		imgAddWatchlist = (ImageView) findViewById(R.id.imgAddWatchlist);
		imgAddWatchlist.setOnClickListener(addWatchlistClick);
		tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);

		Bundle bundle = getIntent().getExtras();
		filter = bundle.getString("filter");
		market = bundle.getString("markets");
		// Set before runAsync so that scroll events during the first load cannot start a second
		// request.
		isLoading = true;
		resultService = new GetScreenerResultApiCall().setFilters(filter).setOffset(0)
				.setMarket(market);
		resultService.runAsync(resultListner);

	}

	/**
	 * Hides the soft keyboard for the given field; any exception, such as one from a null field,
	 * is ignored.
	 */
	void dismisskeyboard(EditText myEditText) {

		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

		} catch (Exception e) {

		}

	}

	private View.OnClickListener addWatchlistClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Users without the screener upgrade are sent to PurchaseActivity with the screener
			// flag instead of seeing the dialog.
			if (!BarchartServices.isBarChartStocksScreenerUpgrade()) {
				Intent in = new Intent(ScreenerResultActivity.this, PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			} else {
				watchlistName = "";
				if (symbols != null && symbols.getSymbols().size() > 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(ScreenerResultActivity.this);
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismisskeyboard(edWatchlist);
						}
					});
					alert.setPositiveButton("Create", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismisskeyboard(edWatchlist);
							// The trimmed name is checked in order: empty is rejected, then an
							// existing name; otherwise a new watchtable is created, selected and
							// filled with the first 100 symbols.
							String watchName = edWatchlist.getText().toString().trim();
							if (TextUtils.isEmpty(watchName)) {
								showToast("Watchlist name should not be empty");
							} else {
								if (BarchartServices.isWatchtableNameExists(watchName)) {
									showToast("This watchlist already exists. Please choose another name.");
								} else {
									WatchTable wt = BarchartServices.makeNewWatchtable(ScreenerResultActivity.this,
											watchName);
									BarchartServices.setSelectedWatchtableId(wt.getId());
									BarchartServices.updateWatchTableSymbols(wt.getId(), getFirst100Symbols());
									showToast("Watchlist add successfully");
								}
							}
						}
					});
					String watchlistTitle = "Watchlist Name:\n(100 symbol maximum)";
					Spannable span = new SpannableString(watchlistTitle);
					// The first 15 characters, "Watchlist Name:", are drawn at 20dp; the newline
					// and the maximum note are drawn at 15dp in grey. Flag 33 is
					// SPAN_EXCLUSIVE_EXCLUSIVE.
					span.setSpan(new AbsoluteSizeSpan(dpTopx(20)), 0, 15, 33);
					span.setSpan(new AbsoluteSizeSpan(dpTopx(15)), 15, "Watchlist Name:\n(100 symbol maximum)"
							.length(), 33);
					span.setSpan(new ForegroundColorSpan(Color.parseColor("#3C3C3C")), 15, "Watchlist Name:\n(100 symbol maximum)"
							.length(), 33);
					alert.setTitle(span);
					alert.setCancelable(false);
					// The layout is inflated again for each dialog, so edWatchlist always points
					// to the field of the newest dialog.
					View watchview = getLayoutInflater().inflate(R.layout.alert_watchlistname, null);
					edWatchlist = (EditText) watchview.findViewById(R.id.edWatchName);
					edWatchlist.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// The Create button stays enabled only while the trimmed text is
							// non-empty. dialog is assigned below, before the user can type.
							if (TextUtils.isEmpty(edWatchlist.getText().toString().trim()))
								dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
							else
								dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						}
					});
					alert.setView(watchview);
					dialog = alert.create();
					// The field starts empty, so Create is disabled when the dialog first appears.
					// getButton returns the buttons only once the dialog is showing.
					dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							if (TextUtils.isEmpty(edWatchlist.getText().toString().trim()))
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						}
					});
					dialog.show();
					edWatchlist.requestFocus();
					InputMethodManager inputMgr = (InputMethodManager) ScreenerResultActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Forces the keyboard open so the focused name field can be typed into at
					// once.
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					showToast("No symbols to add in a watchlist");
				}

			}

		}
	};

	/**
	 * Joins the first min(100, size) loaded symbols with commas. For example, loaded symbols A, B
	 * and C give "A,B,C"; with nothing loaded the result is an empty string.
	 */
	public String getFirst100Symbols() {
		String s = "";
		if (symbols != null && symbols.getSymbols().size() > 0) {
			for (int i = 0; i < Math.min(100, symbols.getSymbols().size()); i++) {
				if (s.length() == 0)
					s = symbols.getSymbols().get(i).getSymbol();
				else
					s += "," + symbols.getSymbols().get(i).getSymbol();
			}
		}
		return s;
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; for example, 20dp
	 * at density 2.0 gives 40px.
	 */
	private int dpTopx(int dp) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}
}

/*
 * Symbol search screen: each edit of the search box starts an asynchronous search request, with at
 * most one request in flight, and re-queries with the latest text if the text changed meanwhile;
 * the results fill a list. Tapping a row opens WatchDetailActivity for that symbol, and an OK
 * result from it closes this screen too. A row's add icon opens a dialog listing the watch tables
 * from getAllWatchTables. A boolean selection array is shared by the dialog adapter, its toggle
 * listener and AddAsync, which on OK adds or removes the symbol so table membership matches the
 * selection and then closes the screen.
 */
package com.lorviro.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.EditTextWithBackButton;
import com.lorviro.app.common.EditTextWithBackButton.IOnBackButtonListener;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.SearchData;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetSearchWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

public class SearchActivity extends BaseActivity implements ICommonIntent {

	EditTextWithBackButton edSearch;
	LinearLayout layTopSearch;
	TextView txtClear, txtNoResult;
	ListView lstSymbol;
	/**
	 * isRunning is true while a search request is outstanding, and isFetchAgain records that the
	 * text changed during that request; isWatchlist and isAddFeatureDisable are read once from the
	 * launching intent in InitializeControls.
	 */
	boolean isRunning, isWatchlist, isFetchAgain, isAddFeatureDisable;

	/**
	 * mWatchTable and selection are both replaced on each add-icon tap and read by
	 * AddWatchlistAdapter, onAlertClick and the dialog's OK handler, so selection[i] refers to the
	 * table at index i.
	 */
	Vector<WatchTable> mWatchTable;
	boolean[] selection;
	AddWatchlistAdapter addWatchAdapter;
	SearchAdapter adapter;
	Vector<SearchData> searchData;

	/**
	 * Runs when a search request finishes and clears isRunning first so that a follow-up request
	 * can start.
	 */
	private Servicable.ServiceListener searchListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			isRunning = false;
			if (service.getResponce().isValid()) {
				GetSearchWatchListApiCall result = (GetSearchWatchListApiCall) service;

				Vector<SearchData> data = GetSearchWatchListApiCall.getData();
				if (data != null) {
					// An empty box means the user cleared the text while the request ran, so this
					// result is dropped.
					if (edSearch.getText().toString().length() > 0) {
						// The text changed during the request, so this result is discarded and a
						// new request is sent for the current text; a result is only displayed
						// when no change happened while it was pending.
						if (isFetchAgain) {
							getSearchedData();
						} else {
							searchData = GetSearchWatchListApiCall.getData();
							if (searchData == null
									|| searchData.size() == 0) {
								txtNoResult.setVisibility(View.VISIBLE);
							}
							adapter = new SearchAdapter(
									searchData,
									SearchActivity.this);
							lstSymbol.setAdapter(adapter);
						}
					}

				} else {
					showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
				}
			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
			// Reset after any re-query above, so a keystroke during the new request can set it
			// again.
			isFetchAgain = false;
		}
	};

	private TextWatcher onTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// While a request is outstanding, keystrokes only set isFetchAgain; e.g. quickly
			// typing A, AP, APP sends A, then a single request for APP once A returns.
			if (!isRunning)
				getSearchedData();
			else
				isFetchAgain = true;

			// With text present the header turns opaque white and Clear shows; an empty box
			// restores the semi-transparent black header and empties the current result vector in
			// place so the list shows nothing.
			if (edSearch.getText().length() > 0) {
				layTopSearch.setBackgroundColor(Color.parseColor("#FFffffff"));
				txtClear.setVisibility(View.VISIBLE);
			} else {
				layTopSearch.setBackgroundColor(Color.parseColor("#CC000000"));
				txtClear.setVisibility(View.GONE);
				if (adapter != null && searchData != null) {
					searchData.clear();
					adapter.notifyDataSetChanged();
				}
				txtNoResult.setVisibility(View.GONE);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		InitializeControls();

	}

	private void InitializeControls() {

		// isWatchlist only tests that the key is present, whatever its value, while
		// isAddFeatureDisable also needs the value to be true.
		isWatchlist = getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("isWatchlistSearch");
		isAddFeatureDisable = getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("isAddFeatureDisable")
				&& getIntent().getExtras().getBoolean("isAddFeatureDisable");

		findViewById(R.id.imgCancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		lstSymbol = (ListView) findViewById(R.id.lstSymbols);
		lstSymbol.setOnItemClickListener(itemClick);
		edSearch = (EditTextWithBackButton) findViewById(R.id.edSymbol);

		((EditTextWithBackButton) findViewById(R.id.edSymbol))
				.setOnBackButtonListener(new IOnBackButtonListener() {

					// The back key from the search box closes the screen, and returning true
					// reports the key as handled.
					@Override
					public boolean OnEditTextBackButton() {
						finish();
						return true;
					}
				});
		txtClear = (TextView) findViewById(R.id.txtClear);
		txtClear.setOnClickListener(clearClick);
		txtClear.setVisibility(View.GONE);
		layTopSearch = (LinearLayout) findViewById(R.id.layTopSearch);
		txtNoResult = (TextView) findViewById(R.id.txtNoResult);

		// Registered last, after every view that onTextChange touches has been looked up.
		edSearch.addTextChangedListener(onTextChange);

	}

	private OnClickListener clearClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting empty text fires onTextChange, which empties the list and hides the
			// no-result label.
			edSearch.setText("");
			txtClear.setVisibility(View.GONE);
		}
	};

	/**
	 * Hides the no-result label before each request; onComplete shows it again if the new result
	 * is empty.
	 */
	private void getSearchedData() {
		txtNoResult.setVisibility(View.GONE);
		try {
			new GetSearchWatchListApiCall()
					.setSearchText(edSearch.getText().toString().trim())
					.runAsync(searchListner);
			// Set only after runAsync returns; if starting the request throws, the exception is
			// ignored and isRunning stays false, so the next keystroke tries again.
			isRunning = true;
		} catch (Exception ex) {
		}
	}

	private OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// SearchAdapter.getView stores each row's SearchData under TagData on every bind, so
			// the data matches the row even after the view is recycled.
			SearchData data = (SearchData) view.getTag(R.string.TagData);

			if (data != null && !data.isValidSymbolType()) {
				showToast("Invalid Symbol");
				return;
			}

			// The WatchData.getInstance object is filled from the tapped result and sent as a
			// Serializable extra; results that are not watchable also carry tag 12.
			WatchData watchData = WatchData.getInstance();
			watchData.setType(data.getType());
			watchData.setName(data.getName());
			watchData.setSymbol(data.getSymbol());
			watchData.setWatch(data.isWatch());
			watchData.setValue(data.getValue());
			watchData.setSymbolDisplay(data.getSymbolDisplay());
			Bundle args = new Bundle();
			args.putSerializable("watchdata", watchData);
			if (!data.isWatch())
				args.putInt("tag", 12);
			Intent intent = new Intent(SearchActivity.this,
					WatchDetailActivity.class);
			intent.putExtras(args);
			// Request code 107 is matched in onActivityResult.
			startActivityForResult(intent, 107);

		}
	};

	private class SearchAdapter extends BaseAdapter {

		Vector<SearchData> data;
		private Activity activity;

		public SearchAdapter(Vector<SearchData> data, Activity act) {
			this.data = data;
			this.activity = act;
		}

		@Override
		public int getCount() {
			// Reads the same vector it was built with, so clearing that vector in onTextChanged
			// and notifying empties the list.
			return data.size();
		}

		@Override
		public SearchData getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.cell_search, null);
				holder = new ViewHolder(convertView);
			} else {
				// A recycled row keeps the holder stored under TagView when the row was first
				// built.
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			}

			convertView.setTag(R.string.TagView, holder);
			convertView.setTag(R.string.TagData, data.get(position));

			holder.txtName.setText("");
			holder.txtSymbol.setText("");
			holder.txtName.setText(data.get(position).getName());
			holder.txtSymbol.setText(data.get(position).getSymbol());

			// The untagged slot carries the SearchData to addClick.
			holder.imgAdd.setTag(data.get(position));

			// Reset to hidden on every bind because rows are reused; shown only for watchable
			// results with a valid symbol type, and hidden and disabled when the add feature is
			// turned off.
			holder.imgAdd.setVisibility(View.GONE);
			if (data.get(position).isWatch()
					&& data.get(position).isValidSymbolType()) {
				holder.imgAdd.setOnClickListener(addClick);
				holder.imgAdd.setVisibility(View.VISIBLE);
			}
			if (isAddFeatureDisable) {
				holder.imgAdd.setVisibility(View.GONE);
				holder.imgAdd.setEnabled(false);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
			TextView txtSymbol;
			ImageView imgAdd;

			public ViewHolder(View view) {
				txtName = (TextView) view.findViewById(R.id.txtName);
				txtSymbol = (TextView) view.findViewById(R.id.txtSymbol);
				imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
			}
		}

		private OnClickListener addClick = new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The SearchData was stored on the icon by getView.
				final SearchData data = (SearchData) v.getTag();
				mWatchTable = BarchartServices.getAllWatchTables();

				View alertView = getLayoutInflater().inflate(
						R.layout.alert_add_watchlist, null);
				ListView lstWatchlists = (ListView) alertView
						.findViewById(R.id.lstWatchlist);
				lstWatchlists.setOnItemClickListener(onAlertClick);
				// The initial selection mirrors the symbol's current membership in each table, so
				// confirming an unchanged dialog makes AddAsync change nothing.
				selection = new boolean[mWatchTable.size()];
				for (int i = 0; i < mWatchTable.size(); i++) {
					selection[i] = mWatchTable.get(i).isSymbolAdded(
							data.getValue());
					addWatchAdapter = new AddWatchlistAdapter(selection, data);
					lstWatchlists.setAdapter(addWatchAdapter);
				}
				// OK passes the live mWatchTable and selection to AddAsync, including toggles made
				// after the dialog opened; Cancel leaves every table untouched.
				new AlertDialog.Builder(SearchActivity.this)
						.setTitle("Add " + data.getValue() + " to:")
						.setView(alertView)
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Do nothing.
									}
								})
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new AddAsync(mWatchTable, data,
												selection).execute();
									}
								}).show();

				// Preselect the current watchlist if it lacks the symbol
				WatchTable selectedWatchtable = BarchartServices
						.getSelectedWatchtable();
				if (!selectedWatchtable.isSymbolAdded(data.getValue())) {
					for (int i = 0; i < mWatchTable.size(); i++) {
						if (mWatchTable.get(i).getId() == selectedWatchtable
								.getId()) {
							// Toggling through onAlertClick with null parent and view only flips
							// selection[i] and refreshes the dialog; e.g. a symbol absent from the
							// selected table at index 2 turns selection[2] from false to true, and
							// that row shows the add icon.
							onAlertClick.onItemClick(null, null, i, 0);
							break;
						}
					}
				}
			}
		};

	}

	private OnItemClickListener onAlertClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// This is the same array as the adapter's checkedState, so notifyDataSetChanged
			// redraws the indicator.
			selection[position] = !selection[position];
			addWatchAdapter.notifyDataSetChanged();
		}
	};

	public class AddWatchlistAdapter extends BaseAdapter {

		/**
		 * Holds the selection array itself, not a copy.
		 */
		boolean[] checkedState;
		SearchData data;

		public AddWatchlistAdapter(boolean[] selection, SearchData searchData) {
			checkedState = selection;
			data = searchData;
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
		 * Compares the wanted state with current membership: kept (watch_on), absent and not
		 * wanted (watch_off), to be added (add), to be removed (delete).
		 */
		private void setIndicatorImage(int position, ImageView imgIndicator) {

			boolean _checkedState = checkedState[position];
			boolean _isSymbolAdded = mWatchTable.get(position).isSymbolAdded(
					data.getValue());

			if (_checkedState && _isSymbolAdded)
				imgIndicator.setImageResource(R.drawable.watch_on);
			else if (!_checkedState && !_isSymbolAdded)
				imgIndicator.setImageResource(R.drawable.watch_off);
			else if (_checkedState && !_isSymbolAdded)
				imgIndicator.setImageResource(R.drawable.add);
			else if (!_checkedState && _isSymbolAdded)
				imgIndicator.setImageResource(R.drawable.delete);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_add_watchlist, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag(R.string.TagView);
			}

			convertView.setTag(R.string.TagView, holder);

			holder.txtName.setText(getItem(position));

			// Visibility and enabled state are set in both branches because rows are reused.
			if (isAddFeatureDisable) {
				holder.imgIndicator.setVisibility(View.INVISIBLE);
				holder.imgIndicator.setEnabled(false);
			} else {
				holder.imgIndicator.setVisibility(View.VISIBLE);
				holder.imgIndicator.setEnabled(true);
			}

			setIndicatorImage(position, holder.imgIndicator);

			return convertView;
		}

		public class ViewHolder {

			public ViewHolder(View mainView) {

				txtName = (TextView) mainView.findViewById(R.id.txtName);
				imgIndicator = (ImageView) mainView
						.findViewById(R.id.imgIndicator);

			}

			TextView txtName;
			ImageView imgIndicator;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 107:
			// Any other result from the detail screen leaves the search open.
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class AddAsync extends AsyncTask<Void, Void, Void> {

		Vector<WatchTable> watch;
		SearchData data;
		boolean[] selection;

		public AddAsync(Vector<WatchTable> watch, SearchData data,
				boolean[] selection) {
			this.watch = watch;
			this.data = data;
			this.selection = selection;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before the loop runs in the background;
			// onPostExecute dismisses it.
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < selection.length; i++) {
				boolean checked = selection[i];
				// XOR picks only the tables whose selection differs from current membership:
				// selected but absent is added, unselected but present is removed, and matching
				// entries are skipped.
				if (checked ^ watch.get(i).isSymbolAdded(data.getValue())) {

					if (selection[i]) {
						BarchartServices.addSymbol(watch.get(i).getId(),
								data.getValue());
					} else {
						BarchartServices.removeSymbol(watch.get(i).getId(),
								data.getValue());
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();

			// Result code 104 is set only for watchlist searches; both branches close the screen.
			if (isWatchlist) {
				setResult(104);
				finish();
			} else {
				finish();
			}
			super.onPostExecute(result);
		}
	}
}

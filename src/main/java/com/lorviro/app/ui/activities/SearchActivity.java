/*
 * Lets the user type a query, fetches matching symbols through a search API call and lists them;
 * tapping a row opens WatchDetailActivity, and tapping a row's add icon opens a dialog for
 * choosing which watch tables should hold that symbol. Text changes drive getSearchedData, whose
 * result comes back through searchListner. The isRunning and isFetchAgain flags keep one request
 * in flight at a time and search again with the latest text if typing happened meanwhile. The add
 * dialog shares the selection array with AddWatchlistAdapter and onAlertClick. AddAsync then
 * applies the differences between that array and each table's current contents and finishes the
 * activity.
 */
package com.lorviro.app.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.EditTextWithBackButton;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.SearchData;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetSearchWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.util.Vector;

public class SearchActivity extends BaseActivity implements
		ICommonIntent {
	LinearLayout layTopSearch;
	TextView txtClear;
	EditTextWithBackButton edSearch;
	/**
	 * True from the moment a search request is started until searchListner receives its
	 * completion; while it is true, text changes only set isFetchAgain.
	 */
	boolean isRunning;
	ListView lstSymbol;
	Vector<WatchTable> mWatchTable;
	TextView txtNoResult;
	Vector<SearchData> searchData;
	SearchAdapter adapter ;
	/**
	 * Set when the text changed while a request was running; the completion handler then drops
	 * that result and searches again with the current text.
	 */
	boolean isFetchAgain;
	/**
	 * One entry per watch table in mWatchTable, true when the user wants the dialog's symbol in
	 * that table; rebuilt each time the add dialog opens and toggled by onAlertClick.
	 */
	boolean[] selection;
	AddWatchlistAdapter addWatchAdapter;
	/**
	 * True when the launching intent carried the isWatchlistSearch key; makes AddAsync report
	 * result code 104 before finishing.
	 */
	boolean isWatchlist;
	/**
	 * Hides and disables the add icons in both adapters.
	 */
	boolean isAddFeatureDisable;

	/**
	 * Backs the add-to-watchlist dialog list: one row per watch table in mWatchTable, showing its
	 * name and an icon that compares the wanted state in checkedState with whether the table
	 * already holds data's value.
	 */
	public class AddWatchlistAdapter extends BaseAdapter {
		/**
		 * Same array as the activity's selection, so toggles made by onAlertClick show up after
		 * notifyDataSetChanged.
		 */
		boolean[] checkedState;
		SearchData data;

		public AddWatchlistAdapter(boolean[] selection, SearchData data) {
			this.checkedState = selection;
			this.data = data;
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
		 * Picks one of four icons: wanted and present shows watch_on, neither shows watch_off,
		 * wanted but absent shows add, and present but not wanted shows delete. For example,
		 * tapping a row whose table already holds the symbol turns watch_on into delete.
		 */
		private void setIndicatorImage(int position, ImageView imgEdit) {
			boolean checkState = checkedState[position];
			boolean containState = false;
			containState = mWatchTable.get(position).isSymbolAdded(
					data.getValue());
			if (checkState && containState)
				imgEdit.setImageResource(R.drawable.watch_on);
			else if (!checkState && !containState)
				imgEdit.setImageResource(R.drawable.watch_off);
			else if (checkState && !containState)
				imgEdit.setImageResource(R.drawable.add);
			else
				imgEdit.setImageResource(R.drawable.delete);
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// Reuses a recycled row when one is given; the holder is stored under the TagView key
			// so later reuse finds it.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.cell_add_watchlist,
						null);
				holder = new ViewHolder(view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.string.TagView);
			}
			view.setTag(R.string.TagView, holder);
			holder.txtName.setText(getItem(position));

			if (isAddFeatureDisable) {
				holder.imgIndicator.setVisibility(View.INVISIBLE);
				holder.imgIndicator.setEnabled(false);
			} else {
				holder.imgIndicator.setVisibility(View.VISIBLE);
				holder.imgIndicator.setEnabled(true);
			}

			// Check For which operation we have to add the indicator
			setIndicatorImage(position, holder.imgIndicator);
			return view;
		}

		public class ViewHolder {
			TextView txtName;

			ImageView imgIndicator;

			public ViewHolder(View rootView) {
				txtName = (TextView) rootView.findViewById(R.id.txtName);

				imgIndicator = (ImageView) rootView
						.findViewById(R.id.imgIndicator);
			}
		}
	}

	private Servicable.ServiceListener searchListner = new Servicable.ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			// Cleared first so the next text change can start a new request whatever this result
			// turns out to be.
			isRunning = false;
			if (service.getResponse().isValid()) {
				GetSearchWatchListApiCall getSearchWatchListApiCall = (GetSearchWatchListApiCall) service;
				if (GetSearchWatchListApiCall.getData() != null) {
					// Results that arrive after the field was emptied are dropped, leaving the
					// cleared list in place.
					if (edSearch.getText().toString().length() > 0) {
						Vector<SearchData> tempSearchData;
						// The text changed during this request, so the result is stale: a new
						// search with the current text is started instead of showing it.
						if (isFetchAgain) {
							getSearchedData();
						} else {
							tempSearchData = GetSearchWatchListApiCall.getData();
							searchData = tempSearchData;
							if (searchData == null || searchData.size() == 0) {
								txtNoResult.setVisibility(View.VISIBLE);
							}
							 adapter = new SearchAdapter(searchData, SearchActivity.this);
							lstSymbol.setAdapter(adapter);
						}

					}
				} else {
					showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
				}
			} else {
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
			}
			// Reset after a possible re-fetch, so typing during that new request sets the flag
			// again.
			isFetchAgain = false;
		}
	};

	/**
	 * Starts an asynchronous search for the trimmed field text and marks a request as running,
	 * hiding the no-result label so it reflects only the new result. If starting throws, isRunning
	 * stays as it was, so the next text change tries again.
	 */
	private void getSearchedData() {
		txtNoResult.setVisibility(View.GONE);
		try {
			GetSearchWatchListApiCall getSearhService = new GetSearchWatchListApiCall(
					);
			getSearhService.setSearchText(edSearch.getText().toString().trim())
					.runAsync(searchListner);
			isRunning = true;
		} catch (Exception e) {

		}
	}

	/**
	 * Lists search results; a row's add icon appears only when the result is watchable and of a
	 * valid symbol type, and stays hidden when the add feature is disabled.
	 */
	private class SearchAdapter extends BaseAdapter {

		private Activity activity;

		Vector<SearchData> search;

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.cell_search, null);
				holder = new ViewHolder(view);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.string.TagView);
			}
			view.setTag(R.string.TagView, holder);
			// The row's SearchData is kept under TagData for itemClick, and as the add icon's
			// plain tag for addClick.
			view.setTag(R.string.TagData, search.get(position));

			holder.txtName.setText("");
			holder.txtSymbol.setText("");
			holder.txtName.setText(search.get(position).getName());
			holder.txtSymbol.setText(search.get(position).getSymbol());
			holder.imgAdd.setTag(search.get(position));
			// Hidden by default because a recycled row may still show the icon from another
			// result.
			holder.imgAdd.setVisibility(View.GONE);
			if (search.get(position).isWatch()
					&& search.get(position).isValidSymbolType()) {
				holder.imgAdd.setOnClickListener(addClick);
				holder.imgAdd.setVisibility(View.VISIBLE);
			}

			if (isAddFeatureDisable) {
				holder.imgAdd.setVisibility(View.GONE);
				holder.imgAdd.setEnabled(false);
			}

			return view;
		}

		public SearchAdapter(Vector<SearchData> search, Activity act) {
			this.search = search;
			this.activity = act;
		}

		@Override
		public int getCount() {
			return search.size();
		}

		@Override
		public SearchData getItem(int position) {
			return search.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Opens the dialog for choosing watch tables for the tapped result: it loads all tables,
		 * seeds selection from their current contents, and on OK hands the tables, the data and
		 * selection to AddAsync.
		 */
		private View.OnClickListener addClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SearchData data = (SearchData) v.getTag();
				mWatchTable = BarchartServices.getAllWatchTables();
				// create your dialog

				LayoutInflater inflater = getLayoutInflater();

				View addWatchlistView = inflater.inflate(
						R.layout.alert_add_watchlist, null);

				ListView lstWatch = (ListView) addWatchlistView
						.findViewById(R.id.lstWatchlist);

				lstWatch.setOnItemClickListener(onAlertClick);
				selection = new boolean[mWatchTable.size()];
				for (int i = 0; i < mWatchTable.size(); i++) {

					selection[i] = mWatchTable.get(i).isSymbolAdded(
							data.getValue());
					addWatchAdapter = new AddWatchlistAdapter(selection, data);
					lstWatch.setAdapter(addWatchAdapter);
				}
				new AlertDialog.Builder(SearchActivity.this)
						.setTitle("Add " + data.getValue() + " to:")
						.setView(addWatchlistView)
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
									public void onClick(DialogInterface dialog,
											int which) {
										AddAsync add = new AddAsync(
												mWatchTable, data, selection);
										add.execute();
									}
								}).show();

				// Pre-selects the currently selected watch table when it lacks the symbol, by
				// simulating a tap on its row so that its icon shows add. If no table in
				// mWatchTable has that id, nothing is pre-selected.
				WatchTable tempWatchTable = BarchartServices
						.getSelectedWatchtable();

				if (!tempWatchTable.isSymbolAdded(data.getValue())) {
					for (int i = 0; i < mWatchTable.size(); i++) {
						if (mWatchTable.get(i).getId() == tempWatchTable
								.getId()) {
							onAlertClick.onItemClick(null, null, i, 0);
							break;
						}
					}
				}

			}
		};
	}

	  /**
	   * Applies the dialog choices in the background while a progress dialog shows, then finishes
	   * the activity.
	   */
	  public class AddAsync extends AsyncTask<Void, Void, Void> {
		Vector<WatchTable> watch;
		SearchData data;
		boolean[] selection;

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		public AddAsync(Vector<WatchTable> watch, SearchData data,
				boolean[] selection) {

			this.watch = watch;
			this.data = data;
			this.selection = selection;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Only tables whose wanted state differs from their current contents are touched. For
			// example, selection [true, false] with the symbol absent from table 0 and present in
			// table 1 adds it to table 0 and removes it from table 1; matching entries cause no
			// call.
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] ^ watch.get(i).isSymbolAdded(data.getValue())) {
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
			// Result 104 tells a watchlist caller that tables may have changed; other callers get
			// no explicit result.
			if (isWatchlist) {
				setResult(104);
				finish();
			} else
				finish();

			super.onPostExecute(result);
		}
	}

	private class ViewHolder {
		TextView txtName;

		TextView txtSymbol;
		ImageView imgAdd;

		public ViewHolder(View rootView) {
			txtName = (TextView) rootView.findViewById(R.id.txtName);
			txtSymbol = (TextView) rootView.findViewById(R.id.txtSymbol);
			imgAdd = (ImageView) rootView.findViewById(R.id.imgAdd);
		}
	}

	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		InitializeControls();
	}

	private void InitializeControls() {
		// Only the presence of the key matters here, not its value.
		isWatchlist = getIntent().getExtras() != null
				&& getIntent().getExtras()
				.containsKey("isWatchlistSearch");
		// Needs both the key and a true value; a missing bundle leaves the add feature enabled.
		isAddFeatureDisable = getIntent().getExtras() != null
				&& getIntent().getExtras()
						.containsKey("isAddFeatureDisable")
				&& getIntent().getExtras()
						.getBoolean("isAddFeatureDisable");

		findViewById(R.id.imgCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lstSymbol = (ListView) findViewById(R.id.lstSymbols);
		lstSymbol.setOnItemClickListener(itemClick);

		// Pressing back while the search field has focus closes the whole screen.
		edSearch = (EditTextWithBackButton) findViewById(R.id.edSymbol);
		((EditTextWithBackButton) findViewById(R.id.edSymbol))
				.setOnBackButtonListener(new EditTextWithBackButton.IOnBackButtonListener() {

					@Override
					public boolean OnEditTextBackButton() {
						finish();
						return true;
					}
				});

		txtClear = (TextView) findViewById(R.id.txtClear);
		txtClear.setOnClickListener(clearClick);
		// Starts hidden; onTextChange shows it once the field has text.
		txtClear.setVisibility(View.GONE);
		layTopSearch = (LinearLayout) findViewById(R.id.layTopSearch);
		txtNoResult = (TextView) findViewById(R.id.txtNoResult);
		edSearch.addTextChangedListener(onTextChange);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 107 is the detail screen started by itemClick; when it reports OK, this screen
		// passes OK on to its own caller and closes.
		if (requestCode == 107 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private TextWatcher onTextChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			// Runs on every edit. A request starts only when none is in flight; otherwise a
			// re-fetch is flagged, so the latest text is searched once the current request
			// completes. An empty field still starts a request, but its result is dropped.
			if (!isRunning) // checking if service is running currently
				getSearchedData();
			else
				isFetchAgain = true;
			if (edSearch.getText().length() > 0) {
				layTopSearch.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				txtClear.setVisibility(View.VISIBLE);
			} else {
				layTopSearch.setBackgroundColor(Color.parseColor("#CC000000"));
				txtClear.setVisibility(View.GONE);
				 // searchData is the same Vector the adapter holds, so clearing it and notifying
				 // empties the visible list.
				 if(adapter != null && searchData != null){
					 searchData.clear();
					 adapter.notifyDataSetChanged();
				 }
				txtNoResult.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	private View.OnClickListener clearClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			edSearch.setText("");
			txtClear.setVisibility(View.GONE);
		}
	};
	/**
	 * Copies the tapped result into the shared WatchData instance and opens the detail screen with
	 * request 107; results that are not watchable also get tag 12. Results with an invalid symbol
	 * type show a toast instead.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			SearchData data = (SearchData) view.getTag(R.string.TagData);
			if (!(data != null && !data.isValidSymbolType())) {
				WatchData watchData = WatchData.getInstance();
				watchData.setType(data.getType());
				watchData.setName(data.getName());
				watchData.setSymbol(data.getSymbol());
				watchData.setWatch(data.isWatch());
				watchData.setValue(data.getValue());
				watchData.setSymbolDisplay(data.getSymbolDisplay());

				Bundle bundle = new Bundle();
				bundle.putSerializable("watchdata", watchData);
				if (!data.isWatch())
					bundle.putInt("tag", 12);

				Intent intent = new Intent(SearchActivity.this,
						WatchDetailActivity.class);

				intent.putExtras(bundle);
				startActivityForResult(intent, 107);
			} else {
				showToast("Invalid Symbol");
			}

		}
	};
    /**
     * Toggles the wanted state for the tapped table and redraws the dialog list; addClick also
     * calls it directly with null views to pre-select a row.
     */
    private AdapterView.OnItemClickListener onAlertClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selection[position] = !selection[position];
			addWatchAdapter.notifyDataSetChanged();

		}
	};



}

/*
 * Lets the user reorder the symbols of one favorites list and mark some of them for deletion.
 * onCreate parses the list from its JSON extra and fills one placeholder row per non-empty symbol;
 * loadQuotes then swaps in quote rows when an answer matches them one for one. rows and symbols
 * are parallel: the drop listener moves an entry in both, and Save reads them together by index,
 * so they must keep the same length and order. Delete marks are read only when Save is pressed.
 */
package com.lorviro.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.common.WatchTable;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetWatchListApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.components.adapter.EditAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the symbols of the favorites list given as JSON in the extra "watchtable_json": rows are
 * dragged into a new order and marked for deletion. Save stores the symbols that are left, in the
 * new order, and returns RESULT_OK; Cancel and Back change nothing.
 */
public class EditActivity extends BaseActivity implements IDataSetChange, ICommonIntent {

	TextView txtHeader;
	EditAdapter adapter;
	ImageView btnSave, btnCancel;
	WatchTable table;
	Vector<WatchData> rows = new Vector<WatchData>();
	/**
	 * The list's own text of each row's symbol, moved along with the rows. It is what Save stores,
	 * whatever the quote answer calls the symbol.
	 */
	Vector<String> symbols = new Vector<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_edit_watchlists);

		// Text that does not parse as a JSON object ends the screen here, before any view or
		// listener exists, so later code never meets a null table.
		try {
			table = new WatchTable(new JSONObject(getIntent().getStringExtra("watchtable_json")));
		} catch (JSONException e) {
			finish();
			return;
		}
		// Controls come first because loadQuotes fills the rows and the adapter that they create.
		InitializeControls();
		initializeFooter();
		loadQuotes();
	}

	private void InitializeControls() {

		txtHeader = (TextView) findViewById(R.id.textHeaderName);
		txtHeader.setText(table.getName());

		// Until the quotes arrive, each row shows just its symbol.
		for (String symbol : table.getSymbols().split(",")) {
			// Empty pieces are skipped: ",A,,B" splits into "", "A", "", "B" and gives two rows.
			if (symbol.length() > 0) {
				WatchData row = WatchData.getInstance();
				row.setSymbol(symbol);
				row.setSymbolDisplay(symbol);
				row.setName("");
				rows.add(row);
				symbols.add(symbol);
			}
		}

		DragSortListView list = (DragSortListView) findViewById(R.id.lstEdit);
		adapter = new EditAdapter(this, rows);

		list.setDropListener(onDrop);
		list.setDragScrollProfile(ssProfile);
		list.setFloatViewManager(new SimpleFloatViewManager(list));
		list.setAdapter(adapter);

		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnCancel = (ImageView) findViewById(R.id.btn_cancel);

		btnSave.setOnClickListener(saveClick);
		btnCancel.setOnClickListener(cancelClick);
	}

	/**
	 * Fetches the quotes for the names of the rows. A row keeps its bare symbol if the answer fails
	 * or does not hold one row per symbol.
	 */
	private void loadQuotes() {
		// With no symbols there is nothing to ask for, and no progress dialog appears.
		if (symbols.isEmpty()) {
			return;
		}
		showDialog();
		new GetWatchListApiCall().setWatchTableSymbol(table.getSymbols()).runAsync(new Servicable.ServiceListener() {

			@Override
			public void onComplete(Servicable<?> service) {
				dismissDialog();
				if (service.getResponse().isValid()) {
					// The parsed answer is read from a static on GetWatchListApiCall, not from
					// service.
					Vector<WatchData> quotes = GetWatchListApiCall.getcustomWatchlist();
					// A null or differently sized answer keeps the placeholders: 3 symbols and 2
					// quotes leave all three rows bare.
					if (quotes != null && quotes.size() == rows.size()) {
						for (int i = 0; i < quotes.size(); i++) {
							// Only rows change; symbols keeps the list's own text, which is what
							// Save writes back.
							rows.set(i, quotes.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Kept symbols are joined in screen order: A,B,C with B marked gives "A,C". With every
			// row marked, the empty string is still stored.
			StringBuilder kept = new StringBuilder();
			for (int i = 0; i < rows.size(); i++) {
				if (!rows.get(i).isSelectedForDelete()) {
					if (kept.length() > 0) {
						kept.append(",");
					}
					kept.append(symbols.get(i));
				}
			}
			BarchartServices.updateWatchTableSymbols(table.getId(), kept.toString());
			// Cancel and Back leave the default result, RESULT_CANCELED, so only this path reports
			// a change.
			setResult(Activity.RESULT_OK);
			finish();
		}
	};

	View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Moves the dragged row, and its symbol, from "from" to "to": from 1 to 3 on A,B,C,D gives
	 * A,C,D,B.
	 */
	DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {
			// remove shifts the later rows down first, so to counts positions in the shortened
			// vector.
			rows.insertElementAt(rows.remove(from), to);
			// The same two steps on symbols keep it aligned with rows, which Save relies on.
			symbols.insertElementAt(symbols.remove(from), to);
			adapter.notifyDataSetChanged();
		}
	};

	private DragScrollProfile ssProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Near the list edge every row is passed in a millisecond; below 0.8 the speed grows
			// linearly.
			if (w > 0.8f) {
				// With 20 rows this is 20 / 0.001 = 20000; at w = 0.5 the other branch gives 10 *
				// 0.5 = 5.
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * A row's delete mark changed; it takes effect on Save.
	 */
	@Override
	public void onDataChange() {
	}
}

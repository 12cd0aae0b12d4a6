/*
 * Edits every stored favorites list at once. The adapter holds the working copy: getExtendedData()
 * gives the lists in screen order with their delete marks, getChangedData() gives the new names
 * keyed by list id, and drags reorder that vector in place. Nothing reaches BarchartServices until
 * Save. Save first checks every new name for a clash, then clears the store, adds the kept lists
 * back in order, and reselects the first list when the selected one is gone. Scrolling hides the
 * soft keyboard and clears adapter focus.
 */
package com.lorviro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.common.EditableWatchTable;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.components.adapter.EditWatchlistsAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the favorites lists: rename them in place, drag them into a new order and mark them for
 * deletion. Save stores the lists that are left, in the new order, and returns RESULT_OK; Cancel
 * and Back change nothing.
 */
public class EditWatchlistsActivity extends BaseActivity implements IDataSetChange, ICommonIntent {

	TextView txtHeader;
	EditWatchlistsAdapter adapter;
	ImageView btnSave, btnCancel;

	/**
	 * Hides the soft keyboard and clears adapter focus when the list scrolls.
	 */
	void dismisskeyboard() {
		// getCurrentFocus() is null when no view has focus; then the keyboard step is skipped, but
		// adapter focus is still cleared.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		adapter.removeAllfocus();
	}

	private OnScrollListener onScroll = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change of scroll state, whether starting or stopping, runs this.
			dismisskeyboard();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_edit_watchlists);

		InitializeControls();
		initializeFooter();
	}

	private void InitializeControls() {

		txtHeader = (TextView) findViewById(R.id.textHeaderName);
		txtHeader.setText("Edit Favorites");

		DragSortListView list = (DragSortListView) findViewById(R.id.lstEdit);
		// The lists are read from the store once, here; edits stay in the adapter until Save.
		adapter = new EditWatchlistsAdapter(this, BarchartServices.getAllWatchTables());

		list.setOnScrollListener(onScroll);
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
	 * A new name that another stored list already has stops the save with a message, and nothing
	 * is stored. An empty new name keeps the old one.
	 */
	View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			adapter.removeAllfocus();
			Vector<EditableWatchTable> tables = adapter.getExtendedData();
			HashMap<Long, String> changed = adapter.getChangedData();

			for (EditableWatchTable table : tables) {
				// A list that was not renamed gives null here, which TextUtils.isEmpty treats as
				// empty.
				String newName = changed.get(table.getId());
				// A clash needs a kept list, a non-empty new name that differs from its current
				// name, and a stored list of that name. Renaming A to B while B exists stops the
				// save; renaming A to A does not.
				if (!table.isSelectedForDelete() && !TextUtils.isEmpty(newName)
						&& !table.getName().contentEquals(newName) && BarchartServices.isWatchtableNameExists(newName)) {
					alert("Favorites '" + newName + "' already exists. Please choose another name for '"
							+ table.getName() + "'.");
					// Returning before clearAllWatchtables leaves the store untouched.
					return;
				}
			}

			// The store is rebuilt from the screen's order, leaving out the lists marked for
			// deletion.
			BarchartServices.clearAllWatchtables();
			for (EditableWatchTable table : tables) {
				if (!table.isSelectedForDelete()) {
					JSONObject tableObject = table.getJSONObj();
					String newName = changed.get(table.getId());
					// If put throws, the list is still added, under its old name.
					try {
						if (!TextUtils.isEmpty(newName)) {
							tableObject.put("name", newName);
						}
					} catch (JSONException e) {
					}
					// Lists go back in the vector's order, which the drops have set.
					BarchartServices.addWatchtable(tableObject);
				}
			}
			// A deleted selected list leaves the first list, the one Favorites shows, selected.
			if (BarchartServices.getSelectedWatchtable().getId() == 0 && !BarchartServices.getAllWatchTables().isEmpty()) {
				BarchartServices.setSelectedWatchtableId(BarchartServices.getAllWatchTables().get(0).getId());
			}
			// Cancel and Back leave the default RESULT_CANCELED, so only this path reports a
			// change.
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
	 * Moves the dragged list from "from" to "to": from 1 to 3 on A,B,C,D gives A,C,D,B.
	 */
	DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {
			EditableWatchTable item = adapter.getItem(from);
			// remove(Object) drops the first element equal to item, and to then counts positions
			// in the shortened vector.
			adapter.getExtendedData().remove(item);
			adapter.getExtendedData().insertElementAt(item, to);
			adapter.notifyDataSetChanged();
		}
	};

	private DragScrollProfile ssProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Near the list edge every row is passed in a millisecond; below 0.8 the speed grows
			// linearly.
			if (w > 0.8f) {
				// With 20 lists this is 20 / 0.001 = 20000; at w = 0.5 it is 10 * 0.5 = 5.
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	void alert(String message) {
		// The dialog is not cancelable, so only OK closes the message; OK has no listener, which
		// leaves the screen open for another name.
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", null).setCancelable(false).create()
				.show();
	}

	/**
	 * A name or a delete mark changed; it takes effect on Save.
	 */
	@Override
	public void onDataChange() {
	}
}

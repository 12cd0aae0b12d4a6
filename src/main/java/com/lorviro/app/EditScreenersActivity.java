/*
 * Lets the user reorder, rename and mark screeners for deletion, then rebuilds the stored screener
 * list to match. onCreate loads the screeners from BarchartServicesScreener into an
 * EditScreenersAdapter on a drag-sort list, and drops reorder the adapter's extended data vector.
 * Tapping save runs AsyncUpdate, which checks edited names in the background, clears the store and
 * re-adds the kept rows in list order. On success it broadcasts "barchartscreenermodify" and
 * finishes with RESULT_OK. Validation errors go through alert, which posts its dialog to the UI
 * thread.
 */
package com.lorviro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.adapter.EditScreenersAdapter;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.EditableScreener;
import com.lorviro.app.content.ScreenerInternal;
import com.lorviro.app.services.BarchartServicesScreener;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.HashMap;
import java.util.Vector;

public class EditScreenersActivity extends BaseActivity implements
		IDataSetChange, ICommonIntent {

	TextView txtHeader;
	EditScreenersAdapter adapter;
	ImageView btnSave, btnCancel;
	Vector<ScreenerInternal> screeners;
	/**
	 * Hides the soft keyboard for whichever view has focus, then clears focus inside the adapter's
	 * rows. It runs on every scroll state change, so an edit field scrolled away does not keep the
	 * keyboard open.
	 */
	void dismisskeyboard() {

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		adapter.removeAllfocus();
	}

	private OnScrollListener onScroll = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			dismisskeyboard();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_edit_watchlists);
		getSupportActionBar().hide();

		InitializeControls();
		initializeFooter();
	}

	private void InitializeControls() {

		txtHeader = (TextView) findViewById(R.id.textHeaderName);
		txtHeader.setText("Edit Screeners");

		DragSortListView list = (DragSortListView) findViewById(R.id.lstEdit);

		// The screeners are fetched once at creation; later edits live in the adapter until save.
		screeners = BarchartServicesScreener
				.getAllScreeners();

		adapter = new EditScreenersAdapter(this, screeners);

		list.setOnScrollListener(onScroll);
		list.setDropListener(onDrop);
		list.setRemoveListener(onRemove);
		list.setDragScrollProfile(ssProfile);

		list.setFloatViewManager(new SimpleFloatViewManager(list));

		list.setAdapter(adapter);

		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnCancel = (ImageView) findViewById(R.id.btn_cancel);

		btnSave.setOnClickListener(saveClick);
		btnCancel.setOnClickListener(cancleClick);

	}

	View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Saving clears and re-adds every screener, so it runs off the UI thread.
			new AsyncUpdate().execute();
		}
	};

	View.OnClickListener cancleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {

			// The item is read by its old position before the move. For example, dragging from 0
			// to 2 in [A,B,C] first removes A, giving [B,C], and then inserts it at 2, giving
			// [B,C,A].
			EditableScreener item = adapter.getItem(from);

			adapter.notifyDataSetChanged();
			adapter.getExtendedData().remove(item);
			adapter.getExtendedData().insertElementAt(item, to);
			onDataChange();
		}
	};

	private RemoveListener onRemove = new RemoveListener() {
		@Override
		public void remove(int which) {
		}
	};

	private DragScrollProfile ssProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Past 0.8 of the drag-scroll zone the speed jumps to count/0.001, so 20 rows give
			// 20000. Below that it grows linearly, so w=0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	public class AsyncUpdate extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showDialog();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Vector<EditableScreener> editableScreeners = adapter
					.getExtendedData();

			// Resetting the flag ensures that only rows accepted in this run are re-added below.
			for (EditableScreener screener : editableScreeners) {
				screener.setisCorrected(false);
			}

			// Maps a screener id to the name typed for it.
			HashMap<Long, String> changed = adapter.getChangedData();

			if (!isAllSelectedForDelete(editableScreeners)) {

				for (EditableScreener screener : editableScreeners) {
					if (!screener.isSelectedForDelete()) {
						// A clash is reported only when the typed name differs from the current
						// name and already exists. Retyping the same name, for example "Tech" as
						// "Tech", passes.
						if (changed.get(screener.getId()) != null) {
							if (!screener.getName().contentEquals(
									changed.get(screener.getId())) &&
									BarchartServicesScreener
											.isScreenerNameExists(changed.get(screener
													.getId()))) {
								alert("Screener '"
										+ changed.get(screener.getId())
										+ "' already exists. Please choose another name for '"
										+ screener.getName() + "'.");
								// The store is not yet cleared here, so returning false leaves all
								// screeners unchanged and keeps the screen open.
								return false;
							}
						}
						// A non-empty typed name becomes the new name, and continue skips the
						// fallback. An empty or absent entry keeps the old name.
						if (!TextUtils.isEmpty(changed.get(screener.getId()))) {
							screener.setNewName(changed.get(screener.getId()));
							screener.setisCorrected(true);
							continue;
						}
						if (TextUtils.isEmpty(changed.get(screener.getId()))) {
							screener.setNewName(screener.getName());
							screener.setisCorrected(true);
						}
					}
				}

				// Clearing first means the add order below follows the list order, which persists
				// the drag ordering. Rows marked for delete are dropped simply by not being
				// re-added.
				BarchartServicesScreener.clearAllScreeners();

				for (EditableScreener screener : editableScreeners) {

					if (screener.isCorrected() && !screener.isSelectedForDelete()) {

						// Whether the new name is already in the store at this point decides
						// between the row's original JSON and its modified object.
						boolean exists = BarchartServicesScreener
								.isScreenerNameExists(screener.getNewName());
						if (exists) {
							BarchartServicesScreener.addScreener(screener.getJSONObject());
						} else {
							BarchartServicesScreener.addScreener(screener
									.getModifiedWatchTableobj());
						}
					}
				}
			} else {
				alert("You cannot delete all the screeners. At least one screener is required");
				return false;
			}
			return true;
		};

		@Override
		protected void onPostExecute(Boolean success) {
			dismissDialog();

			// The local broadcast lets other screens reload the screener list before this one
			// closes.
			if (success) {
				Intent watchlistIntent = new Intent(
						"barchartscreenermodify");
				LocalBroadcastManager.getInstance(EditScreenersActivity.this)
						.sendBroadcast(watchlistIntent);

				setResult(Activity.RESULT_OK);
				finish();
			}

			super.onPostExecute(success);
		}
	}

	public boolean isAllSelectedForDelete(
			Vector<EditableScreener> editableScreeners) {

		return false;
	}

	/**
	 * Called from doInBackground, so the dialog is built on the UI thread via runOnUiThread. It
	 * cannot be cancelled, and OK only dismisses it.
	 */
	void alert(final String message) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						EditScreenersActivity.this);

				dialog.setMessage(message);

				dialog.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				});
				dialog.setCancelable(false);

				dialog.create().show();
			}
		});
	}

	@Override
	public void onDataChange() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

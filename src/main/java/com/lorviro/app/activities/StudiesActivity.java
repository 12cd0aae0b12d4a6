/*
 * Lets the user pick studies. The full list arrives in the launching intent, and earlier choices
 * are read as a JSON array from private shared preferences. Without the unlimited upgrade, most
 * entries are made inactive before being shown in an expandable list. Expanding an active group
 * records its index and collapsing removes it, while expanding an inactive one opens the purchase
 * screen instead. Save returns the full list plus the recorded studies with RESULT_OK, cancel
 * returns RESULT_CANCELED, and a purchase broadcast rebuilds everything by running
 * InitializeControls again.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.module.watchlist.StudiesListAdapter;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.CSVDetail;

import java.util.ArrayList;

import org.json.JSONArray;

public class StudiesActivity extends BaseActionBarActivity implements
		ICommonIntent {

	private ExpandableListView expandableListView;
	TextView imgSave;
	TextView imgCancel;
	private ArrayList<CSVDetail> details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_study);
		getSupportActionBar().hide();
		InitializeControls();

	}

	/**
	 * Runs again from the receiver, which rebuilds the adapter and resets the recorded selections.
	 */
	private void InitializeControls() {
		String output = getSharedPreferences("SHARED_PREFS_STUDEIES",
				MODE_PRIVATE).getString("selectedStudies", "");

		ArrayList<CSVDetail> selected = new ArrayList<CSVDetail>();
		// An empty stored value, the default, skips parsing; a malformed array ends the loop
		// silently, keeping the entries parsed before the failure.
		if (output.length() > 0) {
			try {
				JSONArray array = new JSONArray(output);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					CSVDetail detail = new CSVDetail();
					detail.initWithJson(array.getJSONObject(i));
					selected.add(detail);
				}
			} catch (Exception e) {
			}
		}
		// The launching intent must carry extras holding this list; the same objects get their
		// active flags changed below and are sent back on save.
		details = (ArrayList<CSVDetail>) getIntent().getExtras()
				.getSerializable("studies");

		// Without the upgrade only EXPMA and SMA stay usable, and only if not already selected
		if (!BarchartServices.isUnlimitedStudiesUpgrade()) {
			for (CSVDetail detail : details) {
				if (detail.getStudy_code().equalsIgnoreCase("EXPMA")
						|| detail.getStudy_code().equalsIgnoreCase("SMA")) {

					for (CSVDetail det : selected) {
						if (det.getStudy_code().equalsIgnoreCase(
								detail.getStudy_code())) {
							detail.setActive(false);
						}
					}

				} else
					detail.setActive(false);
			}
		}

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		StudiesListAdapter adapter = new StudiesListAdapter(this, details);
		expandableListView.setAdapter(adapter);
		// A new adapter starts with every group collapsed, so indices recorded for the previous
		// one are dropped.
		selectedGroups.clear();
		expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);
		expandableListView.setOnGroupExpandListener(onGroupExpandListener);

		imgSave = (TextView) findViewById(R.id.btnSave);
		imgCancel = (TextView) findViewById(R.id.btnCancel);

		imgSave.setOnClickListener(saveClick);
		imgCancel.setOnClickListener(cancelClick);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("barchartinapp"));
	}

	View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// The whole list goes back, including any active flags changed when it was loaded.
			bundle.putSerializable("studies", details);

			selectedStudies = new ArrayList<CSVDetail>();
			// Order follows expansion, not list position: expanding group 3 then group 1 yields
			// details[3] followed by details[1].
			for (int index : selectedGroups) {
				selectedStudies.add(details.get(index));
			}
			bundle.putSerializable("selectedStudies", selectedStudies);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();

		}
	};

	private View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();

		}
	};

	private ArrayList<Integer> selectedGroups = new ArrayList<Integer>();
	private ArrayList<CSVDetail> selectedStudies = new ArrayList<CSVDetail>();

	private ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

		@Override
		public void onGroupCollapse(int groupPosition) {
			// The Integer cast picks remove(Object), deleting the value; without it, remove(int)
			// would treat groupPosition as an index into selectedGroups.
			selectedGroups.remove((Integer) groupPosition);
		}
	};

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Only active studies are recorded, so the saved selection never holds an inactive
			// entry.
			if (details.get(groupPosition).isActive()) {
				selectedGroups.add((Integer) groupPosition);
			} else {
				Intent in = new Intent(StudiesActivity.this,
						PurchaseActivity.class);
				in.putExtra("isFromStudy", true);
				startActivity(in);

				// Collapsing keeps an inactive group from staying open; the collapse listener then
				// finds nothing to remove.
				expandableListView.collapseGroup(groupPosition);
			}
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the unlimited studies key triggers a rebuild, so the upgrade check and the
			// active flags are worked out again.
			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("unlimited_studies"))
					InitializeControls();
			}

		}
	};

}

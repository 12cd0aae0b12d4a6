/*
 * Lets the user pick studies from the list passed in the studies extra and returns the picks to
 * the caller. A group counts as picked while it is expanded and its study is active. The expand
 * and collapse listeners keep selectedGroups in step, and Save returns those studies in expansion
 * order under selectedStudies with RESULT_OK, while Cancel returns RESULT_CANCELED.
 */
package com.lorviro.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.services.CSVDetail;
import com.lorviro.app.ui.favorites.adapter.StudiesListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudiesActivity extends BaseActionBarActivity implements ICommonIntent {
	private ExpandableListView expandableListView;
	private ArrayList<CSVDetail> details;
	TextView imgSave,imgCancel;
	View.OnClickListener saveClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			Intent in=new Intent();
			Bundle bundle = new Bundle();
			ArrayList<CSVDetail> selected=new ArrayList<>();
			// Order follows expansion: expanding groups 3 and then 1 returns details 3, then 1.
			for(int i:selectedGroups){
				selected.add(details.get(i));
			}
			bundle.putSerializable("selectedStudies", selected);

			in.putExtras(bundle);
			setResult(RESULT_OK,in);
			finish();
	
			
		}
	};
	private View.OnClickListener cancelClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			setResult(RESULT_CANCELED);
			finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_study);
		getSupportActionBar().hide();
		InitializeControls();
	}
	/**
	 * Indexes into details of expanded active groups, in the order they were expanded.
	 */
	private ArrayList<Integer> selectedGroups = new ArrayList<>();
	private void InitializeControls() {
		SharedPreferences settings = getSharedPreferences("SHARED_PREFS_STUDEIES", Context.MODE_PRIVATE);
		String studiesSelectedList = settings.getString("selectedStudies", "");
		ArrayList<CSVDetail> selectedstudies=new ArrayList<>();
		if(studiesSelectedList.length()>0){
			try {
				JSONArray studiesList = new JSONArray(studiesSelectedList);
				for (int i = 0, size = studiesList.length(); i < size; i++) {
					JSONObject objectInArray = studiesList.getJSONObject(i);
					CSVDetail detail = new CSVDetail();
					detail.initWithJson(objectInArray);
					selectedstudies.add(detail);
				}

			}catch(Exception e){}
		}
		// The launching intent must carry extras with the studies list; without extras this line
		// fails.
		details = ((ArrayList<CSVDetail>) (getIntent().getExtras().getSerializable("studies")));
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		StudiesListAdapter adapter=new StudiesListAdapter(this, details);
		expandableListView.setAdapter(adapter);

		expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);
		expandableListView.setOnGroupExpandListener(onGroupExpandListener);
		imgSave=(TextView)findViewById(R.id.btnSave);
		imgCancel=(TextView)findViewById(R.id.btnCancel);
		imgSave.setOnClickListener(saveClick);
		imgCancel.setOnClickListener(cancelClick);
	}
	private ExpandableListView.OnGroupCollapseListener onGroupCollapseListener =new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			// The cast makes this remove the value groupPosition rather than the element at that
			// index; removing a value that was never added, such as an inactive group, leaves the
			// list unchanged.
			selectedGroups.remove((Integer)groupPosition);
		}
	};
	private ExpandableListView.OnGroupExpandListener onGroupExpandListener =new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Inactive studies can still be expanded but are never picked.
			if(details.get(groupPosition).isActive()) {
				selectedGroups.add(groupPosition);
			}
		}
	};
}

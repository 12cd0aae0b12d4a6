/*
 * Lists the saved screeners and returns the id of the tapped one to the caller with RESULT_OK. The
 * back button and the system back key both finish with RESULT_CANCELED. The edit button opens
 * EditScreenersActivity. onResume runs initializeControls again, so a new adapter picks up any
 * edits when the user comes back.
 */
package com.lorviro.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorviro.app.EditScreenersActivity;
import com.lorviro.app.R;
import com.lorviro.app.adapter.ScreenerAdapter;
import com.lorviro.app.common.ICommonIntent;

import java.util.ArrayList;

public class ScreenerSelectScreenerActivity extends BaseStocksScreenerActivity implements ICommonIntent {

	ArrayList<String> selectedMarkets = new ArrayList<String>();
	ListView lstScreeners;
	ScreenerAdapter adapter;
	ImageView imgBack, imgEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_saved);
		initializeControls();
		initializeFooter();
		refreshAds();
	}

	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long itemId) {
			// Each row's tag under R.string.TagData must hold a Long; if the tag is missing,
			// unboxing throws.
			long id = (Long) view.getTag(R.string.TagData);
			// The launching intent is reused to carry the selected id back.
			setResult(RESULT_OK, getIntent().putExtra("id", id));
			finish();
		}

	};
	private View.OnClickListener backClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	private View.OnClickListener editClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(EditScreenersActivity.class, false);
		}
	};

	private void initializeControls() {

		imgBack = (ImageView) findViewById(R.id.btn_back);
		imgEdit = (ImageView) findViewById(R.id.imgEdit);
		imgBack.setOnClickListener(backClick);
		imgEdit.setOnClickListener(editClick);

		lstScreeners = (ListView) findViewById(R.id.lstCheck);
		lstScreeners.setOnItemClickListener(onitemClick);

		loadScreener();

	}

	public void loadScreener() {
		adapter = new ScreenerAdapter(this);
		lstScreeners.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so controls are set up twice on first start;
		// each pass builds a new ScreenerAdapter.
		initializeControls();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}

/*
 * Lets the user pick one or more markets for the screener and returns them to the caller as a JSON
 * array in the "market" result extra. initializeControls loads all markets and builds checkedData
 * as a boolean array that matches that list. It checks each market whose key appears in the
 * incoming "market" extra and gives the same array to MarketAdapter. A tap toggles a row and
 * stores its state in checkedData. The save button, for upgraded users, collects the checked
 * markets in list order and finishes with RESULT_OK.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.ui.components.adapter.MarketAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class ScreenerSelectMarketActivity extends BaseStocksScreenerActivity implements ICommonIntent {

	TextView txtName;
	ListView lstCheck;
	Bundle data;
	/**
	 * checkedData[i] holds the state of markets.get(i); MarketAdapter reads the same array, so
	 * updates here show on the next refresh.
	 */
	boolean[] checkedData;
	private MarketAdapter adapter;
	Vector<KeyValue> markets;
	Vector<KeyValue> prvSeletedMarket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_check);
		
		initializeControls();
		initializeFooter();
		refreshAds();
		
	}

	private View.OnClickListener addClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!BarchartServices.isBarChartStocksScreenerUpgrade()) {
				Intent in = new Intent(ScreenerSelectMarketActivity.this,PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			} else {
				// At least one market must be checked; otherwise a toast is shown and the screen
				// stays open.
				if (isAllDeselect()) {
					showToast("Please select atleast one market");
				}	else {
					
					JSONArray selectedMarket = new JSONArray();
					for (int i = 0; i < checkedData.length; i++) {
						if (checkedData[i] == true) {
							try {
								// Putting at the current length appends, so the selected markets
								// keep the order of the full list.
								selectedMarket.put(selectedMarket.length(), markets.get(i).getJSONObject());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					setResult(RESULT_OK, new Intent().putExtra("market",  selectedMarket.toString()));
					finish();
					
				}
				
			}
		
	}
	};
	
	/**
	 * Returns true when no entry is checked, which includes an empty market list.
	 */
	private boolean isAllDeselect() {
		for (boolean checked : checkedData) {
			if (checked == true) {
				return false;
			}
		}
		return true;
	}

	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int pos, long itemId) {
			// Only CheckedTextView rows toggle; taps on any other row view are ignored.
			if (itemView instanceof CheckedTextView) {
				((CheckedTextView) itemView).toggle();
				checkedData[pos] = ((CheckedTextView) itemView).isChecked();
				adapter.notifyDataSetChanged();
			}
		}

	};

	private void initializeControls() {
		markets = BarchartServicesScreener.getAllMarkets(this);
		
		txtName = (TextView) findViewById(R.id.txtName);
		checkedData = new boolean[markets.size()];
		for (int i = 0; i < markets.size(); i++) {
			checkedData[i] = false;
		}
		
		prvSeletedMarket = new Vector<KeyValue>();
		// A JSONException keeps the markets read so far, or none if parsing the array itself
		// fails, so fewer rows start checked.
		try {
			// JSON of the previously selected markets
			JSONArray ary = new JSONArray(getIntent().getExtras().getString("market"));
			int size = ary.length();
			prvSeletedMarket = new Vector<KeyValue>(size);
			for (int i = 0; i < size; i++) {
				prvSeletedMarket.add(new KeyValue(ary.getJSONObject(i)));	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for (KeyValue keyVal : prvSeletedMarket) {
			// Previously selected keys that are not in the current market list return -1 and are
			// skipped.
			int pos = BarchartServicesScreener.getKeyPosition(markets, keyVal.getKey());
			if (pos != -1) {
				checkedData[pos] = true;
			}
		}
		
		
		setHeader("Stocks Screener", null);
		
		lstCheck = (ListView) findViewById(R.id.lstCheck);
		lstCheck.setOnItemClickListener(onitemClick);
		adapter = new MarketAdapter(this, markets, checkedData);
		lstCheck.setAdapter(adapter);
		
		
		findViewById(R.id.btn_save).setOnClickListener(addClick);
		// The header icons are hidden, and the back icon is drawn as a cancel icon, since btn_save
		// commits the choice.
		findViewById(R.id.imgCancel).setVisibility(View.GONE);
		findViewById(R.id.imgAdd).setVisibility(View.GONE);
		findViewById(R.id.imgSave).setVisibility(View.GONE); 
		((BCImageView) findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top,R.drawable.cancel_top_pressed);
		txtName.setText("MARKETS");
	}

	
}

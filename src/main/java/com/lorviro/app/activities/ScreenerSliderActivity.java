/*
 * Edits the low and high bounds of one slider criterion and passes the result on through
 * sendBroadcast as a JSON object. The "screener_data" extra describes the criterion. The optional
 * "SCREENER_SAVED_DATA" extra marks an existing entry: its values replace the defaults, cancel and
 * add are hidden and save is shown. Saving, for upgraded users, builds an object with name,
 * displayName, field, type, min, max and id, then finishes.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksScreenerSlider;
import com.lorviro.app.content.StocksScreenerSliderInternal;
import com.lorviro.app.services.BarchartServices;

import java.util.Locale;

import org.json.JSONObject;

public class ScreenerSliderActivity extends BaseStocksScreenerActivity implements ICommonIntent {

	Bundle data;
	StocksScreenerSlider screener;
	EditText edLow;
	EditText edHigh;
	TextView txtName;
	StocksScreenerSliderInternal currSavedData;
	ImageView imgCancel, imgSave, imgAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_slider);
		
		initializeControls();
		initializeFooter();
		refreshAds();
	}

	private void initializeControls() {
		data = getIntent().getExtras();
		// Parsing errors in either extra are only logged.
		try {
			if (data.containsKey("SCREENER_SAVED_DATA")) {
				currSavedData = new StocksScreenerSliderInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
			}
			screener = new StocksScreenerSlider(new JSONObject(data.getString("screener_data")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setHeader("Screener Criteria", "");
	
		imgCancel = (ImageView)findViewById(R.id.imgCancel);

		txtName = (TextView) findViewById(R.id.txtName);
		txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));
		
	
		imgSave = (ImageView) findViewById(R.id.btn_save);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		imgAdd.setOnClickListener(saveClick);
		
		imgCancel.setOnClickListener(cancelClick);
		imgSave.setOnClickListener(saveClick);
		
		edLow = (EditText)findViewById(R.id.edLowValue);
		edHigh = (EditText)findViewById(R.id.edHighValue);
		

		// Default bounds come from BarChartHelper by criterion name and are replaced below when
		// saved data exists.
		edLow.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MIN));
		edHigh.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MAX));
		
		
		// When editing, only save and a cancel-style back icon are shown; when new, add is shown
		// in place of save.
		if (currSavedData != null) {
			imgCancel.setVisibility(View.GONE);
			imgAdd.setVisibility(View.GONE);
			edLow.setText(currSavedData.getLow());
			edHigh.setText(currSavedData.getHigh());
			((BCImageView) findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top,R.drawable.cancel_top_pressed);
		} else {
			imgSave.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener cancelClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Cancel broadcasts a null object with the update flag false and id 0.
			sendBroadcast(null, false, 0L);
			finish();
		}
	};
	
	private View.OnClickListener saveClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!BarchartServices.isBarChartStocksScreenerUpgrade()) {
				Intent in = new Intent(ScreenerSliderActivity.this,PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			} else {
				try {
				
					JSONObject obj = new JSONObject();
				obj.put("name", screener.getName());
				obj.put("displayName", screener.getDisplayName());
				obj.put("field", screener.getField());
				obj.put("type", screener.getType());
				// The bounds are stored as the raw field text, without checks.
				obj.put("min", edLow.getText().toString());
				obj.put("max", edHigh.getText().toString());
				long id;
				// A new entry takes the current time in milliseconds as its id; an edited entry
				// keeps its saved id.
				if (currSavedData == null) id = System.currentTimeMillis();
				else id = currSavedData.getScreenerId();
				obj.put("id",id );
				// The flag is true only when updating an existing entry by its id.
				if (currSavedData != null) {
					sendBroadcast(obj, true, currSavedData.getScreenerId());
					
				} else {
					sendBroadcast(obj, false, id);
					
				}
				
				
				// Any exception above is ignored and skips finish, so the screen stays open.
				finish();
				
				} catch (Exception e) {
					
				}
			}
		}
		
	};
	
}

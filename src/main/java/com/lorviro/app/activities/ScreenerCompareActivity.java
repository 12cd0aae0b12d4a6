/*
 * Lets the user set up or edit one screener criterion that compares a stock value either with a
 * typed low/high range or with another field chosen from spinners. The intent's "screener_data"
 * JSON describes the criterion; an optional "SCREENER_SAVED_DATA" JSON switches the screen to edit
 * mode and restores earlier choices. Spinner listeners record the chosen positions in fields, and
 * saveClick reads those positions together with the mode toggle to build a JSON object. That
 * object goes to sendBroadcast before the activity finishes, while cancel sends a null object
 * instead.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksScreenerCompare;
import com.lorviro.app.content.StocksScreenerCompareInternal;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Locale;

import org.json.JSONObject;

public class ScreenerCompareActivity extends BaseStocksScreenerActivity implements ICommonIntent{

	Bundle data;
	Spinner spnDropdown,spnCompareDropdown,spnCompareFields;
	TextView txtCompareName,txtName;

	EditText edHigh,edLow;

	ImageView imgCancel,imgAdd,imgSave,imgFieldValue;

	View layField,layValue;
	StocksScreenerCompare screener;
	/**
	 * Non-null only when the intent carried "SCREENER_SAVED_DATA", which is how the rest of the
	 * class tells editing apart from adding.
	 */
	StocksScreenerCompareInternal currSavedData;

	/**
	 * Spinner positions written by the item-selected listeners and used as list indexes in
	 * saveClick; each stays 0 until its spinner reports a selection.
	 */
	private int currSelectedDropdown,currSelectedCompareDropdown,currSelectedCompareField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_compare);
		initializeControls();
		initializeFooter();
		refreshAds();
	}

	/**
	 * imgFieldValue's selected state is the mode flag: selected shows layValue and saves "value",
	 * unselected shows layField and saves "field".
	 */
	private View.OnClickListener fieldvalClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.setSelected(!v.isSelected());
			if(imgFieldValue.isSelected()){
				changeFieldValue(layValue);
			}
			else{
				changeFieldValue(layField);
			}
		}
	};

	/**
	 * Hiding both panels before showing one leaves exactly one of layValue and layField visible.
	 */
	private void changeFieldValue(View viewtoShow){
		layValue.setVisibility(View.GONE);
		layField.setVisibility(View.GONE);
		viewtoShow.setVisibility(View.VISIBLE);
	}


	private void initializeControls(){

		data = getIntent().getExtras();

		try {

			// A parse failure is only printed, so the screen continues with whatever objects were
			// built before it.
			if(data.containsKey("SCREENER_SAVED_DATA")){
				currSavedData = new StocksScreenerCompareInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
			}

			screener = new StocksScreenerCompare(new JSONObject(getIntent().getExtras().getString("screener_data")));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setHeader("Screener Criteria",null);
		spnDropdown = (Spinner)findViewById(R.id.spnDropdown);
		spnCompareDropdown = (Spinner)findViewById(R.id.spnCompareDropdown);
		spnCompareFields = (Spinner)findViewById(R.id.spnCompareFields);
		imgFieldValue = (ImageView)findViewById(R.id.imgFieldValue);

		txtName = (TextView)findViewById(R.id.txtName);

		txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));

		layField = findViewById(R.id.layField);
		layValue = findViewById(R.id.layValue);
		txtCompareName = (TextView)findViewById(R.id.txtCompareName);

		imgCancel = (ImageView)findViewById(R.id.imgCancel);
		imgSave = (ImageView)findViewById(R.id.btn_save);

		edLow = (EditText)findViewById(R.id.edLowValue);
		edHigh = (EditText)findViewById(R.id.edHighValue);

		// Range boxes start from per-name defaults; in edit mode they are overwritten below only
		// for value comparisons.
		edLow.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MIN));
		edHigh.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MAX));

		imgCancel.setOnClickListener(cancelClick);
		imgSave.setOnClickListener(saveClick);

		imgAdd = (ImageView)findViewById(R.id.imgAdd);
		imgAdd.setOnClickListener(saveClick);

		// New criteria start in value mode, with the range panel shown.
		imgFieldValue.setSelected(true);
		changeFieldValue(layValue);
		imgFieldValue.setOnClickListener(fieldvalClick);

		CommonDropdownAdapter CompareDropdownadapter = new CommonDropdownAdapter(this,screener.getCompareDropdown());
		spnCompareDropdown.setAdapter(CompareDropdownadapter);

		CommonDropdownAdapter CompareFieldsadapter = new CommonDropdownAdapter(this,screener.getCompareFields());
		spnCompareFields.setAdapter(CompareFieldsadapter);

		spnCompareDropdown.setOnItemSelectedListener(onCompareDropdownSelected);
		spnCompareFields.setOnItemSelectedListener(onCompareFieldSelected);

		if(!TextUtils.isEmpty(screener.getCompareLabel())){
			txtCompareName.setText(screener.getCompareLabel());
			txtCompareName.setVisibility(View.VISIBLE);
		}

		// With no dropdown list the spinner is hidden and gets no listener, so
		// currSelectedDropdown stays 0 and saveClick leaves out the "dropdown" key.
		if(screener.getDropdown()!=null && screener.getDropdown().size()>0){
			CommonDropdownAdapter adapter = new CommonDropdownAdapter(this, screener.getDropdown());
			spnDropdown.setAdapter(adapter);
			spnDropdown.setOnItemSelectedListener(onDropdownSelected);
		}
		else{
			spnDropdown.setVisibility(View.GONE);
		}

		// Editing an existing criterion: restore its saved values
		if(currSavedData!=null){
			// In edit mode the cancel and add buttons are hidden, so only the save button remains.
			imgCancel.setVisibility(View.GONE);
			((BCImageView)findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top,R.drawable.cancel_top_pressed);
			imgAdd.setVisibility(View.GONE);
			// For a saved field comparison, both compare spinners are restored by key, and calling
			// fieldvalClick flips imgFieldValue from selected to unselected. That shows layField
			// and matches saveClick, which maps unselected to "field".
			if(currSavedData.getCompareTo().contentEquals("field")){
				spnCompareFields.setSelection(BarchartServicesScreener.getKeyPosition(screener.getCompareFields(),currSavedData.getCompareField().getKey()));
				spnCompareDropdown.setSelection(BarchartServicesScreener.getKeyPosition(screener.getCompareDropdown(),currSavedData.getCompareDropdown().getKey()));
				fieldvalClick.onClick(imgFieldValue);
			}
			else{
				edLow.setText(currSavedData.getLow());
				edHigh.setText(currSavedData.getHigh());
			}

			if(screener.getDropdown()!=null && screener.getDropdown().size()>0){
				spnDropdown.setSelection(BarchartServicesScreener.getKeyPosition(screener.getDropdown(), currSavedData.getDropdown().getKey()));
			}

		}
		else{
			// When adding, the save button is hidden and imgAdd, which shares saveClick, does the
			// saving.
			imgSave.setVisibility(View.GONE);
		}

		edLow.clearFocus();

	}

	private View.OnClickListener cancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel passes a null object, false and id 0.
			sendBroadcast(null, false, 0);
			finish();
		}
	};

	private View.OnClickListener saveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without the screener upgrade only the "q.last" field may be used
			if(BarchartServices.isBarChartStocksScreenerUpgrade() || screener.getField().contentEquals("q.last")){
				try {

					// min and max are stored as the raw EditText strings, with no numeric parsing
					// or check that low is below high.
					JSONObject obj = new JSONObject();
					obj.put("name", screener.getName());
					obj.put("displayName", screener.getDisplayName());
					obj.put("criteriaDisplay", screener.getCriteriaDisplay());
					obj.put("type", screener.getType());
					obj.put("field", screener.getField());
					obj.put("min",edLow.getText().toString());
					obj.put("max",edHigh.getText().toString());

					if(screener.getDropdown()!=null && screener.getDropdown().size()>0){
						obj.put("dropdown", screener.getDropdown().get(currSelectedDropdown).getJSONObject());
					}

					// Both compare selections are written in either mode, taken from the list
					// entries at the recorded positions.
					obj.put("compareDropdown", screener.getCompareDropdown().get(currSelectedCompareDropdown).getJSONObject());
					obj.put("compareFields", screener.getCompareFields().get(currSelectedCompareField).getJSONObject());

					if(!TextUtils.isEmpty(screener.getCompareLabel())){
						obj.put("compareLabel",screener.getCompareLabel());
					}

					if(imgFieldValue.isSelected()){
						obj.put("compareTo", "value");
					}
					else{
						obj.put("compareTo", "field");
					}

					// A new criterion is keyed by the current time in milliseconds, while an edit
					// keeps its saved id so the same entry is referred to again.
					long screenerId;

					if(currSavedData == null){
						screenerId = System.currentTimeMillis();
					}
					else{
						screenerId = currSavedData.getScreenerId();
					}

					obj.put("id", screenerId);

					// The boolean tells sendBroadcast whether this replaces an existing criterion
					// (true, with the saved id) or adds one (false, with the new id).
					if(currSavedData!=null){
						sendBroadcast(obj, true, currSavedData.getScreenerId());
					}
					else{
						sendBroadcast(obj, false,screenerId);
					}

					// finish runs only after a successful build and broadcast; if anything above
					// throws, the trace is printed and the screen stays open.
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				// Without access the user is sent to PurchaseActivity with "isForScreener" set,
				// and this screen stays underneath.
				Intent in = new Intent(ScreenerCompareActivity.this,PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			}
		}
	};

	/**
	 * The three selection listeners only store the position, and saveClick reads them later.
	 */
	private AdapterView.OnItemSelectedListener onDropdownSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long id) {

			currSelectedDropdown = pos;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private AdapterView.OnItemSelectedListener onCompareDropdownSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long id) {

			currSelectedCompareDropdown = pos;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private AdapterView.OnItemSelectedListener onCompareFieldSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long id) {

			currSelectedCompareField = pos;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

}

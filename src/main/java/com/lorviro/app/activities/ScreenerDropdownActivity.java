/*
 * Lets the user add or edit a screener criterion that pairs a low/high range with one required
 * choice from a dropdown list. The criterion comes in as "screener_data" JSON. An optional
 * "SCREENER_SAVED_DATA" JSON turns on edit mode, which restores the saved choice and range and
 * swaps the add/cancel buttons for save. The spinner listener records the chosen position, and
 * saveClick combines it with the range text into a JSON object that goes to sendBroadcast before
 * the screen closes. Saving needs the screener upgrade.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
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
import com.lorviro.app.content.StocksScreenerDropdown;
import com.lorviro.app.content.StocksScreenerDropdownInternal;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Locale;

import org.json.JSONObject;

public class ScreenerDropdownActivity extends BaseStocksScreenerActivity implements ICommonIntent{

    Bundle data;
    Spinner spnDropdown;
    EditText edHigh,edLow;
    ImageView imgCancel,imgAdd,imgSave;

    TextView txtName;

    StocksScreenerDropdown screener;
    /**
     * Non-null only in edit mode, and it decides which buttons are shown and which id is saved.
     */
    StocksScreenerDropdownInternal currSavedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screener_dropdown);
        initializeControls();
        initializeFooter();
        refreshAds();
    }

    private void initializeControls(){

        data = getIntent().getExtras();
        try {

            // Parse errors are printed and ignored, so setup continues with whatever was parsed
            // before the failure.
            if(data.containsKey("SCREENER_SAVED_DATA")){
                currSavedData = new StocksScreenerDropdownInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
            }

            screener = new StocksScreenerDropdown(new JSONObject(data.getString("screener_data")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        setHeader("Screener Criteria",null);

        spnDropdown = (Spinner)findViewById(R.id.spnDropdown);

        txtName = (TextView)findViewById(R.id.txtName);

        imgCancel = (ImageView)findViewById(R.id.imgCancel);
        imgSave = (ImageView)findViewById(R.id.btn_save);

        imgAdd = (ImageView)findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(saveClick);

        edLow = (EditText)findViewById(R.id.edLowValue);
        edHigh = (EditText)findViewById(R.id.edHighValue);

        // Range boxes start from per-name defaults from BarChartHelper; edit mode replaces them
        // with the saved low and high.
        edLow.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MIN));
        edHigh.setText(BarChartHelper.getDefaultValue(screener.getName(), BarChartHelper.MIN_MAX.MAX));

        imgCancel.setOnClickListener(cancelClick);

        imgSave.setOnClickListener(saveClick);

        // The listener is attached before the adapter, so the adapter's initial selection also
        // goes through it; until then currSelectedDropdown holds 0.
        spnDropdown.setOnItemSelectedListener(onDropdownSelected);

        CommonDropdownAdapter adapter = new CommonDropdownAdapter(this, screener.getDropdown());
        spnDropdown.setAdapter(adapter);

        txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));

        // Editing an existing criterion: restore its saved values
        if(currSavedData!=null){
            // Edit mode hides cancel and add, and the top back button takes the cancel images.
            imgCancel.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            ((BCImageView)findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top,R.drawable.cancel_top_pressed);
            // The saved dropdown entry is found by key through getKeyPosition, so it is restored
            // even if the list order has changed.
            spnDropdown.setSelection(BarchartServicesScreener.getKeyPosition(screener.getDropdown(), currSavedData.getDropdown().getKey()));
            edLow.setText(currSavedData.getLow());
            edHigh.setText(currSavedData.getHigh());
        }
        else{
            // When adding, the save button is hidden and imgAdd, which shares saveClick, does the
            // saving.
            imgSave.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener cancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel passes a null object, false and id 0, then closes.
            sendBroadcast(null, false, 0);
            finish();
        }
    };

    private View.OnClickListener saveClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Unlike the compare screen, there is no "q.last" exception here: every dropdown
            // criterion needs the upgrade before it can be saved.
            if(BarchartServices.isBarChartStocksScreenerUpgrade()){

                try {

                    JSONObject obj = new JSONObject();
                    obj.put("name", screener.getName());
                    obj.put("displayName", screener.getDisplayName());
                    obj.put("field", screener.getField());
                    obj.put("type", screener.getType());
                    // min and max are stored as the typed strings, with no parsing or range check.
                    obj.put("min",edLow.getText().toString());
                    obj.put("max",edHigh.getText().toString());
                    // The dropdown list must be non-empty, because the recorded position is used
                    // as an index with no size check.
                    obj.put("dropdown", screener.getDropdown().get(currSelectedDropdown).getJSONObject());

                    long screenerId;

                    // A new criterion's id is the current time in milliseconds; an edit keeps the
                    // saved id so it replaces the same entry.
                    if(currSavedData == null){
                        screenerId = System.currentTimeMillis();
                    }
                    else{
                        screenerId = currSavedData.getScreenerId();
                    }

                    obj.put("id", screenerId);

                    // true plus the saved id marks a replacement, and false plus the new id marks
                    // an addition.
                    if(currSavedData!=null){
                        sendBroadcast(obj, true, currSavedData.getScreenerId());
                    }
                    else{
                        sendBroadcast(obj, false,screenerId);
                    }

                    // If any put or list lookup throws, the empty catch skips both the broadcast
                    // and finish, so the screen stays open with no message.
                    finish();

                } catch (Exception e) {

                }

            }
            else{
                // Without the upgrade the purchase screen opens with "isForScreener" set, and this
                // screen stays open underneath.
                Intent in = new Intent(ScreenerDropdownActivity.this,PurchaseActivity.class);
                in.putExtra("isForScreener", true);
                startActivity(in);
            }
        }
    };

    /**
     * The dropdown position used by saveClick; it is updated only by onDropdownSelected.
     */
    private int currSelectedDropdown = 0;

    private AdapterView.OnItemSelectedListener onDropdownSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long id) {

            currSelectedDropdown = pos;

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

}

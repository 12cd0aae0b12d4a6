/*
 * Edits one text-input screener criterion, made of a dropdown option plus free text, and saves it
 * as JSON. The definition comes from the "screener_data" extra, and a "SCREENER_SAVED_DATA" extra
 * puts the screen in edit mode, restoring the saved option and text. The spinner listener records
 * the chosen position. The save handler combines that position with the typed text and the
 * criterion's fields, broadcasts the result through the base activity and closes.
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
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.StocksScreenerInput;
import com.lorviro.app.content.StocksScreenerinputInternal;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Locale;

import org.json.JSONObject;

public class ScreenerInputActivity extends BaseStocksScreenerActivity implements ICommonIntent {

    Spinner spnDropdown;
    StocksScreenerInput screener;
    /**
     * Non-null only in edit mode; it decides which buttons show and whether save reuses an
     * existing id.
     */
    StocksScreenerinputInternal currSavedData;
    ImageView imgCancel, imgSave, imgAdd;
    TextView txtName;
    EditText edInput;
    Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screener_input);

        initializeControls();
        initializeFooter();
        refreshAds();
    }

    private void initializeControls() {

        data = getIntent().getExtras();
        // Unlike the checkbox screen, a parse failure here shows a toast and closes the activity
        // before any view is set up.
        try {
            if (data.containsKey("SCREENER_SAVED_DATA")) {
                currSavedData = new StocksScreenerinputInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
            }
            screener = new StocksScreenerInput(new JSONObject(data.getString("screener_data")));
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("Error occured while processing");
            finish();
            return;
        }

        edInput = (EditText) findViewById(R.id.edInput);

        imgCancel = (ImageView) findViewById(R.id.imgCancel);
        imgSave = (ImageView) findViewById(R.id.btn_save);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);

        imgAdd.setOnClickListener(saveClick);

        imgCancel.setOnClickListener(cancelClick);
        imgSave.setOnClickListener(saveClick);

        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));
        setHeader("Screener Criteria", null);

        spnDropdown = (Spinner) findViewById(R.id.spnDropdown);
        spnDropdown.setOnItemSelectedListener(onItemSelected);
        CommonDropdownAdapter CompareDropdownadapter = new CommonDropdownAdapter(ScreenerInputActivity.this, screener.getDropdown());
        spnDropdown.setAdapter(CompareDropdownadapter);
        // Edit mode hides cancel and add, turns back into a cancel icon, and restores the saved
        // option (found by key) and the saved text; new mode hides save, leaving add as the submit
        // button.
        if (currSavedData != null) {
            imgCancel.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            ((BCImageView) findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top, R.drawable.cancel_top_pressed);
            spnDropdown.setSelection(BarchartServicesScreener.getKeyPosition(screener.getDropdown(), currSavedData.getDropdown().getKey()));
            edInput.setText(currSavedData.getInputText());
        } else {
            imgSave.setVisibility(View.GONE);
        }

    }
    /**
     * Starts at 0, matching the spinner's default first item, so saving without touching the
     * dropdown writes the first option.
     */
    private int currSelectedPos = 0;
    private AdapterView.OnItemSelectedListener onItemSelected = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            currSelectedPos = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Cancel broadcasts no JSON, a false edit flag and id 0, then closes.
            sendBroadcast(null, false, 0);
            finish();
        }
    };

    private View.OnClickListener saveClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Needs the screener upgrade; otherwise it opens the purchase screen flagged as coming
            // from the screener and leaves this screen open.
            if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
                try {
                    JSONObject object = new JSONObject();

                    object.put("name", screener.getName());
                    object.put("displayName", screener.getDisplayName());
                    object.put("type", screener.getType());
                    object.put("field", screener.getField());
                    // The text is stored exactly as typed; nothing here trims or checks it.
                    object.put("inputTextValue", edInput.getText().toString());
                    object.put("dropdown", screener.getDropdown().get(currSelectedPos).getJSONObject());
                    // New criteria use the current time in milliseconds as id; edits keep the
                    // saved id and set the edit flag on the broadcast.
                    long tID;
                    if (currSavedData == null)
                        tID = System.currentTimeMillis();
                    else
                        tID = currSavedData.getScreenerId();
                    object.put("id", tID);
                    if (currSavedData != null) {
                        sendBroadcast(object, true, currSavedData.getScreenerId());
                    } else {
                        sendBroadcast(object, false, tID);
                    }
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else{
                Intent in = new Intent(ScreenerInputActivity.this,PurchaseActivity.class);
                in.putExtra("isForScreener",true);
                startActivity(in);
            }
        }
    };

}

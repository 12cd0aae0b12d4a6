/*
 * Lets the user pick a dropdown option for a checkbox-style screener criterion and tick items
 * grouped under "Strength" and "Direction" headings, then returns the choice as JSON. The
 * criterion definition comes from the "screener_data" extra. An optional "SCREENER_SAVED_DATA"
 * extra switches the screen into edit mode and restores the earlier ticks. The visible rows
 * (listCheckboxes) and the flag vector checkedData share the same row index: the list adapter gets
 * both, row clicks write into checkedData, and the save handler reads it back by position to
 * rebuild the chosen items. Changing the dropdown rebuilds both together.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.ui.components.adapter.CheckboxDynamicAdapter;
import com.lorviro.app.ui.components.adapter.CommonDropdownAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.StocksScreenerDynamicCheckbox;
import com.lorviro.app.content.StocksScreenerDynamicCheckboxInternal;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenerDynamicCheckboxActivity extends BaseStocksScreenerActivity implements ICommonIntent {

    Spinner spnDropdown;
    ListView lstDynamicCheck;

    StocksScreenerDynamicCheckbox screener;
    StocksScreenerDynamicCheckboxInternal currSavedData;
    ImageView imgCancel, imgSave, imgAdd;
    TextView txtName;
    /**
     * One flag per list row, at the same index as listCheckboxes; header rows get a flag too,
     * which the save loops skip.
     */
    Vector<Boolean> checkedData;
    CheckboxDynamicAdapter adapter;
    Bundle data;
    /**
     * Stays true for one second after edit-mode setup so the dropdown listener leaves the restored
     * ticks in place; for a new criterion it is never consulted because currSavedData is null.
     */
    boolean isFirstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screener_dynamic_check);

        initializeControls();
        initializeFooter();
        refreshAds();
    }

    private void initializeControls() {

        // Both screener JSON strings arrive as intent extras; a parse failure here is only
        // printed, and setup carries on.
        data = getIntent().getExtras();
        try {
            if (data.containsKey("SCREENER_SAVED_DATA")) {
                currSavedData = new StocksScreenerDynamicCheckboxInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
            }
            screener = new StocksScreenerDynamicCheckbox(new JSONObject(data.getString("screener_data")));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The constructor argument is a capacity, not a size, so the vector starts empty and
        // resetcheckedData fills it; getMaxCheckboxes therefore needs screener parsed before this
        // point.
        checkedData = new Vector<Boolean>(getMaxCheckboxes());
        imgCancel = (ImageView) findViewById(R.id.imgCancel);
        imgSave = (ImageView) findViewById(R.id.btn_save);
        imgCancel.setOnClickListener(cancelClick);
        imgSave.setOnClickListener(saveClick);
        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        // The add icon shares the save handler; edit mode below decides whether add or save is the
        // visible submit button.
        imgAdd.setOnClickListener(saveClick);
        setHeader("Screener Criteria", null);

        spnDropdown = (Spinner) findViewById(R.id.spnDropdown);
        CommonDropdownAdapter CompareDropdownadapter = new CommonDropdownAdapter(ScreenerDynamicCheckboxActivity.this, screener.getDropdown());
        spnDropdown.setAdapter(CompareDropdownadapter);
        spnDropdown.setOnItemSelectedListener(onDropdownSelected);
        lstDynamicCheck = (ListView) findViewById(R.id.lstDynamicCheck);
        lstDynamicCheck.setOnItemClickListener(onitemClick);
        // Edit mode clears every flag, selects the saved dropdown option by its key, swaps the
        // back icon for a cancel icon and hides cancel and add, so only save remains.
        if (currSavedData != null) {
            resetcheckedData(false);
            spnDropdown.setSelection(BarchartServicesScreener.getKeyPosition(screener.getDropdown(), currSavedData.getDropdown().getKey()));
            imgCancel.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            ((BCImageView) findViewById(R.id.btnBack)).setImageResource(R.drawable.cancel_top, R.drawable.cancel_top_pressed);
            Vector<KeyValue> selectedCheckboxes = new Vector<KeyValue>();
            // A "hold" selection saved only checkbox1 (hold directions), while other options saved
            // strength in checkbox1 and direction in checkbox2, so both lists are merged before
            // matching.
            if (currSavedData.getDropdown().getValue().equalsIgnoreCase("hold")) {
                selectedCheckboxes.addAll(currSavedData.getCheckboxes1());
            } else {
                selectedCheckboxes.addAll(currSavedData.getCheckboxes1());
                selectedCheckboxes.addAll(currSavedData.getCheckboxes2());
            }

            // The rows are built for the saved option, and each saved item is ticked at the row
            // whose value matches; values not found (-1) are ignored. For example, a saved
            // strength item found at row 2 sets checkedData[2] to true.
            listCheckboxes.addAll(getCheckboxes(currSavedData.getDropdown().getValue()));
            for (KeyValue keyVal : selectedCheckboxes) {
                int pos = BarchartServicesScreener.getKeyPositionfromValue(listCheckboxes, keyVal.getValue());
                if (pos != -1) {
                    checkedData.setElementAt(true, pos);
                }
            }
            adapter = new CheckboxDynamicAdapter(ScreenerDynamicCheckboxActivity.this, listCheckboxes, checkedData);
            lstDynamicCheck.setAdapter(adapter);
            // Setting the selection makes the spinner call onDropdownSelected after layout;
            // keeping isFirstRun true for one second behind a dialog stops that callback from
            // resetting the restored ticks.
            showDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirstRun = false;
                    dismissDialog();
                }
            }, 1000);
        } else {
            // New criterion: every row starts ticked and the list shows the first dropdown
            // option's items; save is hidden, so add is the only way to submit.
            resetcheckedData();
            listCheckboxes.clear();
            listCheckboxes.addAll(getCheckboxes(screener.getDropdown().get(0).getValue()));
            adapter = new CheckboxDynamicAdapter(ScreenerDynamicCheckboxActivity.this, listCheckboxes, checkedData);
            lstDynamicCheck.setAdapter(adapter);
            imgSave.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the last dropdown choice, which the save handler uses to pick the option and the
     * checkbox layout to write; it stays 0 until the spinner reports a selection.
     */
    private int currDropdownSelected;
    private AdapterView.OnItemSelectedListener onDropdownSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            Vector<KeyValue> checkboxData = new Vector<KeyValue>();
            if (screener.getDropdown().get(pos).getValue().equalsIgnoreCase("hold")) {
                checkboxData.add(KeyValue.getInstance(null, "Direction"));
                checkboxData.addAll(screener.getHold_direction());
            } else {
                checkboxData.add(KeyValue.getInstance(null, "Strength"));
                checkboxData.addAll(screener.getStrength());
                checkboxData.add(KeyValue.getInstance(null, "Direction"));
                checkboxData.addAll(screener.getDirection());
            }

            // Rebuilds on a real user change, or always for a new criterion; rebuilding sets every
            // flag back to true and refreshes the adapter, which keeps using the same
            // listCheckboxes and checkedData objects.
            if (currSavedData == null || !isFirstRun) {
                resetcheckedData();
                listCheckboxes.clear();
                listCheckboxes.addAll(getCheckboxes(screener.getDropdown().get(pos).getValue()));
                adapter.notifyDataSetChanged();
            }
            currDropdownSelected = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> view) {
        }
    };

    Vector<KeyValue> listCheckboxes = new Vector<KeyValue>();

    /**
     * Builds the rows for one dropdown value: for "hold" (any case), a null-keyed "Direction"
     * header followed by the hold directions; otherwise a "Strength" header, the strength items, a
     * "Direction" header and the direction items. Headers take row indexes, so 2 strength and 3
     * direction items give 7 rows with headers at 0 and 3.
     */
    public Vector<KeyValue> getCheckboxes(String dropdown) {
        Vector<KeyValue> allCheckboxes = new Vector<KeyValue>();
        if (dropdown.equalsIgnoreCase("hold")) {
            allCheckboxes.add(KeyValue.getInstance(null, "Direction"));
            allCheckboxes.addAll(screener.getHold_direction());
        } else {
            allCheckboxes.add(KeyValue.getInstance(null, "Strength"));
            allCheckboxes.addAll(screener.getStrength());
            allCheckboxes.add(KeyValue.getInstance(null, "Direction"));
            allCheckboxes.addAll(screener.getDirection());
        }

        return allCheckboxes;
    }

    /**
     * Counts all three item lists plus the two headers, so it is at least the row count of either
     * layout; with no screener it returns 0 and resetcheckedData leaves the vector empty.
     */
    public int getMaxCheckboxes() {
        if (screener != null) {
            return screener.getDirection().size() + screener.getHold_direction().size() + screener.getStrength().size() + 2;
        } else {
            return 0;
        }
    }

    /**
     * Replaces the whole vector with getMaxCheckboxes copies of checkedState, growing or shrinking
     * it as needed.
     */
    public void resetcheckedData(boolean checkedState) {

        checkedData.clear();
        for (int count = 0; count < getMaxCheckboxes(); count++) {
            checkedData.add(checkedState);
        }
    }

    /**
     * The no-argument form ticks everything; new criteria and dropdown changes use it.
     */
    public void resetcheckedData() {

        resetcheckedData(true);
    }

    private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> ViewGroup, View row, int pos, long id) {

            View view = row;
            // Only CheckedTextView rows toggle, and the clicked position is used directly as the
            // index into checkedData; other row views leave the flags untouched.
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).toggle();
                checkedData.setElementAt(((CheckedTextView) view).isChecked(), pos);
            }
        }
    };

    private View.OnClickListener cancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Cancel passes no JSON, a false edit flag and id 0 to the base broadcast, then
            // closes.
            sendBroadcast(null, false, 0);
            finish();
        }
    };

    private View.OnClickListener saveClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Saving requires the screener upgrade; without it the purchase screen opens and this
            // screen stays open.
            if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
                try {
                    JSONObject object = new JSONObject();

                    object.put("name", screener.getName());
                    object.put("displayName", screener.getDisplayName());
                    object.put("field", screener.getField());
                    object.put("type", screener.getType());
                    //For dropdown selected data
                    object.put("dropdown", screener.getDropdown().get(currDropdownSelected).getJSONObject());
                    // Hold layout: row 0 is the header, so count 0 is skipped and index is pulled
                    // back to stay at count - 1. With 3 hold directions, rows 1 to 3 map to items
                    // 0 to 2, and the ticked ones go to checkbox1.
                    if (screener.getDropdown().get(currDropdownSelected).getValue().equalsIgnoreCase("hold")) {
                        JSONArray checkboxes1 = new JSONArray();
                        for (int count = 0, index = 0; count < (screener.getHold_direction().size() + 1); count++, index++) {
                            if (count != 0) {
                                if (checkedData.get(count)) {
                                    checkboxes1.put(checkboxes1.length(), screener.getHold_direction().get(index).getJSONObject());
                                }
                            } else {
                                index--;
                            }
                        }
                        object.put("checkbox1", checkboxes1);
                    } else {
                        // Other layouts: rows 1 to strength.size() are strength items at index row
                        // - 1, and the ticked ones are saved to checkbox1.
                        JSONArray checkboxes1 = new JSONArray();
                        int index = 0;
                        for (int count = 0; count < (screener.getStrength().size() + 1); count++) {
                            if (count != 0) {
                                if (checkedData.get(count)) {
                                    checkboxes1.put(checkboxes1.length(), screener.getStrength().get(index).getJSONObject());
                                }
                                index++;
                            }
                        }
                        //save strength
                        object.put("checkbox1", checkboxes1);

                        // Direction rows start after the second header, at strength.size() + 2.
                        // With 2 strength and 3 direction items, rows 4 to 6 map to direction
                        // items 0 to 2 and go to checkbox2.
                        JSONArray checkboxes2 = new JSONArray();
                        index = 0;
                        for (int count = screener.getStrength().size() + 2; count < (screener.getDirection().size() + screener.getStrength().size() + 2); count++) {
                            if (count != 0) {
                                if (checkedData.get(count)) {
                                    checkboxes2.put(checkboxes2.length(), screener.getDirection().get(index).getJSONObject());
                                }
                                index++;
                            }
                        }
                        //save direction
                        object.put("checkbox2", checkboxes2);
                    }
                    // A new criterion gets the current time in milliseconds as its id; an edited
                    // one keeps its saved id and is broadcast with the edit flag set.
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
            } else {
                Intent in = new Intent(ScreenerDynamicCheckboxActivity.this, PurchaseActivity.class);
                in.putExtra("isForScreener", true);
                startActivity(in);
            }
        }
    };
}

/*
 * Shows five fixed screener categories and opens the criteria screen for the one tapped, passing
 * its label as the "menuType" extra. Each row's tag repeats its text, and the shared click
 * listener reads the tag, so the label and the extra match only while both are set together. A
 * receiver registered through the base activity closes this menu when it fires.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;

public class ScreenerMenuActivity extends BaseStocksScreenerActivity implements ICommonIntent {

    TextView txtFirst, txtSecond, txtThird, txtFourth, txtFifth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screener_menu);

        InitializeControls();
        initializeFooter();
        refreshAds();
    }

    private void InitializeControls() {
        setHeader("Stock Screener", null);
        // Save is hidden because this screen only navigates.
        findViewById(R.id.btn_save).setVisibility(View.GONE);
        txtFirst = (TextView) findViewById(R.id.layFirst);
        txtSecond = (TextView) findViewById(R.id.laySecond);
        txtThird = (TextView) findViewById(R.id.layThird);
        txtFourth = (TextView) findViewById(R.id.layFourth);
        txtFifth = (TextView) findViewById(R.id.layFifth);

        txtFirst.setText("Quote");
        txtSecond.setText("Fundamentals");
        txtThird.setText("Technicals");
        txtFourth.setText("Profile");
        txtFifth.setText("Opinion");

        txtFirst.setTag("Quote");
        txtSecond.setTag("Fundamentals");
        txtThird.setTag("Technicals");
        txtFourth.setTag("Profile");
        txtFifth.setTag("Opinion");

        txtFirst.setOnClickListener(menuClick);
        txtSecond.setOnClickListener(menuClick);
        txtThird.setOnClickListener(menuClick);
        txtFourth.setOnClickListener(menuClick);
        txtFifth.setOnClickListener(menuClick);

        // This receiver does not look at the intent; any broadcast it gets simply finishes the
        // menu.
        setScreenerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        });
    }

    private View.OnClickListener menuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent in = new Intent(ScreenerMenuActivity.this, ScreenerCriteriaActivity.class);
            in.putExtra("menuType", v.getTag().toString());
            startActivity(in);
        }
    };
}

/*
 * Shows the list of screener criteria for one menu category and opens the matching editor screen
 * when a criterion is tapped. The "menuType" extra picks which of five StocksScreeners groups
 * fills the CriteriaAdapter. Tapping an item either starts the intent built by getScreenerIntent,
 * with the criterion's JSON attached, or sends a user without the upgrade to the purchase screen.
 * A local "barchartinapp" broadcast refreshes the list for as long as the activity exists.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorviro.app.R;
import com.lorviro.app.adapter.CriteriaAdapter;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.StocksScreenerCommon;
import com.lorviro.app.content.StocksScreeners;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

public class ScreenerCriteriaActivity extends BaseStocksScreenerActivity implements ICommonIntent{

	ListView lstCriteria;
	CriteriaAdapter adapter;
	StocksScreeners screener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_criteria);
		InitializeControls();
		initializeFooter();
		refreshAds();
		// The registration is removed again in onDestroy, so the receiver lives exactly as long as
		// this activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("barchartinapp"));
	}

	private void InitializeControls(){

		// menuType must be present, and it is matched exactly against "Quote", "Fundamentals",
		// "Technicals", "Profile" and "Opinion"; any other value leaves adapter unassigned.
		String screenermenuType = getIntent().getExtras().getString("menuType");

		setHeader("Screener Criteria", screenermenuType);

		screener = BarchartServicesScreener.getAllStocksScreeners(this);

		if(screenermenuType.contentEquals("Quote")){
			adapter = new CriteriaAdapter(this, screener.getQuote());
		}
		else if(screenermenuType.contentEquals("Fundamentals")){
			adapter = new CriteriaAdapter(this, screener.getFundamentals());
		}
		else if(screenermenuType.contentEquals("Technicals")){
			adapter = new CriteriaAdapter(this, screener.getTechnicals());
		}
		else if(screenermenuType.contentEquals("Profile")){
			adapter = new CriteriaAdapter(this, screener.getProfile());
		}
		else if(screenermenuType.contentEquals("Opinion")){
			adapter = new CriteriaAdapter(this, screener.getOpinion());
		}

		lstCriteria = (ListView)findViewById(R.id.lstCriteria);
		lstCriteria.setOnItemClickListener(onCriteriaClick);
		lstCriteria.setAdapter(adapter);

		// The receiver given to the base class closes this list whenever it is invoked.
		setScreenerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		});

	}

	private AdapterView.OnItemClickListener onCriteriaClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			StocksScreenerCommon screener = adapter.getItem(position);

			// Without the screener upgrade only the "q.last" field may be used
			if(BarchartServices.isBarChartStocksScreenerUpgrade() || screener.getField().contentEquals("q.last")){
				// getScreenerIntent chooses the editor activity from the criterion type; when it
				// returns null the tap does nothing.
				Intent in = getScreenerIntent(screener.getType());
				if (in !=null){
					// The criterion is passed as a JSON string under "screener_data", the key the
					// compare and dropdown editors parse.
					in.putExtra("screener_data", screener.getJSONObject().toString());
					startActivity(in);
				}
			}
			else{
				Intent in = new Intent(ScreenerCriteriaActivity.this,PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			}
		}
	};


    /**
     * Redraws the current list when a "barchartinapp" local broadcast arrives, skipping this when
     * no adapter was built.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}

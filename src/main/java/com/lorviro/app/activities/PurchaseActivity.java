/*
 * Shows a portrait "Premium Features" screen with up to five purchase cells: ad removal, stocks
 * screener, studies, trading strategies and opinion. The intent extras decide which product's cell
 * goes in the first slot. onCreate shows a progress dialog and starts GetAppPurchaseApiCall
 * asynchronously. When that call completes, the cells are built, and unless the screen was opened
 * in premium mode the upgrade dialog for the targeted product opens on its own. A local broadcast
 * on "barchartinapp" rebuilds the cells and can close the screen; its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lorviro.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.service.apicall.GetAppPurchaseApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;

public class PurchaseActivity extends BaseActivity implements ICommonIntent {
	ImageView btnBack;
	TextView txtHeader;
	/**
	 * Set only when the "isShowingPremium" extra is present; it stops the upgrade dialog from
	 * opening on its own and stops the broadcast from closing the screen.
	 */
	private boolean isShowingPremium;
	/**
	 * Set only in the fallback branch, when no recognised extra is present; it selects the ad
	 * removal dialog and changes which broadcast keys close the screen.
	 */
	private boolean isAdRemove;
	private boolean isStocksScreener;
	/**
	 * Runs when GetAppPurchaseApiCall finishes; the cells are built only after the purchase data
	 * has been fetched, and the progress dialog is dismissed first.
	 */
	private Servicable.ServiceListener productListner = new Servicable.ServiceListener() {
		@Override
		public void onComplete(Servicable<?> service) {
			dismissDialog();
			makeAllCells();
			// The chain picks the dialog to open. For example, the "isFromStudy" extra gives
			// firstView STUDY with both flags false, so the else branch opens the unlimited
			// studies dialog. The listeners ignore their View argument, so passing null is
			// harmless.
			if(!isShowingPremium){
				if(isAdRemove)
					addRemoveClickListener.onClick(null);
				else if(isStocksScreener)
					stocksScreenerClickListener.onClick(null);
				else if(firstView == FIRST_VIEW.OPINION)
					opinionSignalClickListener.onClick(null);
				else
					unLimitedStudiesClickListener.onClick(null);					
			}			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before the API call because the completion listener reads firstView and the
		// flags that InitializeControls sets.
		InitializeControls();
		showDialog();		
		new GetAppPurchaseApiCall(null).runAsync(productListner);
		// Registered after the async call starts; a matching broadcast that arrives before the
		// call completes still rebuilds the cells.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("barchartinapp"));
	}

	private void InitializeControls() {
		btnBack = (ImageView) findViewById(R.id.btn_menu);
		btnBack.setVisibility(View.VISIBLE);		
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText("Premium Features");
		// Only the presence of a key matters, not its value, and the first matching key wins. If
		// both "isFromStudy" and "isShowingPremium" are present, the result is STUDY and
		// isShowingPremium stays false. With no extras at all, the fallback targets ad removal.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isFromStudy"))
			firstView = FIRST_VIEW.STUDY;
		else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isShowingPremium"))
			isShowingPremium = true;
		else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isForScreener")){			
			isStocksScreener = true;
			firstView = FIRST_VIEW.STOCKS_SCREENER;
		}
		else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isForOpinion"))
			firstView = FIRST_VIEW.OPINION;
		else{
			isAdRemove = true;
			firstView = FIRST_VIEW.ADS;
		}
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * The targeted product fills layPurchaseCell1 and the rest follow in a fixed order. Each make
	 * method either hides its cell or fills and wires it. The receiver calls this again, so a cell
	 * whose upgrade check has since turned true becomes GONE.
	 */
	private void makeAllCells() {
		switch (firstView) {
		case ADS:
			makeAdsCell(findViewById(R.id.layPurchaseCell1));
			makeScreenerCell(findViewById(R.id.layPurchaseCell2));
			makeStudyCell(findViewById(R.id.layPurchaseCell3));
			makeTradingCell(findViewById(R.id.layPurchaseCell4));
			makeOpinionCell(findViewById(R.id.layPurchaseCell5));			
			break;
		case STUDY:
			makeStudyCell(findViewById(R.id.layPurchaseCell1));
			makeAdsCell(findViewById(R.id.layPurchaseCell2));
			makeScreenerCell(findViewById(R.id.layPurchaseCell3));
			makeTradingCell(findViewById(R.id.layPurchaseCell4));
			makeOpinionCell(findViewById(R.id.layPurchaseCell5));
			break;
		case STOCKS_SCREENER:
			makeScreenerCell(findViewById(R.id.layPurchaseCell1));
			makeAdsCell(findViewById(R.id.layPurchaseCell2));		
			makeStudyCell(findViewById(R.id.layPurchaseCell3));
			makeTradingCell(findViewById(R.id.layPurchaseCell4));
			makeOpinionCell(findViewById(R.id.layPurchaseCell5));
			break;		
		case OPINION:
			makeOpinionCell(findViewById(R.id.layPurchaseCell1));
			makeAdsCell(findViewById(R.id.layPurchaseCell2));
			makeScreenerCell(findViewById(R.id.layPurchaseCell3));	
			makeStudyCell(findViewById(R.id.layPurchaseCell4));
			makeTradingCell(findViewById(R.id.layPurchaseCell5));
			break;
		default:
			break;
		}
	}

	/**
	 * Hidden when BarchartServices reports the studies upgrade; otherwise filled with the same
	 * title and detail that unLimitedStudiesClickListener passes to its dialog, so the cell and
	 * the dialog show matching text.
	 */
	private void makeStudyCell(View view) {
		if (BarchartServices.isUnlimitedStudiesUpgrade()){
			view.setVisibility(View.GONE);			
		}
		else {
			setPurchaseTitle(view, AppPurchase.getModifiedStudiesTitle(getText(R.string.TitleFullVersion).toString()));
			setDetail(view, getText(R.string.DetailFullVerison2));
			view.setOnClickListener(unLimitedStudiesClickListener);
			setIcon(view, R.drawable.charts);
		}
	}

	private void makeTradingCell(View view) {
		if (BarchartServices.isTradingStrategiesUpgrade()){
			view.setVisibility(View.GONE);
		}
		else {
			setPurchaseTitle(view, AppPurchase.getModifiedTradingStrategiesTitle(getText(R.string.TitleTradingStudies).toString()));
			setDetail(view, getText(R.string.DetailTradingStudies));
			view.setOnClickListener(tradingStrategiesClickListener);
			setIcon(view, R.drawable.trading_strategies);
		}
	}

	private void makeAdsCell(View view) {
		if (BarchartServices.isAdmobUpgradeV14())
			view.setVisibility(View.GONE);
		else {			
			setPurchaseTitle(view, AppPurchase.getModifiedAdRemovalTitle(getText(R.string.TitleAdRemove).toString()));
			setDetail(view, getText(R.string.DetailAdRemove));
			view.setOnClickListener(addRemoveClickListener);
			setIcon(view, R.drawable.ad_removal);
		}
	}
	private void makeScreenerCell(View view) {		
		if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
			view.setVisibility(View.GONE);
		}
		else {
			setPurchaseTitle(view, AppPurchase.getModifiedScreenerTitle(getText(R.string.TitleStocksScreener).toString()));
			setDetail(view, getText(R.string.DetailStocksScreener));
			view.setOnClickListener(stocksScreenerClickListener);
			setIcon(view,  R.drawable.screener);
		}
	}	
	private void makeOpinionCell(View view) {		
		if (BarchartServices.isBarChartOpinionUpgrade())
			view.setVisibility(View.GONE);
		else {
			setPurchaseTitle(view, AppPurchase.getModifiedOpinionTitle(getText(R.string.TitleOpinion).toString()));
			setDetail(view, getText(R.string.DetailOpinion));
			view.setOnClickListener(opinionSignalClickListener);
			setIcon(view, R.drawable.opinion);
		}
	}
	/**
	 * Writes into the cell's txtPurchaseTitle child; does nothing when the cell or the title is
	 * null.
	 */
	private void setPurchaseTitle(View view, String title) {
		if (view != null && title != null) {
			TextView txt = (TextView) view.findViewById(R.id.txtPurchaseTitle);
			txt.setText(title);
		}
	}

	private void setDetail(View view, CharSequence detail) {
		if (view != null && detail != null) {
			TextView txt = (TextView) view.findViewById(R.id.txtPurchaseDetail);
			txt.setText(detail);
		}
	}
	/**
	 * Sets the drawable on the cell's imgPurchaseIcon child; does nothing when the cell is null.
	 */
	private void setIcon(View view, int id) {
		if(view != null){
		ImageView img = (ImageView)view.findViewById(R.id.imgPurchaseIcon);
		img.setImageResource(id);
		}
	}
	/**
	 * Each of these five listeners rebuilds its title and detail at click time the same way its
	 * make method does and passes the same receiver tag string to BarChartHelper. productListner
	 * also calls them directly, with a null view.
	 */
	private OnClickListener addRemoveClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogAdRemoveUpgrade(PurchaseActivity.this, "receiver_tag_detail_trading", AppPurchase.getModifiedAdRemovalTitle(getText(R.string.TitleAdRemove).toString()), getText(R.string.DetailAdRemove).toString()).show();
		}
	};
	private OnClickListener tradingStrategiesClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogTradingStrategiesUpgrade(PurchaseActivity.this, "receiver_tag_detail_trading", AppPurchase.getModifiedTradingStrategiesTitle(getText(R.string.TitleTradingStudies).toString()), getText(R.string.DetailTradingStudies).toString()).show();
		}
	};
	private OnClickListener unLimitedStudiesClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogUnlimitedStudiesUpgrade(PurchaseActivity.this, "receiver_tag_detail_trading", AppPurchase.getModifiedStudiesTitle(getText(R.string.TitleFullVersion).toString()), getText(R.string.DetailFullVerison2).toString()).show();
		}
	};
	private OnClickListener opinionSignalClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogOpinionUpgrade(PurchaseActivity.this, "receiver_tag_detail_trading", AppPurchase.getModifiedOpinionTitle(getText(R.string.TitleOpinion).toString()), getText(R.string.DetailOpinion).toString()).show();
		}
	};
	private OnClickListener stocksScreenerClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogStocksScreenerUpgrade(PurchaseActivity.this, "receiver_tag_detail_trading", AppPurchase.getModifiedScreenerTitle(getText(R.string.TitleStocksScreener).toString()), getText(R.string.DetailStocksScreener).toString()).show();
		}
	};
	
	/**
	 * Names the product whose cell goes first in makeAllCells and whose dialog productListner
	 * opens.
	 */
	private enum FIRST_VIEW {
		ADS, STOCKS_SCREENER, OPINION, STUDY
	};

	/**
	 * Stays ADS when the "isShowingPremium" extra is the match, so in that mode the ad removal
	 * cell comes first.
	 */
	private FIRST_VIEW firstView = FIRST_VIEW.ADS;
	
	/**
	 * Broadcasts with no extras are ignored entirely; any broadcast with extras rebuilds the
	 * cells, even one that does not close the screen.
	 */
	public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getExtras() != null){
				makeAllCells();
			}
			// Close the screen once the product it was opened for has been bought
			if(!isShowingPremium && intent.getExtras() != null){
				// Apart from ad removal, the "unlimited_studies" and "barchart_opinions" keys
				// close the screen whichever non-ad product was targeted. For example, a screen
				// opened with "isForOpinion" finishes on a broadcast carrying "unlimited_studies".
				if(isAdRemove && intent.getExtras().containsKey("ad_removal_new"))
					finish();
				else if(isStocksScreener && intent.getExtras().containsKey("stocks_screener"))
					finish();
				else if(!isAdRemove && intent.getExtras().containsKey("unlimited_studies"))
					finish();
				else if(!isAdRemove && intent.getExtras().containsKey("barchart_opinions"))
					finish();
			}			
		}
	};
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate and keeps the receiver from rebuilding cells of
		// a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
}

/*
 * Runs a single in-app purchase for the product named in the starting intent and reports the
 * result. onCreate reads the receiver tag and product name, logs a Flurry start event and sets up
 * IabHelper. Once setup succeeds, it launches a subscription flow for ad_removal_new or a one-time
 * purchase flow for any other product, both with RC_REQUEST. onActivityResult hands the billing
 * result to the helper, which calls mPurchaseFinishedListener. That listener records the upgrade
 * through BarchartServices, sends analytics events and builds a broadcast intent. alert then shows
 * a dialog whose OK button sends the broadcast and finishes the activity.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorviro.app.BarchartApp;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.inappbilling.IabHelper;
import com.lorviro.app.inappbilling.IabResult;
import com.lorviro.app.inappbilling.Purchase;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class InAppPurchaseActivity extends BaseActivity implements ICommonIntent {

	IabHelper mHelper;
	
	/**
	 * Passed unchanged as the payload argument of both purchase flows.
	 */
	String payload = "";
	/**
	 * Request code given to both launch flows; onActivityResult passes every result to the helper,
	 * which decides whether the result is its own.
	 */
	protected static final int RC_REQUEST = 100;
	String productName;
	String currPurchaseTag = "";
	/**
	 * Read from the starting intent and copied into every outgoing broadcast under the same key,
	 * receiver_tag.
	 */
	String receiverTag;
	/**
	 * When true, onCreate skips billing entirely, marks the product as bought at once and shows
	 * the thank-you dialog.
	 */
	boolean isTestPurchase  = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras; a missing PRODUCT_NAME leaves productName null,
		// and the first comparison below on it would then throw.
		receiverTag = getIntent().getExtras().getString("receiver_tag");
		productName = getIntent().getExtras().getString("PRODUCT_NAME");
		// Create the helper, passing it our context and the public key to verify signatures with
		// and initializing the classes
		mHelper = new IabHelper(this, 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");  
	
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);
		if(isTestPurchase){
			Intent in = new Intent("barchartinapp");
			in.putExtra("receiver_tag", receiverTag);
			// Product names are matched case-sensitively here. An unknown name sets no upgrade,
			// but the dialog still appears, and its broadcast carries only receiver_tag.
			if (productName.equals("ad_removal_new")){
				BarchartServices.setisAdmobUpgrade(true);
				in.putExtra("ad_removal_new", true);}
				else if (productName.equals("barchart_opinions")){
					// Set isBarChartOpinionUpgrade  true in shared preference
					BarchartServices.setisBarChartOpinionUpgrade(true);
					in.putExtra("barchart_opinions", true);}else if (productName.equals("unlimited_studies")){
					// Set isUnlimitedStudiesUpgrade  true in shared preference
						BarchartServices.setisUnlimitedStudiesUpgrade(true);
						in.putExtra("unlimited_studies", true);}else if (productName.equals("trading_strategies")){
							// Set isTradingStrategiesUpgrade  true in shared preference
							BarchartServices.setisTradingStrategiesUpgrade(true);
							in.putExtra("trading_strategies", true);}
							else if (productName.equals("stocks_screener")){
								// Set is BarchartStocksScreenerUpgrade  true in shared preference
								BarchartServices.setisBarChartStocksScreenerUpgrade(true);
								in.putExtra("stocks_screener", true);}
				// Some Toasts or messages if upgrade success
				alert("Thank you for your purchase.", in);  
				}
		else{
			
			// Start events are matched case-insensitively, and an unknown name logs nothing but
			// still starts billing setup. The empty order id means logFlurryevent omits the Order
			// Id entry.
			if (productName.equalsIgnoreCase("ad_removal_new")){
				logFlurryevent("AN-AD_REMOVAL PURCHASE STARTED","","Ads Removal Purchase Started","ad_removal_new", "Ad Remove","4.99d","1L","USD");
			}else if (productName.equalsIgnoreCase("barchart_opinions")){
				logFlurryevent("AN-OPINION PURCHASE STARTED","","Barchart Opinion Purchase Started","barchart_opinions", "Opinion","1.99d","1L","USD");
			}else if (productName.equalsIgnoreCase("unlimited_studies")){
				logFlurryevent("AN-UNLIMITED STUDIES PURCHASE STARTED","","Unlimited Chart Studies Purchase Started","unlimited_studies", "Chart Studies","9.99d","1L","USD");
			}else if (productName.equalsIgnoreCase("trading_strategies")){
				logFlurryevent("AN-TRADING STRATEGIES PURCHASE STARTED","","Trading Strategies Purchase Started","trading_strategies", "Trading Strategies","6.99d","1L","USD");
			}else if (productName.equalsIgnoreCase("stocks_screener")){
				logFlurryevent("AN-STOCKS SCREENER PURCHASE STARTED","","Stocks Screener","stocks_screener", "Stocks Screener","9.99d","1L","USD");
			}
	
			// Setup finishes asynchronously. On failure the callback returns without launching a
			// flow or showing a dialog, so the activity stays open.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					
					if (!result.isSuccess()) {
						return;
					}
					// The helper field is checked again because the callback can run later than
					// onCreate.
					if (mHelper != null) {
						// ad_removal_new is bought as a subscription; every other product goes
						// through the one-time purchase flow, with the same request code and
						// listener.
						if (productName.equalsIgnoreCase("ad_removal_new")){
							mHelper.launchSubscriptionPurchaseFlow(
									InAppPurchaseActivity.this, productName, RC_REQUEST,
									mPurchaseFinishedListener, payload);
						}
						else{
							mHelper.launchPurchaseFlow(
									InAppPurchaseActivity.this, productName, RC_REQUEST,
									mPurchaseFinishedListener, payload);}
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Builds the Flurry parameter map and logs it under productTitle as the event name. Order Id
	 * is added only when orderId is non-empty, so start events, which pass an empty string, have
	 * six entries and finished events have seven. All values are stored exactly as given.
	 */
	public void logFlurryevent(String productTitle,String orderId,String productName,String productSKU,String productCategory,String productPrice,String productQuantity,String currency){
		
		HashMap<String,String> articleParams = new HashMap<String,String>();
		if (!TextUtils.isEmpty(orderId)){
			articleParams.put("Order Id", orderId);
		}
		articleParams.put("Product Name",productName);
		articleParams.put("Product SKU",productSKU);
		articleParams.put("product Category",productCategory);
		articleParams.put("Product Price", productPrice);
		articleParams.put("Product Quantity", productQuantity);
		articleParams.put("Currency",currency);
		FlurryAgent.logEvent(productTitle,articleParams);
	}
	// Listener that's called when a purchase flow finishes
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			
			// Returns early without showing a dialog when the helper field is null.
			if (mHelper == null) return;
			// On failure, complain shows an error dialog with no intent, so OK only finishes the
			// activity.
			if (result.isFailure()) {
				 complain("Error purchasing: " + result);
				 return;
			}
			else {
				 Intent in = new Intent("barchartinapp");
					Tracker easyTracker = BarchartApp.tracker;
					// The SKU is matched case-sensitively. Every branch does the same four steps:
					// store the upgrade flag, put a boolean extra keyed by the SKU, send a Google
					// Analytics event carrying the order id, and log the Flurry finished event. An
					// unmatched SKU skips all four.
					if (purchase.getSku().equals("ad_removal_new")){
						// Set isAdmobUpgrade  true in shared preference
						BarchartServices.setisAdmobUpgrade(true);
						in.putExtra("ad_removal_new", true);
						easyTracker
						.send(new HitBuilders.EventBuilder()
								.set("NAME", "Ads Removal")
								.set("SKU", "ad_removal_new")
								.set("CATEGORY","Ad Remove")
								.set("PRICE", "4.99")
								.set("QUANTITY","1")
								.set("CURRENCY", "USD")
								.set("ORDER_ID",
										purchase.getOrderId()).build());
						logFlurryevent("AN-AD_REMOVAL PURCHASE FINISHED",purchase.getOrderId(),"Ads Removal","ad_removal_new", "Ad Remove","4.99d","1L","USD");
					}
					else if (purchase.getSku().equals("barchart_opinions")){
						// Set isBarChartOpinionUpgrade  true in shared preference
						BarchartServices.setisBarChartOpinionUpgrade(true);
						in.putExtra("barchart_opinions", true);
						easyTracker
						.send(new HitBuilders.EventBuilder()
								.set("NAME", "Barchart Opinion")
								.set("SKU", "barchart_opinions")
								.set("CATEGORY","Opinion")
								.set("PRICE", "1.99")
								.set("QUANTITY","1")
								.set("CURRENCY", "USD")
								.set("ORDER_ID",
										purchase.getOrderId()).build());
						logFlurryevent("AN-OPINION PURCHASE FINISHED",purchase.getOrderId(),"Barchart Opinion","barchart_opinions", "Opinion","1.99d","1L","USD");
					}else if (purchase.getSku().equals("unlimited_studies")){
						// Set isUnlimitedStudiesUpgrade  true in shared preference
						BarchartServices.setisUnlimitedStudiesUpgrade(true);
						in.putExtra("unlimited_studies", true);
						easyTracker
						.send(new HitBuilders.EventBuilder()
								.set("NAME", "Unlimited Chart Studies")
								.set("SKU", "unlimited_studies")
								.set("CATEGORY","Chart Studies")
								.set("PRICE", "9.99")
								.set("QUANTITY","1")
								.set("CURRENCY", "USD")
								.set("ORDER_ID",
										purchase.getOrderId()).build());
						logFlurryevent("AN-UNLIMITED STUDIES PURCHASE FINISHED",purchase.getOrderId(),"Unlimited Chart Studies","unlimited_studies", "Chart Studies","9.99d","1L","USD");
					}else if (purchase.getSku().equals("trading_strategies")){
						// Set isTradingStrategiesUpgrade  true in shared preference
						BarchartServices.setisTradingStrategiesUpgrade(true);
						in.putExtra("trading_strategies", true);
						easyTracker.send(new HitBuilders.EventBuilder()
								.set("NAME", "Trading Strategies")
								.set("SKU", "trading_strategies")
								.set("CATEGORY","Trading Strategies")
								.set("PRICE", "6.99")
								.set("QUANTITY","1")
								.set("CURRENCY", "USD")
								.set("ORDER_ID",
										purchase.getOrderId()).build());
						logFlurryevent("AN-TRADING STRATEGIES PURCHASE FINISHED",purchase.getOrderId(),"Trading Strategies","trading_strategies", "Trading Strategies","6.99d","1L","USD");
					}
					else if (purchase.getSku().equals("stocks_screener")){
						// Set is stocks_screener  true in shared preference
						BarchartServices.setisBarChartStocksScreenerUpgrade(true);
						in.putExtra("stocks_screener", true);
						easyTracker
						.send(new HitBuilders.EventBuilder()
							.set("NAME", "Stocks Screener")
							.set("SKU", "stocks_screener")
							.set("CATEGORY","Stocks Screener")
							.set("PRICE", "9.99")
							.set("QUANTITY","1")
							.set("CURRENCY", "USD")
							.set("ORDER_ID",
									purchase.getOrderId()).build());
						logFlurryevent("AN-STOCKS SCREENER PURCHASE FINISHED",purchase.getOrderId(),"Stocks Screener","stocks_screener", "Stocks Screener","9.99d","1L","USD");
					}
					// Added after the SKU branches, so every success broadcast carries the tag,
					// even for an unmatched SKU.
					in.putExtra("receiver_tag", receiverTag);
					// Some Toasts or messages if upgrade success
					alert("Thank you for your purchase.", in);  
				
			}
		}
	};
	 /*
     * Error alert box
     */
    void complain(String message) {
        // A null intent means the OK button finishes the activity without broadcasting anything.
        alert("Error: " + message,null);
    }
    /*
     * Alert box to show toast and send broadcast 
     */
	void alert(String message, final Intent in) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		// The broadcast is sent only when OK is tapped. FuturesActivity and
        		// MyBarchartActivity listen for this action and react to the ad_removal_new and
        		// barchart_opinions extras.
        		if(in!= null)
				LocalBroadcastManager.getInstance(InAppPurchaseActivity.this).sendBroadcast(in);
				finish();
        	}
        	
        });
        // Back cannot dismiss the dialog, so OK is the only way out, and OK always finishes the
        // activity.
        bld.setCancelable(false);
        bld.create().show();
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The helper sees the result first; only a result it does not handle closes the activity
	    // here. super runs in both cases.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled by in-app billing, so close the activity
	        finish();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session is opened here and closed in onStop, which brackets the logEvent
		// calls made while the activity is visible.
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

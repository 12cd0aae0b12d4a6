/*
 * Lets the user build a stock screener as an editable list of criteria, then run it, save it, or
 * load a saved one. Typed values live in the adapter's change-data map until they are merged into
 * fresh criteria objects, which happens when applying, saving or opening a criterion's editor.
 * Local broadcasts drive three updates: "barchartscreener" adds or replaces a criterion,
 * "barchartscreenermodify" refreshes or resets the loaded saved screener, and "barchartinapp"
 * refreshes the ad area. Activity results with codes 110 and 111 reach handleIntent, and clicks on
 * views with known ids reach onClick. initializeControls(true) must run after mainView is
 * inflated, and its receivers are unregistered in onDestroyView.
 */
package com.lorviro.app.stocks.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.BaseStocksScreenerActivity;
import com.lorviro.app.activities.PurchaseActivity;
import com.lorviro.app.activities.ScreenerMenuActivity;
import com.lorviro.app.activities.ScreenerResultActivity;
import com.lorviro.app.activities.ScreenerSelectMarketActivity;
import com.lorviro.app.activities.ScreenerSelectScreenerActivity;
import com.lorviro.app.adapter.CriteriaEditAdapter;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.BaseScreenerCriteriaInternal;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.ScreenerCriteriaInternal;
import com.lorviro.app.content.ScreenerInternal;
import com.lorviro.app.content.StocksScreenerCheckboxInternal;
import com.lorviro.app.content.StocksScreenerCompareInternal;
import com.lorviro.app.content.StocksScreenerDropdownInternal;
import com.lorviro.app.content.StocksScreenerDynamicCheckboxInternal;
import com.lorviro.app.content.StocksScreenerSliderInternal;
import com.lorviro.app.content.StocksScreenerinputInternal;
import com.lorviro.app.service.apicall.GetScreenerResultApiCall;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;
import com.lorviro.app.ui.stocks.fragments.BaseStocksFragment;
import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissListViewTouchListener.OnBeforeStartSwipe;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenerCriteriaEditFragment extends BaseStocksFragment implements ICommonIntent, OnClickListener, OnDismissCallback {
	
	/**
	 * Renders the criteria rows and keeps the change-data map of values typed into them; a new
	 * instance is created on every initializeControls, which drops any cached values.
	 */
	CriteriaEditAdapter adapter;
	/**
	 * Saved screener currently loaded, or null while editing an unsaved one; the save dialog
	 * compares its name to decide between update and create.
	 */
	ScreenerInternal currSelectedScreener;
	ImageView imgNewScreener;
	/**
	 * True after a saved screener is loaded or saved; initializeControls resets it to false.
	 */
	boolean isSavedScreener;	
	ListView lstCriteria;

	View mainView;

	GetScreenerResultApiCall resultService;	
	/**
	 * Wraps adapter to add swipe-to-dismiss; it is notified together with adapter after every list
	 * change so both stay in step.
	 */
	private SwipeDismissAdapter sdAdapter;
	
	SwipeDismissListViewTouchListener touchListener;
	
	TextView txtHeader;
	
	/**
	 * On "barchartscreenermodify", when a saved screener is loaded, re-reads its name from the
	 * store, or resets the editor if the screener no longer exists; the adapter is refreshed in
	 * every case.
	 */
	private BroadcastReceiver mScreenerUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(currSelectedScreener != null && isSavedScreener()){
				if(BarchartServicesScreener.isScreenerExists(currSelectedScreener.getId()))
				{
					// Only the name is refreshed; the criteria on screen and any typed values are
					// kept.
					currSelectedScreener.setName(BarchartServicesScreener.getScreener(currSelectedScreener.getId()).getName());		
				}
				else{
					// The loaded screener was removed from the store, so the editor falls back to
					// an unsaved screener holding just the default criterion.
					initializeControls(false);
				}	
			  
			}		
			
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Receives a criterion from an editor screen through the extras ReceivedScreenerId,
	 * ReceivedScreenerIsEdited and ReceivedScreener (criterion JSON); an id of 0 is ignored.
	 */
	private BroadcastReceiver mScreenerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{				
				 Bundle bundle = intent.getExtras();
				 long id = bundle.getLong("ReceivedScreenerId");
				 if(id != 0L)
				 {
					 boolean isEdited = bundle.getBoolean("ReceivedScreenerIsEdited");
					 ScreenerCriteriaInternal criteria = new ScreenerCriteriaInternal(new JSONObject(bundle.getString("ReceivedScreener")));
					  
					 // Drops cached low, high and input values for this criterion so the row shows
					 // the received values; for criteria id 42 the removed keys are "42_low",
					 // "42_high" and "42_input".
					 adapter.getChangeData().remove(criteria.getCriteriaId() + "_low");
					 adapter.getChangeData().remove(criteria.getCriteriaId() + "_high");
					 adapter.getChangeData().remove(criteria.getCriteriaId() + "_input");
					 
					 if(isEdited)
					 {
						 // Matches on the id from the extras; if no element matches, nothing is
						 // replaced, but setEditedCriteriaId is still called.
						 for(int i = 0; i < criterias.size(); i++)
						 {
							 if(criterias.get(i).getCriteriaId() == id)
							 {
								 criterias.setElementAt(criteria, i);
								 break;
							 }
						 }
						 adapter.setEditedCriteriaId(criteria.getCriteriaId());						 
					 }
					 else
					 {
						 // New criteria are appended at the end with no duplicate check, so adding
						 // the same criterion twice gives two rows.
						 criterias.add(criteria);
					 }
					 adapter.notifyDataSetChanged();
					 sdAdapter.notifyDataSetChanged();
				 } 
			}
			catch(JSONException ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * List of criteria handed to the adapter at construction; the receivers, clear, load and reset
	 * all change it and then call notifyDataSetChanged.
	 */
	Vector<ScreenerCriteriaInternal> criterias = new Vector<ScreenerCriteriaInternal>();
	
	
	/**
	 * Hides the soft keyboard from whichever view has focus and clears focus in the adapter rows;
	 * any exception, such as a null focused view, is swallowed, so calling it with nothing focused
	 * does nothing.
	 */
	public void dismisskeyboard()
	{
		try{
			
			
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		adapter.removeAllfocus();
		}
		catch(Exception ex)
		{
			
		}
		
	}	
	
	
	/**
	 * Opens the criteria menu screen without a request code, so nothing comes back through
	 * handleIntent.
	 */
	private OnClickListener addCriteriaClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(getActivity(), ScreenerMenuActivity.class);
			
			getActivity().startActivity(in);

		}
	};	
	
	/**
	 * Refuses to run while isLoading. Otherwise it builds the URL form of the criteria and starts
	 * the result screen with the filter JSON string and the comma-separated market keys. A null
	 * array means getCriteriaArray already showed its error toast.
	 */
	private OnClickListener applyClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isLoading)
			{
			showToast("Please wait while data loading.");	
			}
			else
			{
			JSONArray appliedArray = getAppliedCriteriaArray();
			if(appliedArray == null)
			{
				return;
			}
			Intent in = new Intent(getActivity(), ScreenerResultActivity.class);
			in.putExtra("filter", appliedArray.toString());  
			in.putExtra("markets", getMarketArray());
			getActivity().startActivity(in); 		
			}
			
		}
	};	
	
	
	 
	
	/**
	 * Name field of the save dialog currently built; the positive button and makeNewScreener read
	 * it, so makeNewScreener is valid only after saveClick has set it.
	 */
	EditText edScreener = null; 
	/**
	 * Without the stocks-screener upgrade this opens PurchaseActivity flagged isForScreener; with
	 * it, a name dialog whose button reads "Save" for a loaded screener and "Create" otherwise.
	 */
	private OnClickListener saveClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					getActivity());

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dismisskeyboard(edScreener);
						}
					});

			alert.setPositiveButton(isSavedScreener() ? "Save" : "Create",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {								
								
							
							String screenerName = edScreener.getText().toString().trim();
							dismisskeyboard(edScreener);
							// An unchanged trimmed name on a saved screener updates it in place
							// with the saved-form criteria and the current market. Any other name
							// creates a new screener, after the empty and duplicate checks. For
							// example, with "Growth" loaded, typing "Growth" updates it, while
							// typing "Growth2" adds "Growth2" and leaves "Growth" as it was.
							if(isSavedScreener() && edScreener.getText().toString().trim().contentEquals(currSelectedScreener.getName()))
							{
								ScreenerInternal screener = BarchartServicesScreener.updateScreener(currSelectedScreener.getId(), getSavedCriteriaArray(),
										adapter.getMarket() );
								loadScreener(screener); 
								showToast("Screener save successfully");																			
							}
							else
							{
									if(TextUtils.isEmpty(screenerName))
									{
										showToast("Screener name should not be empty");
									}
									else if(BarchartServicesScreener.isScreenerNameExists(screenerName))
									{
										showToast("This screener already exists. Please choose another name.");
									}
									else
									{
										JSONObject obj = makeNewScreener();
										ScreenerInternal screener = BarchartServicesScreener.addScreener(obj);											
										// The new screener is loaded right away, so the editor
										// switches to the saved state and its id.
										loadScreener(screener);
										showToast("Screener save successfully");
									}
							}
							
						}
					});

			alert.setTitle("Screener Name:");
			alert.setCancelable(false);
			
			
			 // Reuses the watchlist-name layout; for a saved screener the field is prefilled with
			 // its name and the cursor is placed at the end.
			 View watchview = getActivity().getLayoutInflater().inflate(R.layout.alert_watchlistname, null);	 
			 edScreener  = (EditText)watchview.findViewById(R.id.edWatchName);
			 if(isSavedScreener)
				{
				 edScreener.setText(currSelectedScreener.getName());
				}
			 edScreener.setSelection(edScreener.length());
			 alert.setView(watchview);
			alert.create().show();
			edScreener.requestFocus();
			InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard together with the dialog; the Cancel and Save
			// handlers hide it again through dismisskeyboard(edScreener).
			imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					
						
			}else {
				Intent in = new Intent(getActivity(),
						PurchaseActivity.class);
				in.putExtra("isForScreener",true);
				startActivity(in);
			}
			
		}
	};	
	
	/**
	 * After confirmation it empties the criteria but keeps the saved state and
	 * currSelectedScreener, so saving afterwards under the same name updates that screener with no
	 * criteria.
	 */
	private OnClickListener clearClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			 AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			 
			 alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					 					  
					 }
					});	

					alert.setPositiveButton("Clear",new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
							criterias.clear();
							adapter.notifyDataSetChanged();
							sdAdapter.notifyDataSetChanged();
							}
					});
					
					alert.setTitle("Clear Screener");
					alert.setMessage("Are you sure you would like to clear all criteria from your screener?");
					alert.setCancelable(false);	 
					
					
					alert.create().show();
			
						
		}
	};		
	
	/**
	 * Request code 111 is the saved-screener case in handleIntent, which loads the chosen id.
	 */
	private OnClickListener savedScreenerClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(getActivity(), ScreenerSelectScreenerActivity.class);			
			getActivity().startActivityForResult(in, 111);			
		}
	};
	
	/**
	 * Sends the current market JSON array as a string; the new selection comes back under request
	 * code 110.
	 */
	private OnClickListener selectMarketClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(getActivity(), ScreenerSelectMarketActivity.class);
			in.putExtra("market" , adapter.getMarket().toString());
			getActivity().startActivityForResult(in, 110);
			
		}
	};	
	
	
	/**
	 * Ignores taps while a swipe dismissal is pending and on rows whose TagData tag is not a
	 * criterion. Otherwise it opens the editor activity for the criterion's type, passing the type
	 * definition as screener_data and the current values as SCREENER_SAVED_DATA.
	 */
	private OnItemClickListener onItemClick = new OnItemClickListener() { 
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			if( sdAdapter != null && sdAdapter.getSwipeDismissTouchListner().getmPendingDismisses().size() <= 0 && (view.getTag(R.string.TagData) instanceof BaseScreenerCriteriaInternal))
			{
				if(adapter != null)
					adapter.notifyDataSetChanged();
				BaseScreenerCriteriaInternal criteria = ((BaseScreenerCriteriaInternal)view.getTag(R.string.TagData));
				Intent in = BaseStocksScreenerActivity.getScreener_Intent(criteria.getCriteriaType(), getActivity());
				if(in != null)
				{
					in.putExtra("screener_data" , BarchartServicesScreener.getCriteriaObject(criteria.getJSONObject(),getActivity()).toString());
					// addCachedData merges typed but unapplied low, high or input values, so the
					// editor opens with what the row shows.
					in.putExtra("SCREENER_SAVED_DATA" , addCachedData(criteria).toString());
					startActivity(in);
				}
			}
		}
	}; 	
	
	/**
	 * On every scroll state change, including when scrolling stops, validates the adapter's typed
	 * data and hides the keyboard.
	 */
	private OnScrollListener onScroll = new OnScrollListener() {		 
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			adapter.validateData();
			dismisskeyboard();
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						
		}
	};
	
	/**
	 * After confirmation, initializeControls(false) resets to the default criterion with fresh
	 * adapters and does not register the receivers again.
	 */
	private OnClickListener newScreenerClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Create a New Screener:");
			builder.setMessage("Creating a new screener will clear all current criteria. Are you sure you want to continue?");
			
			builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					initializeControls(false);
					
				}
			});
			
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}
			});
			
			builder.create().show();
			
		}
	};		
	
	/**
	 * Reacts only to "barchartinapp" broadcasts that carry the ad_removal_new extra key.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	if(intent.getExtras() != null && intent.getExtras().containsKey("ad_removal_new"))
	    	{
	    		refreshAds();
	    	}
	    }
	};	  
	
	/**
	 * Links the remove-ad text to the purchase screen and hides the ad layout once the ad upgrade
	 * is owned; it never shows the layout again.
	 */
	public void refreshAds()
	{
			 TextView txt = (TextView)mainView.findViewById(R.id.txtRemoveAd);
			 txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 Intent in = new Intent(getActivity(), PurchaseActivity.class);
					 getActivity().startActivity(in);
					
				}
			});
			
			if(BarchartServices.isAdvertUpgrade())
			{
				mainView.findViewById(R.id.layAdmob).setVisibility(View.GONE);
			}			
	}
	
	/**
	 * Inflates with no parent, then runs initializeControls(true), which registers the two
	 * screener receivers; the ad receiver is registered here. onDestroyView unregisters all three.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_edit_screener_criteria,
				null);
		
		
		initializeControls(true);	
		refreshAds();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				  new IntentFilter("barchartinapp"));			
		BarchartServices.addNewPageViews(getActivity());
		return mainView;				
	}

	
	private void setHeader(String headerText) {		
		txtHeader.setText(headerText);
	}	
	
	/**
	 * Hides the keyboard opened for the given field, such as the save-dialog name box; exceptions
	 * are swallowed.
	 */
	void dismisskeyboard(EditText myEditText)
	{
		try{
    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);		       
		imm.hideSoftInputFromWindow(myEditText.getWindowToken(),0);	
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Starts from the store's new-screener object for the trimmed dialog name and adds "criteria"
	 * in saved form and the "market" array; a JSONException is ignored, so the object may lack
	 * those keys.
	 */
	public JSONObject makeNewScreener() {
		JSONObject obj = BarchartServicesScreener.makeNewScreener(edScreener.getText().toString().trim());
		try {
			obj.put("criteria",getSavedCriteriaArray());
			obj.put("market", adapter.getMarket());
		} catch (JSONException e) {}
		return obj;
	}

	/**
	 * Joins the key of each market entry with commas in array order. For example, entries with
	 * keys "k1" and "k2" give "k1,k2", and an empty array gives "". A JSONException on any entry
	 * returns "".
	 */
	public String getMarketArray() {
		String s;
		try {
			JSONArray array = adapter.getMarket();
			s = "";
			KeyValue dummy;
			Vector<KeyValue> markets = new Vector<KeyValue>(array.length());
			for(int i = 0 ;i < array.length(); i++)
			{
				dummy = new KeyValue(array.getJSONObject(i));
				markets.add(dummy);
			}
			
			
			
			for(KeyValue currMarket : markets) {
				if (s.length() == 0) {
					s = currMarket.getKey();
				} else {
					s += "," + currMarket.getKey();
				}
			}
		} catch (JSONException e) {
			s = "";
		}
		return s;
	}

	/**
	 * URL form, used to request screener results.
	 */
	public JSONArray getAppliedCriteriaArray() {
		return getCriteriaArray(true);
	}

	/**
	 * Full JSON form, used when storing a screener.
	 */
	public JSONArray getSavedCriteriaArray() {
		return getCriteriaArray(false);
	}

	/**
	 * For each criterion in list order, builds a typed object from its JSON. For compare, dropdown
	 * and slider it then overlays cached low/high values, and for input the cached text, before
	 * adding the URL or full form. Checkbox types have no overlay. A type with no case adds
	 * nothing.
	 */
	public  JSONArray getCriteriaArray(boolean isForUrl) {
		JSONArray criteriaArray = new JSONArray();
		
			for(BaseScreenerCriteriaInternal  currCriteria : criterias)
			{
			switch(currCriteria.getCriteriaType())
			{
			case COMPARE:
				StocksScreenerCompareInternal criteriaCompare = new StocksScreenerCompareInternal(currCriteria.getJSONObject());
					
				if(adapter.getChangeData().containsKey(criteriaCompare.getLowId()))
				{
					criteriaCompare.setLow(adapter.getChangeData().get(criteriaCompare.getLowId()));
				}
				
				if(adapter.getChangeData().containsKey(criteriaCompare.getHighId()))
				{
					criteriaCompare.setHigh(adapter.getChangeData().get(criteriaCompare.getHighId()));
				}
				
				if(isForUrl)
				{
					criteriaArray.put(criteriaCompare.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaCompare.getJSONObject());
				}
				
				break;
					
				
			case DROPDOWN :
				StocksScreenerDropdownInternal criteriaDropdown = new StocksScreenerDropdownInternal(currCriteria.getJSONObject());
					
				if(adapter.getChangeData().containsKey(criteriaDropdown.getLowId()))
				{
					criteriaDropdown.setLow(adapter.getChangeData().get(criteriaDropdown.getLowId()));
				}
				
				if(adapter.getChangeData().containsKey(criteriaDropdown.getHighId()))
				{
					criteriaDropdown.setHigh(adapter.getChangeData().get(criteriaDropdown.getHighId()));
				}
	
				if(isForUrl)
				{
					criteriaArray.put(criteriaDropdown.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaDropdown.getJSONObject());
				}
						
				break;
					
				
			case SLIDER:
				StocksScreenerSliderInternal criteriaSlider = new StocksScreenerSliderInternal(currCriteria.getJSONObject());
	
				if(adapter.getChangeData().containsKey(criteriaSlider.getLowId()))
				{
					criteriaSlider.setLow(adapter.getChangeData().get(criteriaSlider.getLowId()));
				}
				
				if(adapter.getChangeData().containsKey(criteriaSlider.getHighId()))
				{
					criteriaSlider.setHigh(adapter.getChangeData().get(criteriaSlider.getHighId()));
				}
	
				if(isForUrl)
				{
					criteriaArray.put(criteriaSlider.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaSlider.getJSONObject());
				}
				
				break;
					
				
			case INPUT:
	
				StocksScreenerinputInternal criteriaInput = new StocksScreenerinputInternal(currCriteria.getJSONObject());					
				if(adapter.getChangeData().containsKey(criteriaInput.getInputId()))
				{
					criteriaInput.setInputText(adapter.getChangeData().get(criteriaInput.getInputId()));
				}
				if(isForUrl)
				{
					criteriaArray.put(criteriaInput.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaInput.getJSONObject());
				}
					
	
				break;
			case CHECKBOX:
	
				StocksScreenerCheckboxInternal  criteriaCheckbox = new StocksScreenerCheckboxInternal(currCriteria.getJSONObject());
	
				if(isForUrl)
				{
					criteriaArray.put(criteriaCheckbox.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaCheckbox.getJSONObject());
				}
	
	
				break;
			case CHECKBOX_DYNAMIC:
	
				StocksScreenerDynamicCheckboxInternal  criteriaDyCheckbox = new StocksScreenerDynamicCheckboxInternal(currCriteria.getJSONObject());
	
				if(isForUrl)
				{
					criteriaArray.put(criteriaDyCheckbox.getJSONObjectforUrl());					
				}
				else
				{
					criteriaArray.put(criteriaDyCheckbox.getJSONObject());
				}
				break;
			case UNDEFINED:
				// an unknown criteria type invalidates the whole array
				showToast("Error occured");
				// Entries collected for earlier criteria are discarded too; callers treat null as
				// abort.
				criteriaArray = null;
				return criteriaArray;
		
			}
			
			}
		return criteriaArray;
	}

	/**
	 * Applies the same cached-value overlay as getCriteriaArray to one criterion and returns its
	 * full JSON form; checkbox, dynamic checkbox and undefined types fall to default and return
	 * their JSON unchanged.
	 */
	public  JSONObject addCachedData(BaseScreenerCriteriaInternal currCriteria) {
		JSONObject jsonObject = null;
		switch(currCriteria.getCriteriaType())
		{
		case COMPARE:
			StocksScreenerCompareInternal  criteriaCompare = new StocksScreenerCompareInternal(currCriteria.getJSONObject());
				
			if(adapter.getChangeData().containsKey(criteriaCompare.getLowId()))
			{
				criteriaCompare.setLow(adapter.getChangeData().get(criteriaCompare.getLowId()));
			}
			
			if(adapter.getChangeData().containsKey(criteriaCompare.getHighId()))
			{
				criteriaCompare.setHigh(adapter.getChangeData().get(criteriaCompare.getHighId()));
			}
			
			jsonObject = criteriaCompare.getJSONObject();
			
			break;
				
		case DROPDOWN:
			
			StocksScreenerDropdownInternal criteriaDropdown = new StocksScreenerDropdownInternal(currCriteria.getJSONObject());
				
			if(adapter.getChangeData().containsKey(criteriaDropdown.getLowId()))
			{
				criteriaDropdown.setLow(adapter.getChangeData().get(criteriaDropdown.getLowId()));
			}
			
			if(adapter.getChangeData().containsKey(criteriaDropdown.getHighId()))
			{
				criteriaDropdown.setHigh(adapter.getChangeData().get(criteriaDropdown.getHighId()));
			}

			jsonObject = criteriaDropdown.getJSONObject();
		 				
			break;
				
			
		case SLIDER:
			
			
			StocksScreenerSliderInternal  criteriaSlider = new StocksScreenerSliderInternal(currCriteria.getJSONObject());
			
			if(adapter.getChangeData().containsKey(criteriaSlider.getLowId()))
			{
				criteriaSlider.setLow(adapter.getChangeData().get(criteriaSlider.getLowId()));
			}
			
			if(adapter.getChangeData().containsKey(criteriaSlider.getHighId()))
			{
				criteriaSlider.setHigh(adapter.getChangeData().get(criteriaSlider.getHighId()));
			}

			jsonObject = criteriaSlider.getJSONObject();
			
			break;
				
			
		case INPUT:

			StocksScreenerinputInternal criteriaInput = new StocksScreenerinputInternal(currCriteria.getJSONObject());
			if(adapter.getChangeData().containsKey(criteriaInput.getInputId()))
			{
				criteriaInput.setInputText(adapter.getChangeData().get(criteriaInput.getInputId()));
			}
			jsonObject = criteriaInput.getJSONObject();
			

			break;
			default:
		jsonObject = currCriteria.getJSONObject();	
			break;
		}
		return jsonObject;
	}

	

	/**
	 * Resets to an unsaved screener with only the default criterion and rebinds the header and
	 * buttons. It creates a new adapter and swipe adapter, so the previous change-data cache is
	 * dropped. The screener receivers are registered only on the first call, so later resets do
	 * not register them again.
	 */
	private void initializeControls(boolean isFirstTime) {
		
		setIsSavedScreener(false); 
		currSelectedScreener = null;
		criterias.clear();
		
		lstCriteria = (ListView) mainView.findViewById(R.id.lstCriteria);
		txtHeader = (TextView) mainView.findViewById(R.id.txtHeader);
		
		mainView.findViewById(R.id.btn_menu).setOnClickListener(menuClick);	
		
		imgNewScreener = (ImageView) mainView.findViewById(R.id.imgNewScreener);
		imgNewScreener.setOnClickListener(newScreenerClick);	
		
		setHeader("Stock Screener");
		if(isFirstTime)
		{
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mScreenerReceiver,
				new IntentFilter("barchartscreener"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mScreenerUpdateReceiver,  
				new IntentFilter("barchartscreenermodify"));
		}
		criterias.add(BarchartServicesScreener.GetDefaultcriteria());
		adapter  = new CriteriaEditAdapter(this,getActivity(), criterias,
				null);		
				
		sdAdapter = new SwipeDismissAdapter(adapter, this); 
		sdAdapter.setAbsListView(lstCriteria);
		  
		sdAdapter.getSwipeDismissTouchListner().addEditTextIds(R.id.edHighValue, R.id.edLowValue, R.id.edInput); 
		// Hides the keyboard when a swipe may begin and allows swiping only on rows tagged with a
		// criterion.
		sdAdapter.getSwipeDismissTouchListner().setBeforeSwipeListner(new OnBeforeStartSwipe() {
			
			@Override
			public boolean shouldEnableSwipe(int position , View view) {
				dismisskeyboard();
				if(view.getTag(R.string.TagData) instanceof BaseScreenerCriteriaInternal)
				{
					return true;
				}
				else
				{
					return false;
				}
				
				
			}
		});
		// The adapter gets the same touch listener so its rows cooperate with swipe handling.
		adapter.setTouchListner(sdAdapter.getSwipeDismissTouchListner());
		lstCriteria.setAdapter(adapter);
		lstCriteria.setOnItemClickListener(onItemClick);
		// Lets the EditTexts inside rows take focus.
		lstCriteria.setItemsCanFocus(true);
		lstCriteria.setOnScrollListener(onScroll);		
		

	}

	/**
	 * Acts only on RESULT_OK. Code 110 passes the new market JSON string to the adapter, code 111
	 * loads the saved screener with the returned id, and any other code is ignored.
	 */
	public void handleIntent(int requestCode, int resultCode, Intent in) {
		if (resultCode == Activity.RESULT_OK) {
			// 110: market selection result, 111: saved screener selection result
			switch (requestCode) {

			case 110:
				String str = in.getExtras().getString("market");				
				adapter.setMarket(str);
				break;
			case 111:
				long currScreenerId = in.getExtras().getLong("id");
				loadScreener(currScreenerId);
				setIsSavedScreener(true);
				break;								

			}

		}
	}

	@Override
	public void onCountryChange(BarchartServices.STOCK_COUNTRY currCountry) {
	}

	
	
	/**
	 * Hides the keyboard before dispatching by view id; id -1 (View.NO_ID) is handled as a row
	 * tap, and any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		dismisskeyboard();
		
		switch (v.getId()) {
			case R.id.laySelectMarket: selectMarketClick.onClick(v); break;		
			case R.id.laySavedScreeners: savedScreenerClick.onClick(v); break;
			case R.id.txtAddCriteria: addCriteriaClick.onClick(v); break;
			case R.id.imgApply: applyClick.onClick(v); break;
			case R.id.imgSave: saveClick.onClick(v); break;
			// The null parent and zero position and id are harmless because onItemClick reads only
			// the view's tag.
			case -1: onItemClick.onItemClick(null,v,0,0); break;			
		}

	}
	
	/**
	 * Looks the screener up in the store by id and loads it.
	 */
	public void loadScreener(long screenerId) {
		loadScreener(BarchartServicesScreener.getScreener(screenerId));
	}

	/**
	 * Marks the screener as saved and replaces the criteria with the screener's own. It clears the
	 * adapter's input cache so earlier typed values do not overlay the loaded ones, refreshes both
	 * adapters, then applies the screener's market.
	 */
	public void loadScreener(ScreenerInternal screener) {
		
		setIsSavedScreener(true);
		currSelectedScreener = screener;
		criterias.clear(); 
		criterias.addAll(screener.getCriterias());
		adapter.clearSavedInputCache();
		adapter.notifyDataSetChanged();
		sdAdapter.notifyDataSetChanged();
		adapter.setMarket(screener.getMarketArray().toString());
		
		
	}
	
	public void setIsSavedScreener(boolean isSavedScreener) {
		this.isSavedScreener = isSavedScreener;
	}
	
	public boolean isSavedScreener() {
		return isSavedScreener;
	}
	
	/**
	 * Unregisters all three receivers from onCreateView and the first initializeControls.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mScreenerUpdateReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mScreenerReceiver);
	}	
	
	

	
	/**
	 * Positions arrive in descending order, so removing the highest first keeps lower indexes
	 * valid. For [5, 2], removing 5 leaves 2 in place; removing in ascending order would have
	 * shifted 5 to 4.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
		
		 
		for(int position : reverseSortedPositions )
		 {
			adapter.remove(adapter.getItem(position));
		 }
		 
		dismisskeyboard();
		adapter.notifyDataSetChanged();
		sdAdapter.notifyDataSetChanged();
	
		
	}


	/**
	 * Returns an empty string while no saved screener is loaded.
	 */
	public String getScreenerName() {		
		return currSelectedScreener != null ? currSelectedScreener.getName() : "";
	}	
	

}

/*
 * Shows the opinion signals for the symbol in the "watchdata" argument, fetched through
 * GetBarChartOpinionApiCall. onCreateView builds a blank parent layout, finds its content and
 * error layouts, and calls onCountryChange. That method either runs a new call or hands the cached
 * call to the listener, and results come back through onCompleteService. onCompleteService keeps
 * the first Opinion and shows either the error layout or the content. initializeView then loads
 * the headers off the main thread, attaches contentView and calls displayData, so onCreateView
 * must run before any completion.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.Opinion;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetBarChartOpinionApiCall;
import com.lorviro.app.service.library.Response;
import com.lorviro.app.service.library.Servicable;

public class OpinionsDetailFragment extends BaseDetailFragment {

	private LayoutInflater inflater;
	private View parentView;
	/**
	 * Set either by setService or by onCountryChange; its symbol and data decide whether
	 * onCountryChange can reuse it.
	 */
	public GetBarChartOpinionApiCall service;
	View contentView;
	private ScrollView scrView;
	/**
	 * Holds the first Opinion of the last call that returned any; a later empty result leaves the
	 * previous value in place.
	 */
	Opinion opinionData;
	private WatchData watchData;
	private View errorAlertLayout;
	private View layoutContent;

	@Override
	public void setService(Object serviceObject) {
		// Any other service type fails here with ClassCastException.
		service = (GetBarChartOpinionApiCall) serviceObject;
	}

	public OpinionsDetailFragment(Activity activity) {
		super(activity);
	}

	@Override
	public void onCompleteService(Servicable<?> serviceCall) {
		// Pairs with the showProgress call in onCountryChange.
		dismissProgress(getParentView());
		GetBarChartOpinionApiCall call = (GetBarChartOpinionApiCall) serviceCall;
        // Only element 0 is used; a null or empty list leaves opinionData unchanged.
        if(call.getData() != null && call.getData().size()>0){
    		opinionData = call.getData().get(0);
        }
		// Exactly one of the error and content layouts is left visible.
		if(!isDataAvailable(serviceCall.getResponse(), opinionData)){
			errorAlertLayout.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.GONE);
		}else{
			layoutContent.setVisibility(View.VISIBLE);
			errorAlertLayout.setVisibility(View.GONE);
			initializeView();
		}
	}

	private boolean isDataAvailable(Response response, Opinion data) {
		// All four must hold. For example, HTTP 200 with a valid response but isDisplay() false
		// still returns false and shows the error layout.
		if (!response.isValid() || response.getHttpCode() != 200 || data == null || !data.isDisplay()) {
			return false;
		}else{
			return true;
		}
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		// Builds the views only on a fresh start or when the bundle lacks "isAfterSaved";
		// otherwise the previously stored parent view is returned as is.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
		this.inflater = inflater;
		watchData = (WatchData) getArguments().getSerializable("watchdata");
        // Inflated with a null root so it is not attached to the container; onCreateView returns
        // it instead.
        setParentView(inflater.inflate(R.layout.full_detail_blank, null));
        loadDateHeader(false, "Barchart Opinion", getParentView());
        
        // Inflated separately and attached to layoutContent only once data has arrived, in
        // initializeView.
        contentView = inflater.inflate(R.layout.full_opinion, null);
        layoutContent = getParentView().findViewById(R.id.layoutContent);
        errorAlertLayout = getParentView().findViewById(R.id.errorAlertLayout);
        scrView = (ScrollView) contentView.findViewById(R.id.scrView);
        // Starts or reuses the data request every time the views are built.
        onCountryChange();
		}
		return getParentView();	
	}
	

	/**
	 * Each run adds contentView to layoutContent unless it already has a parent, since addView
	 * rejects a view that already has one.
	 */
	private void initializeView() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			// Progress shows again while the section headers load.
			protected void onPreExecute() {
				showProgress(getParentView());
			};

			@Override
			protected Void doInBackground(Void... params) {

                // These header and subsection calls run on the background thread, before
                // contentView is attached.
                loadDateHeader(false,"Barchart Opinion",contentView);
                loadSubsection(true,"Composite Indicators","Signal",contentView,R.id.sectionCI);
                loadSubsection(true,"Short Term Indicators","Signal",contentView,R.id.sectionSTI);
                loadSubsection(true,"Medium Term Indicators","Signal",contentView,R.id.sectionMTI);
                loadSubsection(true,"Long Term Indicators","Signal",contentView,R.id.sectionLTI);

                return null;
			
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress(getParentView());
		        if (contentView.getParent() == null) {
		            ((ViewGroup)getParentView().findViewById(R.id.layoutContent)).addView(contentView);
		        }
		        // Runs on the main thread after attaching, so the lookups in displayData find
		        // views inside contentView.
		        displayData();
			}
		};
		asyncTask.execute((Void)null);
	}
	
	/**
	 * Returns the parent layout, not contentView.
	 */
	@Override
	public View getContentView(){ return this.getParentView(); };
	

	/**
	 * Needs a non-null opinionData, which the check in onCompleteService ensures before
	 * initializeView runs. The short, medium and long groups each set indicator signals, an
	 * average volume and a summary line. A summary is colored only for the exact, case-sensitive
	 * "Sell" or "Buy". For example, "buy" falls through to black.
	 */
	void displayData() {
		
		setSignal(R.id.txtTrendSpotter,R.id.txtTrendSpotterBackground,
				opinionData.getTrend_spotter());
		setSignal(R.id.txt_20_day_ma_vs_price,R.id.txt_20_day_ma_vs_priceBackground,
				opinionData.getD_20_mv_avg_vs_price());
		setSignal(R.id.txt_20_50_day_macd,R.id.txt_20_50_day_macdBackground,
				opinionData.getD_20_50_macd_oscillator());
		setSignal(R.id.txt_20_100_day_macd,R.id.txt_20_100_day_macdBackground,
				opinionData.getD_20_100_macd_oscillator());
		setSignal(R.id.txt_20_200_day_macd,R.id.txt_20_200_day_macdBackground,
				opinionData.getD_20_200_macd_oscillator());
		((TextView)contentView.findViewById(R.id.txt_20_day_avg_vol)).setText(opinionData.getD_20_avg_volume());
		TextView txtShortTermAvg = ((TextView)contentView.findViewById(R.id.txt_short_term_avg));
		// getSignal returns its argument unchanged, so a percent "80%" with the signal "Buy" shows
		// "80% Buy" in the positive color.
		txtShortTermAvg.setText(opinionData.getShort_term_percent()+" "+getSignal(opinionData.getShort_term_signal()));
		if(opinionData.getShort_term_signal().equals("Sell")) {
			txtShortTermAvg.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
		}else if (opinionData.getShort_term_signal().equals("Buy")) {
			txtShortTermAvg.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
		}else
			txtShortTermAvg.setTextColor(Color.BLACK);
	
		
		setSignal(R.id.txt_50_day_ma_vs_price,R.id.txt_50_day_ma_vs_priceBackground,
				opinionData.getD_50_mv_avg_vs_price());
		setSignal(R.id.txt_50_100_day_macd,R.id.txt_50_100_day_macdBackground,
				opinionData.getD_50_100_macd_oscillator());
		setSignal(R.id.txt_50_150_day_macd,R.id.txt_50_150_day_macdBackground,
				opinionData.getD_50_150_macd_oscillator());
		setSignal(R.id.txt_50_200_day_macd,R.id.txt_50_200_day_macdBackground,
				opinionData.getD_50_200_macd_oscillator());
		((TextView)contentView.findViewById(R.id.txt_50_day_avg_vol)).setText(opinionData.getD_50_avg_volume());
		TextView txtMediumTermAvg = ((TextView)contentView.findViewById(R.id.txt_medium_term_avg));
		txtMediumTermAvg.setText(opinionData.getMedium_term_percent()+" "+getSignal(opinionData.getMedium_term_signal()));
		if(opinionData.getMedium_term_signal().equals("Sell")) {
			txtMediumTermAvg.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
		}else if (opinionData.getMedium_term_signal().equals("Buy")) {
			txtMediumTermAvg.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
		}else
			txtMediumTermAvg.setTextColor(Color.BLACK);
		
		
		
		setSignal(R.id.txt_100_day_ma_vs_price,R.id.txt_100_day_ma_vs_priceBackground,
				opinionData.getD_100_mv_avg_vs_price());
		setSignal(R.id.txt_150_day_ma_vs_price,R.id.txt_150_day_ma_vs_priceBackground,
				opinionData.getD_150_mv_avg_vs_price());
		setSignal(R.id.txt_200_day_ma_vs_price,R.id.txt_200_day_ma_vs_priceBackground,
				opinionData.getD_200_mv_avg_vs_price());
		setSignal(R.id.txt_100_200_day_macd,R.id.txt_100_200_day_macdBackground,
				opinionData.getD_100_200_macd_oscillator());
		((TextView)contentView.findViewById(R.id.txt_100_day_avg_vol)).setText(opinionData.getD_100_avg_volume());
		TextView txtLongTermAvg = ((TextView)contentView.findViewById(R.id.txt_long_term_avg));
		txtLongTermAvg.setText(opinionData.getLong_term_percent()+" "+getSignal(opinionData.getLong_term_signal()));
		if(opinionData.getLong_term_signal().equals("Sell")) {
			txtLongTermAvg.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
		}else if (opinionData.getLong_term_signal().equals("Buy")) {
			txtLongTermAvg.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
		}else
			txtLongTermAvg.setTextColor(Color.BLACK);

		// The overall line follows the same Sell/Buy/black rule as the three groups.
		TextView txtOverallAvg = ((TextView)contentView.findViewById(R.id.txt_overall_avg));
		txtOverallAvg.setText(opinionData.getOverall_avg_percent()+" "+getSignal(opinionData
				.getOverall_avg_signal()));
		if(opinionData.getOverall_avg_signal().equals("Sell")) {
			txtOverallAvg.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
		}else if (opinionData.getOverall_avg_signal().equals("Buy")) {
			txtOverallAvg.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
		}else 
			txtOverallAvg.setTextColor(Color.BLACK);
		
		((TextView)contentView.findViewById(R.id.txt_price)).setText(opinionData.getPrice());
		((TextView)contentView.findViewById(R.id.txt_support)).setText(opinionData.getSupport());
		((TextView)contentView.findViewById(R.id.txt_pivot_point)).setText(opinionData.getPivotpoint());
		((TextView)contentView.findViewById(R.id.txt_resistance)).setText(opinionData.getResistance());
	}
	

	/**
	 * Matches case-insensitively and writes the upper-case label plus a matching background. A
	 * value other than buy, hold or sell leaves both views as they were, and a null val throws
	 * NullPointerException.
	 */
	void setSignal(int id,int background,String val) {
		TextView txtView = (TextView)contentView.findViewById(id);
		TextView txtViewBg = ((TextView)contentView.findViewById(background));
		if(val.equalsIgnoreCase("BUY")) {
			txtView.setText("BUY");
			txtViewBg.setBackgroundResource(R.drawable.green_opinion);
		} else if(val.equalsIgnoreCase("HOLD")) {
			txtView.setText("HOLD");
			txtViewBg.setBackgroundResource(R.drawable.hold_opinion);
		} else if(val.equalsIgnoreCase("SELL")) {
			txtView.setText("SELL");
			txtViewBg.setBackgroundResource(R.drawable.red_opinion);
		} 
	}
	
    @Override
	void onCountryChange(){
    	showProgress(getParentView());
    	// Reuses the existing call only if it exists, its symbol matches case-insensitively and it
    	// already holds data; otherwise a new call is built with symbol and view=full.
    	if(service == null || !watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) || service.getData() == null){
			service = new GetBarChartOpinionApiCall(watchData.getSymbol());
	        service.addParams("symbol", watchData.getSymbol());			
	        service.addParams("view", "full");
	        runService(service);
    	}else{
			// The cached call goes straight to the listener without a network run; the progress
			// shown above is dismissed in onCompleteService.
			getListener().onComplete(service);
    	}
    }
	
	@Override
	protected Servicable<?>[] getRunningServices() {
		// The array's single element is null before the first service is set or created.
		return new Servicable<?>[] {service};
	}
    
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	@Override
	public View getParentView(){
		return parentView;
	}
	
	

	/**
	 * Identity mapping; the summary text shows the raw signal string.
	 */
	String getSignal(String o) {
	 return o;
	}
	

}

/*
 * Shows a technical-analysis screen for one watched symbol as three fixed tables of text rows.
 * onCreateView reads the WatchData argument, inflates a blank parent layout with a header and
 * calls onCountryChange. That call either hands a cached GetTechnicalAnalysisApiCall with a
 * matching symbol and loaded data to the listener, or builds and runs a new request.
 * onCompleteService keeps the first TechnicalAnalysis from the result, and initializeView inflates
 * the content layout, swaps it into the parent's layoutContent container and has displayData fill
 * the rows. The inflater and watchData saved in onCreateView are used by these later steps, so
 * onCreateView's setup branch has to run first.
 */
package com.lorviro.app.module.watchlist.detail;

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
import com.lorviro.app.model.TechnicalAnalysis;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTechnicalAnalysisApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

public class TechAnalysisDetailFragment extends BaseDetailFragment{
	private ScrollView scrollView;
	private View parentView, contentView;
	/**
	 * The current request. setService replaces it, and onCountryChange reuses it only when its
	 * symbol matches watchData ignoring case and its data is non-null.
	 */
	public GetTechnicalAnalysisApiCall service;
	
	/**
	 * The first element of the last non-empty result. displayData reads every cell from it, so it
	 * must be set before the tables are filled.
	 */
	TechnicalAnalysis techAnalysis;
	
	/**
	 * Read from the "watchdata" argument in onCreateView. Its symbol drives both the cache check
	 * and the request parameters.
	 */
	private WatchData watchData;
	/**
	 * Kept from onCreateView so initializeView can inflate the content layout later. It stays null
	 * until onCreateView has run its setup branch.
	 */
	private LayoutInflater inflater;
	/**
	 * Casts the given object, so anything other than a GetTechnicalAnalysisApiCall throws
	 * ClassCastException.
	 */
	@Override
	public void setService(Object obj) {
		this.service = (GetTechnicalAnalysisApiCall)obj;
	}
	
	/**
	 * The Activity goes straight to BaseDetailFragment's constructor, and this class keeps no
	 * reference of its own.
	 */
	public TechAnalysisDetailFragment(Activity act) {
		super(act);
	}
	
	/**
	 * This always dismisses the progress indicator first. When the data is null or empty the blank
	 * parent view stays as it is, with no content swapped in.
	 */
	public void onCompleteService(Servicable<?> service) {
		dismissProgress(getParentView());
		// The cast assumes the finished call is a GetTechnicalAnalysisApiCall. Only element 0 is
		// shown, and a null or empty list leaves techAnalysis and the screen unchanged.
		ArrayList<TechnicalAnalysis> technicalAnalysises = ((GetTechnicalAnalysisApiCall)service).getData();
		if (technicalAnalysises != null && !technicalAnalysises.isEmpty()) {
    		techAnalysis = technicalAnalysises.get(0);
    		initializeView();
    	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Setup runs only on a fresh start or when the saved bundle lacks the "isAfterSaved" key.
		// Otherwise nothing is inflated or requested, and whatever parentView already holds is
		// returned.
		if(savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			watchData = (WatchData)getArguments().getSerializable("watchdata");
			// The blank layout is the outer shell. Its layoutContent container later receives the
			// tables, and the progress calls act on this view.
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));
			loadDateHeader(false, "Technical Analysis", getParentView());

			// Starts the first load immediately, so the progress indicator is shown as soon as the
			// view is built.
			onCountryChange();
		}	
				
		return getParentView();
	}
	void initializeView() {
		// doInBackground inflates full_tech_analysis and finds the scroll view on AsyncTask's
		// worker thread. onPostExecute, which AsyncTask runs on the UI thread, then swaps that
		// contentView into the parent and fills it. contentView is the field that carries the view
		// between the two steps.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				contentView = inflater.inflate(R.layout.full_tech_analysis, null);
				loadDateHeader(false, "Technical Analysis", contentView);
				
				scrollView = (ScrollView)contentView.findViewById(R.id.scrView);
				
				return null;
			}
			
			// Clearing layoutContent before adding keeps a repeated load from stacking a second
			// copy of the tables under the first.
			@Override
			protected void onPostExecute(Void result) {
				((ViewGroup)(getParentView().findViewById(R.id.layoutContent))).removeAllViews();
				((ViewGroup)(getParentView().findViewById(R.id.layoutContent))).addView(contentView);
				
				displayData(contentView);
			}	
		}.execute((Void)null);			
	}
	
	/**
	 * Returns the outer parent rather than the inflated contentView, so callers get the shell that
	 * the progress calls act on.
	 */
	@Override
	public View getContentView() {
		return getParentView();
	}
	
	/**
	 * Fills three tables from techAnalysis: six moving-average rows (5D to YTD), five stochastic
	 * rows and five strength and volatility rows. Each loop maps its index to a row layout id,
	 * then finds the five txtColumn views inside that row, then picks the getters for that period.
	 * Every layTable id looked up here is expected to exist in the view passed in.
	 */
	void displayData(final View view) {
		
		for (int i=0; i< 6; i++) {
			View tempView = null;
			switch (i) {
			case 0:
				tempView = view.findViewById(R.id.layTable1_1);
				break;
			case 1:
				tempView = view.findViewById(R.id.layTable1_2);
				break;
			case 2:
				tempView = view.findViewById(R.id.layTable1_3);
				break;
			case 3:
				tempView = view.findViewById(R.id.layTable1_4);
				break;
			case 4:
				tempView = view.findViewById(R.id.layTable1_5);
				break;
			case 5:
				tempView = view.findViewById(R.id.layTable1_6);
				break;
			default:
				break;
			}
			
			TextView txtColumn1 = (TextView)tempView.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView)tempView.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView)tempView.findViewById(R.id.txtColumn3);
			// Both change columns start in the positive colour on every pass and are only
			// overridden below, so a value that is neither negative nor N/A keeps that colour.
			txtColumn3.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			TextView txtColumn4 = (TextView)tempView.findViewById(R.id.txtColumn4);
			txtColumn4.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			TextView txtColumn5 = (TextView)tempView.findViewById(R.id.txtColumn5);
			
			 
			switch (i) {
			case 0:
				txtColumn1.setText("5D");
				
				txtColumn2.setText(techAnalysis.getD5_moving_average());
				
				txtColumn3.setText(techAnalysis.getD5_change()); 
				// Colour rule for change cells: a leading minus selects NegativeTextColor, exactly
				// "N/A" selects black, and anything else stays positive. For example, "-0.85"
				// turns negative, "N/A" turns black and "1.20" stays positive. The getter has to
				// return a non-null string, because startsWith is called on it directly.
				if(techAnalysis.getD5_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD5_change().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getD5_pct_change());
				if(techAnalysis.getD5_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD5_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getD5_avg_volume());
				break;
			case 1:
				// Rows 1 to 5 repeat the row-0 pattern with the 20D, 50D, 100D, 200D and YTD
				// getters and the same colour rule.
				txtColumn1.setText("20D");
				txtColumn2.setText(techAnalysis.getD20_moving_average());
				txtColumn3.setText(techAnalysis.getD20_change());
				if(techAnalysis.getD20_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD20_change().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getD20_pct_change());
				if(techAnalysis.getD20_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD20_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getD20_avg_volume());
				break;
			case 2:
				txtColumn1.setText("50D");
				txtColumn2.setText(techAnalysis.getD50_moving_average());
				txtColumn3.setText(techAnalysis.getD50_hange());
				if(techAnalysis.getD50_hange().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD50_hange().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getD50_pct_change());
				if(techAnalysis.getD50_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD50_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getD50_avg_volume());
				break;
			case 3:
				txtColumn1.setText("100D");
				txtColumn2.setText(techAnalysis.getD100_moving_average());
				txtColumn3.setText(techAnalysis.getD100_change());
				if(techAnalysis.getD100_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD100_change().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getD100_pct_change());
				if(techAnalysis.getD100_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD100_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getD100_avg_volume());
				break;
			case 4:
				txtColumn1.setText("200D");
				txtColumn2.setText(techAnalysis.getD200_moving_average());
				txtColumn3.setText(techAnalysis.getD200_change());
				if(techAnalysis.getD200_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD200_change().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getD200_pct_change());
				if(techAnalysis.getD200_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD200_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getD200_avg_volume());
				
				break;
			case 5:
				txtColumn1.setText("YTD");
				txtColumn2.setText(techAnalysis.getYtd_moving_average());
				txtColumn3.setText(techAnalysis.getYtd_change());
				if(techAnalysis.getYtd_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getYtd_change().contentEquals("N/A")) 
					txtColumn3.setTextColor(Color.BLACK);
				
				txtColumn4.setText(techAnalysis.getYtd_pct_change());
				if(techAnalysis.getYtd_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getYtd_pct_change().contentEquals("N/A")) 
					txtColumn4.setTextColor(Color.BLACK);
				
				txtColumn5.setText(techAnalysis.getYtd_avg_volume());
				break;

			default:
				break;
			}

		}
		// Stochastic table: the periods 9D, 14D, 20D, 50D and 100D, with raw, K and D stochastic
		// plus average true range. No colours are set here, so these cells keep the colours from
		// the layout.
		for (int i=0; i<5; i++) {
			View tempView = null;
			switch (i) {
			case 0:
				tempView = view.findViewById(R.id.layTable2_1);
				break;
			case 1:
				tempView = view.findViewById(R.id.layTable2_2);
				break;
			case 2:
				tempView = view.findViewById(R.id.layTable2_3);
				break;
			case 3:
				tempView = view.findViewById(R.id.layTable2_4);
				break;
			case 4:
				tempView = view.findViewById(R.id.layTable2_5);
				break;
			default:
				break;
			}
			
			TextView txtColumn1 = (TextView)tempView.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView)tempView.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView)tempView.findViewById(R.id.txtColumn3);
			TextView txtColumn4 = (TextView)tempView.findViewById(R.id.txtColumn4);
			TextView txtColumn5 = (TextView)tempView.findViewById(R.id.txtColumn5);
			
			switch (i) {
			case 0:
				txtColumn1.setText("9D");
				txtColumn2.setText(techAnalysis.getD9_raw_stochastic());
				txtColumn3.setText(techAnalysis.getD9_k_stochastic());
				txtColumn4.setText(techAnalysis.getD9_d_stochastic());
				txtColumn5.setText(techAnalysis.getD9_avg_true_range());
				break;
			case 1:
				txtColumn1.setText("14D");
				txtColumn2.setText(techAnalysis.getD14_raw_stochastic());
				txtColumn3.setText(techAnalysis.getD14_k_stochastic());
				txtColumn4.setText(techAnalysis.getD14_d_stochastic());
				txtColumn5.setText(techAnalysis.getD14_avg_true_range());
				break;
			case 2:
				txtColumn1.setText("20D");
				txtColumn2.setText(techAnalysis.getD20_raw_stochastic());
				txtColumn3.setText(techAnalysis.getD20_k_stochastic());
				txtColumn4.setText(techAnalysis.getD20_d_stochastic());
				txtColumn5.setText(techAnalysis.getD20_avg_true_range());
				break;
			case 3:
				txtColumn1.setText("50D");
				txtColumn2.setText(techAnalysis.getD50_raw_stochastic());
				txtColumn3.setText(techAnalysis.getD50_k_stochastic());
				txtColumn4.setText(techAnalysis.getD50_d_stochastic());
				txtColumn5.setText(techAnalysis.getD50_avg_true_range());
				break;
			case 4:
				txtColumn1.setText("100D");
				txtColumn2.setText(techAnalysis.getD100_raw_stochastic());
				txtColumn3.setText(techAnalysis.getD100_k_stochastic());
				txtColumn4.setText(techAnalysis.getD100_d_stochastic());
				txtColumn5.setText(techAnalysis.getD100_avg_true_range());
				break;
			default:
				break;
			}

		}
		// Strength table: the same five periods, with relative strength, percent R, historic
		// volatility and the MACD oscillator. Only the oscillator column gets a colour.
		for (int i=0; i<5; i++) {
			View tempView = null;
			switch (i) {
			case 0:
				tempView = view.findViewById(R.id.layTable3_1);
				break;
			case 1:
				tempView = view.findViewById(R.id.layTable3_2);
				break;
			case 2:
				tempView = view.findViewById(R.id.layTable3_3);
				break;
			case 3:
				tempView = view.findViewById(R.id.layTable3_4);
				break;
			case 4:
				tempView = view.findViewById(R.id.layTable3_5);
				break;
			default:
				break;
			}
			
			TextView txtColumn1 = (TextView)tempView.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView)tempView.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView)tempView.findViewById(R.id.txtColumn3);
			TextView txtColumn4 = (TextView)tempView.findViewById(R.id.txtColumn4);
			TextView txtColumn5 = (TextView)tempView.findViewById(R.id.txtColumn5);
			
			// The oscillator is set positive first and switched to negative only on a leading
			// minus. There is no N/A case here, so "N/A" stays positive.
			txtColumn5.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			
			switch (i) {
			case 0:
				txtColumn1.setText("9D");
				txtColumn2.setText(techAnalysis.getD9_relative_strength());
				txtColumn3.setText(techAnalysis.getD9_percent_r());
				txtColumn4.setText(techAnalysis.getD9_historic_volatility());
				txtColumn5.setText(techAnalysis.getD9_macd_oscillator());
				if(techAnalysis.getD9_macd_oscillator().startsWith("-"))
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				break;
			case 1:
				txtColumn1.setText("14D");
				txtColumn2.setText(techAnalysis.getD14_relative_strength());
				txtColumn3.setText(techAnalysis.getD14_percent_r());
				txtColumn4.setText(techAnalysis.getD14_historic_volatility());
				txtColumn5.setText(techAnalysis.getD14_macd_oscillator());
				if(techAnalysis.getD14_macd_oscillator().startsWith("-"))
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				break;
			case 2:
				txtColumn1.setText("20D");
				txtColumn2.setText(techAnalysis.getD20_relative_strength());
				txtColumn3.setText(techAnalysis.getD20_percent_r());
				txtColumn4.setText(techAnalysis.getD20_historic_volatility());
				txtColumn5.setText(techAnalysis.getD20_macd_oscillator());
				if(techAnalysis.getD20_macd_oscillator().startsWith("-"))
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				break;
			case 3:
				txtColumn1.setText("50D");
				txtColumn2.setText(techAnalysis.getD50_relative_strength());
				txtColumn3.setText(techAnalysis.getD50_percent_r());
				txtColumn4.setText(techAnalysis.getD50_historic_volatility());
				txtColumn5.setText(techAnalysis.getD50_macd_oscillator());
				if(techAnalysis.getD50_macd_oscillator().startsWith("-"))
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				break;
			case 4:
				txtColumn1.setText("100D");
				txtColumn2.setText(techAnalysis.getD100_relative_strength());
				txtColumn3.setText(techAnalysis.getD100_percent_r());
				txtColumn4.setText(techAnalysis.getD100_historic_volatility());
				txtColumn5.setText(techAnalysis.getD100_macd_oscillator());
				if(techAnalysis.getD100_macd_oscillator().startsWith("-"))
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Shows progress, then reuses the held call when its symbol equals watchData's ignoring case
	 * (so "abc" matches "ABC") and its data is non-null, passing it to the listener with no new
	 * request. Otherwise it replaces service with a new call carrying the symbol and view=full
	 * parameters and runs it.
	 */
	@Override
	void onCountryChange() {
		showProgress(getParentView());
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData()!=null) {
			getListener().onComplete(service);
		} else {
			service = new GetTechnicalAnalysisApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}
	}

	/**
	 * Wraps the single current call in an array. The entry is null if no call has been set or
	 * created yet.
	 */
	@Override
	protected Servicable<?>[] getRunningServices() {
		return new Servicable<?>[] { service };
	}

	/**
	 * Holds the blank shell inflated in onCreateView. Progress display and content swaps go
	 * through this view.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public View getParentView() {
		return parentView;
	}
}

/*
 * Shows one symbol's technical-analysis figures as three fixed tables on a detail screen.
 * onCreateView reads the WatchData argument, inflates a blank shell with a header and starts a
 * fetch through onCountryChange. onCountryChange reuses the held call when its symbol matches and
 * it already has data. When the call finishes, onCompleteService keeps the first result row.
 * initializeView then inflates the table layout in a background task, swaps it into the shell's
 * layoutContent on the UI thread and fills it through displayData. The shell kept in parentView is
 * what both getContentView and getParentView return.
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
import com.lorviro.app.model.TechnicalAnalysis;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetTechnicalAnalysisApiCall;
import com.lorviro.app.service.library.Servicable;

import java.util.ArrayList;

public class TechAnalysisDetailFragment extends BaseDetailFragment {
	/**
	 * Current technical-analysis call, kept as a cache across reloads. onCountryChange replaces it
	 * whenever the symbol differs or it holds no data.
	 */
	public GetTechnicalAnalysisApiCall service;
	/**
	 * First result row of the last completed call. displayData reads every figure from it, so it
	 * must be set before displayData runs.
	 */
	TechnicalAnalysis techAnalysis;

	@Override
	public void setService(Object service) {
		// The cast throws ClassCastException if any other service type is passed in.
		this.service = (GetTechnicalAnalysisApiCall) service;
	}

	private ScrollView scrollView;
	private WatchData watchData;
	private View contentView;
	/**
	 * Stored only on the fresh-creation path of onCreateView and later used by initializeView, so
	 * both depend on that path having run.
	 */
	private LayoutInflater inflater;
	private View parentView;

	public TechAnalysisDetailFragment(Activity context) {
		super(context);
	}

	// SERVICE MANAGER
	@Override
	public void onCompleteService(Servicable<?> service) {
		// Progress is dismissed even when no rows came back; in that case initializeView is not
		// called and the blank shell stays in place.
		dismissProgress(getParentView());

		GetTechnicalAnalysisApiCall techService = (GetTechnicalAnalysisApiCall) service;

		ArrayList<TechnicalAnalysis> primaryData = techService.getData();
		if (primaryData != null && !primaryData.isEmpty()) {
			// Only the first row is shown; any further rows are ignored.
			techAnalysis = primaryData.get(0);
			initializeView();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// When saved state carries the isAfterSaved key, nothing is inflated or fetched, and the
		// current parentView field is returned as it is.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			// The argument bundle must hold a WatchData under watchdata, since onCountryChange
			// reads its symbol.
			this.watchData = (WatchData) getArguments().getSerializable("watchdata");
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));

			loadDateHeader(false, "Technical Analysis", this.getParentView());

			onCountryChange(); // load data from service
		}

		return getParentView();

	}

	/**
	 * Called only from onCompleteService, after techAnalysis has been set from a non-empty result.
	 */
	void initializeView() {

		// Inflation and the scroll view lookup run in doInBackground; onPostExecute then runs on
		// the UI thread. There the shell's layoutContent is emptied before the new view is added,
		// so repeated loads never stack two tables.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				contentView = inflater.inflate(R.layout.full_tech_analysis, null);

				// The inner layout gets its own header with the same title as the shell's.
				loadDateHeader(false, "Technical Analysis", contentView);

				scrollView = (ScrollView) contentView.findViewById(R.id.scrView);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				((ViewGroup) getParentView().findViewById(R.id.layoutContent)).removeAllViews();
				((ViewGroup) getParentView().findViewById(R.id.layoutContent)).addView(contentView);

				// Filling happens after the swap, on the UI thread, so text and colour changes
				// land on the view now on screen.
				displayData(contentView);
			}

		}.execute((Void) null);

	}

	/**
	 * Returns the shell rather than contentView, so callers get the whole screen, header included.
	 */
	@Override
	public View getContentView() {
		return getParentView();
	}

	void displayData(View view) {

		// First table: six rows (5D, 20D, 50D, 100D, 200D and YTD), each with label, moving
		// average, change, percent change and average volume. Each row view is looked up by its
		// own id through the switch.
		for (int i = 0; i < 6; i++) {
			View childTable1 = null;
			switch (i) {
			case 0:
				childTable1 = view.findViewById(R.id.layTable1_1);
				break;
			case 1:
				childTable1 = view.findViewById(R.id.layTable1_2);
				break;
			case 2:
				childTable1 = view.findViewById(R.id.layTable1_3);
				break;
			case 3:
				childTable1 = view.findViewById(R.id.layTable1_4);
				break;
			case 4:
				childTable1 = view.findViewById(R.id.layTable1_5);
				break;
			case 5:
				childTable1 = view.findViewById(R.id.layTable1_6);
				break;
			}

			TextView txtColumn1 = (TextView) childTable1.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView) childTable1.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView) childTable1.findViewById(R.id.txtColumn3);
			// Columns 3 and 4 start each row in the positive colour. Below, a value beginning with
			// - turns negative and a value exactly equal to N/A turns black. For example, -1.25
			// shows negative, N/A black and 0.50 stays positive; n/a, being compared exactly, also
			// stays positive.
			txtColumn3.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			TextView txtColumn4 = (TextView) childTable1.findViewById(R.id.txtColumn4);
			txtColumn4.setTextColor(getResources().getColor(R.color.PositiveTextColor));
			TextView txtColumn5 = (TextView) childTable1.findViewById(R.id.txtColumn5);

			switch (i) {
			case 0:
				txtColumn1.setText("5D");
				txtColumn2.setText(techAnalysis.getD5_moving_average());
				txtColumn3.setText(techAnalysis.getD5_change());
				if (techAnalysis.getD5_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD5_change().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getD5_pct_change());
				if (techAnalysis.getD5_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD5_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getD5_avg_volume());
				break;

			case 1:
				txtColumn1.setText("20D");
				txtColumn2.setText(techAnalysis.getD20_moving_average());
				txtColumn3.setText(techAnalysis.getD20_change());
				if (techAnalysis.getD20_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD20_change().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getD20_pct_change());
				if (techAnalysis.getD20_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD20_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getD20_avg_volume());

				break;

			case 2:
				txtColumn1.setText("50D");
				txtColumn2.setText(techAnalysis.getD50_moving_average());
				txtColumn3.setText(techAnalysis.getD50_hange());
				if (techAnalysis.getD50_hange().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD50_hange().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getD50_pct_change());
				if (techAnalysis.getD50_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD50_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getD50_avg_volume());
				break;

			case 3:
				txtColumn1.setText("100D");
				txtColumn2.setText(techAnalysis.getD100_moving_average());
				txtColumn3.setText(techAnalysis.getD100_change());
				if (techAnalysis.getD100_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD100_change().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getD100_pct_change());
				if (techAnalysis.getD100_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD100_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getD100_avg_volume());

				break;

			case 4:
				txtColumn1.setText("200D");
				txtColumn2.setText(techAnalysis.getD200_moving_average());
				txtColumn3.setText(techAnalysis.getD200_change());
				if (techAnalysis.getD200_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD200_change().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getD200_pct_change());
				if (techAnalysis.getD200_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getD200_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getD200_avg_volume());
				break;
			case 5:
				txtColumn1.setText("YTD");
				txtColumn2.setText(techAnalysis.getYtd_moving_average());
				txtColumn3.setText(techAnalysis.getYtd_change());
				if (techAnalysis.getYtd_change().startsWith("-"))
					txtColumn3.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getYtd_change().contentEquals("N/A"))
					txtColumn3.setTextColor(Color.BLACK);

				txtColumn4.setText(techAnalysis.getYtd_pct_change());
				if (techAnalysis.getYtd_pct_change().startsWith("-"))
					txtColumn4.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				else if (techAnalysis.getYtd_pct_change().contentEquals("N/A"))
					txtColumn4.setTextColor(Color.BLACK);

				txtColumn5.setText(techAnalysis.getYtd_avg_volume());
				break;
			}
		}

		// Second table: five rows from 9D to 100D giving raw, K and D stochastic and average true
		// range, shown as plain text with no colouring.
		for (int i = 0; i < 5; i++) {
			View childTable2 = null;
			switch (i) {
			case 0:
				childTable2 = view.findViewById(R.id.layTable2_1);
				break;
			case 1:
				childTable2 = view.findViewById(R.id.layTable2_2);
				break;
			case 2:
				childTable2 = view.findViewById(R.id.layTable2_3);
				break;
			case 3:
				childTable2 = view.findViewById(R.id.layTable2_4);
				break;
			case 4:
				childTable2 = view.findViewById(R.id.layTable2_5);
				break;
			}

			TextView txtColumn1 = (TextView) childTable2.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView) childTable2.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView) childTable2.findViewById(R.id.txtColumn3);
			TextView txtColumn4 = (TextView) childTable2.findViewById(R.id.txtColumn4);
			TextView txtColumn5 = (TextView) childTable2.findViewById(R.id.txtColumn5);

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
			}
		}

		// Third table: five rows from 9D to 100D giving relative strength, percent R, historic
		// volatility and MACD oscillator; only the oscillator column is coloured.
		for (int i = 0; i < 5; i++) {
			View childTable3 = null;
			switch (i) {
			case 0:
				childTable3 = view.findViewById(R.id.layTable3_1);
				break;
			case 1:
				childTable3 = view.findViewById(R.id.layTable3_2);
				break;
			case 2:
				childTable3 = view.findViewById(R.id.layTable3_3);
				break;
			case 3:
				childTable3 = view.findViewById(R.id.layTable3_4);
				break;
			case 4:
				childTable3 = view.findViewById(R.id.layTable3_5);
				break;
			}

			TextView txtColumn1 = (TextView) childTable3.findViewById(R.id.txtColumn1);
			TextView txtColumn2 = (TextView) childTable3.findViewById(R.id.txtColumn2);
			TextView txtColumn3 = (TextView) childTable3.findViewById(R.id.txtColumn3);
			TextView txtColumn4 = (TextView) childTable3.findViewById(R.id.txtColumn4);
			TextView txtColumn5 = (TextView) childTable3.findViewById(R.id.txtColumn5);

			// The oscillator starts positive and turns negative only when its text begins with -.
			// Unlike the first table, N/A gets no colour of its own here.
			txtColumn5.setTextColor(getResources().getColor(R.color.PositiveTextColor));

			switch (i) {
			case 0:
				txtColumn1.setText("9D");
				txtColumn2.setText(techAnalysis.getD9_relative_strength());
				txtColumn3.setText(techAnalysis.getD9_percent_r());
				txtColumn4.setText(techAnalysis.getD9_historic_volatility());
				txtColumn5.setText(techAnalysis.getD9_macd_oscillator());
				if (techAnalysis.getD9_macd_oscillator().startsWith("-")) {
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				break;

			case 1:
				txtColumn1.setText("14D");
				txtColumn2.setText(techAnalysis.getD14_relative_strength());
				txtColumn3.setText(techAnalysis.getD14_percent_r());
				txtColumn4.setText(techAnalysis.getD14_historic_volatility());
				txtColumn5.setText(techAnalysis.getD14_macd_oscillator());
				if (techAnalysis.getD14_macd_oscillator().startsWith("-")) {
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				break;

			case 2:
				txtColumn1.setText("20D");
				txtColumn2.setText(techAnalysis.getD20_relative_strength());
				txtColumn3.setText(techAnalysis.getD20_percent_r());
				txtColumn4.setText(techAnalysis.getD20_historic_volatility());
				txtColumn5.setText(techAnalysis.getD20_macd_oscillator());
				if (techAnalysis.getD20_macd_oscillator().startsWith("-")) {
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				break;

			case 3:
				txtColumn1.setText("50D");
				txtColumn2.setText(techAnalysis.getD50_relative_strength());
				txtColumn3.setText(techAnalysis.getD50_percent_r());
				txtColumn4.setText(techAnalysis.getD50_historic_volatility());
				txtColumn5.setText(techAnalysis.getD50_macd_oscillator());
				if (techAnalysis.getD50_macd_oscillator().startsWith("-")) {
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				break;

			case 4:
				txtColumn1.setText("100D");
				txtColumn2.setText(techAnalysis.getD100_relative_strength());
				txtColumn3.setText(techAnalysis.getD100_percent_r());
				txtColumn4.setText(techAnalysis.getD100_historic_volatility());
				txtColumn5.setText(techAnalysis.getD100_macd_oscillator());
				if (techAnalysis.getD100_macd_oscillator().startsWith("-")) {
					txtColumn5.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
				}
				break;
			}
		}

	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		// The held call is reused only when its symbol matches ignoring case and it already has
		// data, and the existing call is then passed to the listener instead of a new request. For
		// example, a held call for ABC with data and a watch symbol abc skips the fetch.
		if (service != null && watchData.getSymbol().equalsIgnoreCase(service.getSymbol()) && service.getData() != null) {
			getListener().onComplete(service);
		} else {
			// Otherwise a new call for the symbol replaces the held one, carrying symbol and
			// view=full as request parameters.
			service = new GetTechnicalAnalysisApiCall(watchData.getSymbol());
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		}

	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// Reports the single held call, which is null before the first onCountryChange.
		return new Servicable[] { service };
	}

	public void setParentView(View view) {
		parentView = view;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

}

/*
 * Shows a detailed indicator breakdown for one watched symbol. onCreateView inflates a blank frame
 * with a header and calls onCountryChange, which either starts a GetBarChartOpinionApiCall or
 * hands the existing call to the listener. onCompleteService keeps the first Opinion of the
 * result, and initializeView inflates the full layout in an AsyncTask before displayData fills
 * every row from that Opinion. The fields service, opinionData, inflater and contentView carry
 * state between these steps. contentView must exist before displayData or setSignal run.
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
import com.lorviro.app.model.Opinion;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetBarChartOpinionApiCall;
import com.lorviro.app.service.library.Servicable;

public class OpinionsDetailFragment extends BaseDetailFragment {

	@Override
	public void setService(Object object) {
		// The cast fails with a ClassCastException if any other kind of object is passed.
		this.service = (GetBarChartOpinionApiCall) object;
	}

	public OpinionsDetailFragment(Activity act) {
		super(act);
	}

	View contentView;
	

	@Override
	public void onCompleteService(Servicable<?> service) {
		
		// This dismisses the progress started in onCountryChange, whether or not data arrived.
		dismissProgress(getParentView());
		
		// Only the first element of the result list is used. A null or empty list leaves
		// opinionData as it was, so an earlier Opinion, if any, is shown again.
		if (((GetBarChartOpinionApiCall) service).getData() != null
				&& ((GetBarChartOpinionApiCall) service).getData().size() > 0) {
			// The list element must be an Opinion, or this cast throws.
			opinionData = (Opinion) ((GetBarChartOpinionApiCall) service)
					.getData().get(0);
		}
		// If no Opinion has ever arrived, the frame keeps only its header and no content layout is
		// built.
		if (opinionData != null) {
			initializeView();
		}

	}

	private WatchData watchData;
	public GetBarChartOpinionApiCall service;
	Opinion opinionData;
	private LayoutInflater inflater;
	private ScrollView scrView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Setup runs on a fresh start, or when the restored bundle lacks the "isAfterSaved" key.
		// Otherwise the parentView already held is returned unchanged.
		if (savedInstanceState == null || !savedInstanceState.containsKey("isAfterSaved")) {
			this.inflater = inflater;
			// The arguments must carry a WatchData under "watchdata", because onCountryChange
			// reads its symbol.
			watchData = (WatchData) getArguments().getSerializable("watchdata");
			// The parent view has to be set first, since loadDateHeader and onCountryChange both
			// draw on getParentView.
			setParentView(inflater.inflate(R.layout.full_detail_blank, null));
			loadDateHeader(false, "Barchart Opinion",getParentView());
			onCountryChange();

		}
		return getParentView();
	}

	private void initializeView() {
		

		// Inflation and the section headers run in doInBackground, and onPostExecute attaches the
		// result on the UI thread. Each call inflates a new contentView and adds it to
		// layoutContent without removing the one added before.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showProgress(getParentView());
			}

			@Override
			protected Void doInBackground(Void... params) {
				// This uses the inflater saved in onCreateView, so that method must have run on a
				// fresh start.
				contentView = inflater.inflate(R.layout.full_opinion, null);
				loadDateHeader(false, "Barchart Opinion", contentView);
				loadSubsection(true, "Composite Indicators", "Signal",
						contentView, R.id.sectionCI);
				loadSubsection(true, "Short Term Indicators", "Signal",
						contentView, R.id.sectionSTI);
				loadSubsection(true, "Medium Term Indicators", "Signal",
						contentView, R.id.sectionMTI);
				loadSubsection(true, "Long Term Indicators", "Signal",
						contentView, R.id.sectionLTI);
				scrView = (ScrollView) contentView.findViewById(R.id.scrView);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissProgress(getParentView());
				((ViewGroup) getParentView().findViewById(R.id.layoutContent))
						.addView(contentView);
				// displayData runs only after contentView is attached, so its findViewById lookups
				// resolve.
				displayData();
			}
		}.execute();

	}
	
	@Override
	public View getContentView() {
		return getParentView();
	}

	/**
	 * Returns the signal unchanged, so a percent "72%" with signal "Buy" is shown as "72% Buy".
	 */
	String getSignal(String signal) {
		return signal;
	}

	void displayData() {

		// Each indicator row is a text view plus a background view, and setSignal fills both.
		setSignal(R.id.txtTrendSpotter, R.id.txtTrendSpotterBackground,
				opinionData.getTrend_spotter());
		setSignal(R.id.txt_7_day_adi, R.id.txt_7_day_adiBackground,
				opinionData.getD_7_avg_dir_ind());
		setSignal(R.id.txt_10_8_day_ma_hilo_channel,
				R.id.txt_10_8_day_ma_hilo_channelBackground,
				opinionData.getD_10_8_mv_avg_hilo_channel());
		setSignal(R.id.txt_20_day_ma_vs_price,
				R.id.txt_20_day_ma_vs_priceBackground,
				opinionData.getD_20_mv_avg_vs_price());
		setSignal(R.id.txt_20_50_day_macd, R.id.txt_20_50_day_macdBackground,
				opinionData.getD_20_50_macd_oscillator());
		setSignal(R.id.txt_20_day_bollinger_brand,
				R.id.txt_20_day_bollinger_brandBackground,
				opinionData.getD_20_bollinger_bands());
		((TextView) contentView.findViewById(R.id.txt_short_term_avg))
				.setText(opinionData.getShort_term_percent()
						+ " "
						+ getSignal(opinionData.getShort_term_signal()));

		// The match is exact and case-sensitive. "Sell" turns red and "Buy" turns green, while
		// "Hold" or "buy" stays black. The signal must not be null.
		if (opinionData.getShort_term_signal().equals("Sell")) {
			((TextView) contentView.findViewById(R.id.txt_short_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.NegativeTextColor));
		} else if (opinionData.getShort_term_signal().equals("Buy")) {
			((TextView) contentView.findViewById(R.id.txt_short_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) contentView.findViewById(R.id.txt_short_term_avg))
					.setTextColor(Color.BLACK);
		}

		((TextView) contentView.findViewById(R.id.txt_20_day_avg_vol))
				.setText(opinionData.getD_20_avg_volume());
		setSignal(R.id.txt_40_day_cci, R.id.txt_40_day_cciBackground,
				opinionData.getD_40_commodity_channel_index());
		setSignal(R.id.txt_50_day_ma_vs_price,
				R.id.txt_50_day_ma_vs_priceBackground,
				opinionData.getD_50_mv_avg_vs_price());
		setSignal(R.id.txt_20_100_day_macd, R.id.txt_20_100_day_macdBackground,
				opinionData.getD_20_100_macd_oscillator());
		setSignal(R.id.txt_50_day_parab_time_price,
				R.id.txt_50_day_parab_time_priceBackground,
				opinionData.getD_50_parabolic_time_to_price());

		((TextView) contentView.findViewById(R.id.txt_medium_term_avg))
				.setText(opinionData.getMedium_term_percent()
						+ " "
						+ getSignal(opinionData.getMedium_term_signal()));

		// The same three-way colour rule is used for the medium-term average.
		if (opinionData.getMedium_term_signal().equals("Sell")) {
			((TextView) contentView.findViewById(R.id.txt_medium_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.NegativeTextColor));
		} else if (opinionData.getMedium_term_signal().equals("Buy")) {
			((TextView) contentView.findViewById(R.id.txt_medium_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) contentView.findViewById(R.id.txt_medium_term_avg))
					.setTextColor(Color.BLACK);
		}

		((TextView) contentView.findViewById(R.id.txt_50_day_avg_vol))
				.setText(opinionData.getD_50_avg_volume());
		setSignal(R.id.txt_60_Day_cci, R.id.txt_60_Day_cciBackground,
				opinionData.getD_60_commodity_channel_index());
		setSignal(R.id.txt_100_day_ma_vs_price,
				R.id.txt_100_day_ma_vs_priceBackground,
				opinionData.getD_100_mv_avg_vs_price());
		setSignal(R.id.txt_50_100_day_macd, R.id.txt_50_100_day_macdBackground,
				opinionData.getD_50_100_macd_oscillator());
		((TextView) contentView.findViewById(R.id.txt_long_term_avg))
				.setText(opinionData.getLong_term_percent()
						+ " "
						+ getSignal(opinionData.getLong_term_signal()));

		// The same colour rule is used for the long-term average.
		if (opinionData.getLong_term_signal().equals("Sell")) {
			((TextView) contentView.findViewById(R.id.txt_long_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.NegativeTextColor));
		} else if (opinionData.getLong_term_signal().equals("Buy")) {
			((TextView) contentView.findViewById(R.id.txt_long_term_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) contentView.findViewById(R.id.txt_long_term_avg))
					.setTextColor(Color.BLACK);
		}

		((TextView) contentView.findViewById(R.id.txt_100_day_avg_vol))
				.setText(opinionData.getD_100_avg_volume());

		((TextView) contentView.findViewById(R.id.txt_price))
				.setText(opinionData.getPrice());

		((TextView) contentView.findViewById(R.id.txt_support)).setText(opinionData.getSupport());	

		((TextView) contentView.findViewById(R.id.txt_overall_avg))
				.setText(opinionData.getOverall_avg_percent()
						+ " "
						+ getSignal(opinionData.getOverall_avg_signal()));

		// The same colour rule is used for the overall average.
		if (opinionData.getOverall_avg_signal().equals("Sell")) {
			((TextView) contentView.findViewById(R.id.txt_overall_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.NegativeTextColor));
		} else if (opinionData.getOverall_avg_signal().equals("Buy")) {
			((TextView) contentView.findViewById(R.id.txt_overall_avg))
					.setTextColor(getActivity().getResources().getColor(
							R.color.PositiveTextColor));
		} else {
			((TextView) contentView.findViewById(R.id.txt_overall_avg))
					.setTextColor(Color.BLACK);
		}

		((TextView) contentView.findViewById(R.id.txt_pivot_point))
				.setText(opinionData.getPivotpoint());
		
		((TextView) contentView.findViewById(R.id.txt_resistance))
		.setText(opinionData.getResistance());

	}

	/**
	 * The match ignores case and the text is normalised to upper case. For example, "Buy" becomes
	 * "BUY" on the green drawable. Any other value leaves both views as the layout defined them.
	 * The signal must not be null.
	 */
	void setSignal(int id, int backgroundId, String signal) {
		TextView textView = (TextView) contentView.findViewById(id);
		TextView txtBackground = (TextView) contentView
				.findViewById(backgroundId);
		if (signal.equalsIgnoreCase("BUY")) {
			textView.setText("BUY");
			txtBackground.setBackgroundResource(R.drawable.green_opinion);
		} else if (signal.equalsIgnoreCase("HOLD")) {
			textView.setText("HOLD");
			txtBackground.setBackgroundResource(R.drawable.hold_opinion);
		} else if (signal.equalsIgnoreCase("SELL")) {
			textView.setText("SELL");
			txtBackground.setBackgroundResource(R.drawable.red_opinion);
		}
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		// A new call is made when none exists, when its symbol differs from the watched one
		// (ignoring case), or when it returned no data. Otherwise the cached call is passed to the
		// listener with no new request.
		if (service == null
				|| !watchData.getSymbol().equalsIgnoreCase(
						service.getSymbol()) || service.getData() == null) {
			service = new GetBarChartOpinionApiCall(watchData.getSymbol());
			// The request sends the symbol and asks for the "full" view.
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			runService(service);
		} else {
			// Progress was already shown above, so the completion path must dismiss it here as
			// well.
			getListener().onComplete(service);
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// This is a one-element array holding the current call, which is null before
		// onCountryChange first runs.
		return new Servicable[] { service };
	}
	
	/**
	 * This holds the frame that onCreateView inflates, and both getParentView and getContentView
	 * return it.
	 */
	private View parentView;
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	@Override
	public View getParentView() {
		return parentView;
	}

}

/*
 * Shows a locked opinion detail page for one watched symbol. It loads that symbol's opinion
 * (overall, short-, medium- and long-term percent and signal) and fills five upgrade cells for
 * purchases the user has not yet made. onCreateView reads the WatchData argument and inflates the
 * layout. It then starts an app-purchase call, whose listener builds the cells, and calls
 * onCountryChange, which starts or reuses the opinion call. onCompleteService renders the first
 * opinion record. parentView, watchData and service are shared across these steps, and watchData
 * must be set before onCountryChange runs because that method reads its symbol.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.model.Opinion;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAppPurchaseApiCall;
import com.lorviro.app.service.apicall.GetBarChartOpinionApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.service.library.Servicable.ServiceListener;
import com.lorviro.app.services.BarchartServices;

public class OpinionsLockedDetailFragment extends BaseDetailFragment implements
		ICommonIntent {
	/**
	 * Holds the current opinion call. It is set either by setService or by onCountryChange, reused
	 * when its symbol still matches, and reported by getRunningServices.
	 */
	public GetBarChartOpinionApiCall service;
	/**
	 * The first record of the last non-empty opinion result.
	 */
	Opinion opinionData;

	@Override
	public void setService(Object arg) {
		// The argument must be a GetBarChartOpinionApiCall; any other type makes this cast throw
		// ClassCastException.
		this.service = (GetBarChartOpinionApiCall) arg;

	}

	public OpinionsLockedDetailFragment(Activity act) {
		super(act);
	}

	@Override
	public void onCompleteService(Servicable<?> service) {
		// The progress indicator is dismissed before the data check, so it disappears even when
		// the result is null or empty. In that case the opinion views keep their layout defaults
		// and opinionData is unchanged.
		dismissProgress(getParentView());
		if ((((GetBarChartOpinionApiCall) service).getData() != null)
				&& ((GetBarChartOpinionApiCall) service).getData().size() > 0) {
			opinionData = ((GetBarChartOpinionApiCall) service).getData()
					.get(0);
			initializeControls(opinionData);
		}
	}

	/**
	 * Each upgrade listener opens its dialog with the same receiver tag, and with the same title
	 * and detail text as its cell, so the dialog matches the cell that was tapped.
	 */
	private OnClickListener addRemoveClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			BarChartHelper
					.getDialogAdRemoveUpgrade(
							getActivity(),
							"receiver_tag_detail_trading",
							AppPurchase
									.getModifiedAdRemovalTitle(getActivity()
											.getText(R.string.TitleAdRemove)
											.toString()),
							getActivity().getText(R.string.DetailAdRemove)
									.toString()).show();
		}
	};

	private OnClickListener tradingStrategiesClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			BarChartHelper
					.getDialogTradingStrategiesUpgrade(
							getActivity(),
							"receiver_tag_detail_trading",
							AppPurchase
									.getModifiedTradingStrategiesTitle(getActivity()
											.getText(
													R.string.TitleTradingStudies)
											.toString()),
							getActivity().getText(
									R.string.DetailTradingStudies).toString())
					.show();
		}
	};

	private OnClickListener unLimitedStudiesClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			BarChartHelper
					.getDialogUnlimitedStudiesUpgrade(
							getActivity(),
							"receiver_tag_detail_trading",
							AppPurchase.getModifiedStudiesTitle(getActivity().getText(R.string.TitleFullVersion).toString()),
							getActivity().getText(R.string.DetailFullVerison2)
									.toString()).show();
		}
	};

	private OnClickListener opinionSignalClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			BarChartHelper.getDialogOpinionUpgrade(getActivity(),
					"receiver_tag_detail_trading",
					AppPurchase.getModifiedOpinionTitle(getActivity().getText(R.string.TitleOpinion).toString()),
					getActivity().getText(R.string.DetailOpinion).toString()).show();
		}
	};

	private OnClickListener stocksScreenerClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			BarChartHelper.getDialogStocksScreenerUpgrade(
					getActivity(),
					"receiver_tag_detail_trading",
					AppPurchase
							.getModifiedScreenerTitle(getActivity().getText(
									R.string.TitleStocksScreener).toString()),
					getActivity().getText(R.string.DetailStocksScreener)
							.toString()).show();
		}
	};

	/**
	 * Runs once the app-purchase call completes and fills cells 1 to 5 as opinion, ads, screener,
	 * studies and trading. It never reads the returned service; each cell decides its own
	 * visibility from BarchartServices flags.
	 */
	private ServiceListener productListner = new ServiceListener() {

		@Override
		public void onComplete(Servicable<?> service) {
			makeOpinionCell(getParentView().findViewById(R.id.layPurchaseCell1));
			makeAdsCell(getParentView().findViewById(R.id.layPurchaseCell2));
			makeScreenerCell(getParentView().findViewById(R.id.layPurchaseCell3));
			makeStudyCell(getParentView().findViewById(R.id.layPurchaseCell4));
			makeTradingCell(getParentView().findViewById(R.id.layPurchaseCell5));
		}

	};

	/**
	 * Every make*Cell method follows one pattern. When the upgrade is already owned, the cell is
	 * set to GONE so it takes no space. Otherwise the method sets the title, detail, click
	 * listener and icon. The parameter is named layPurchaseCell2 in each of them, whichever cell
	 * is passed.
	 */
	private void makeStudyCell(View layPurchaseCell2) {

		if (BarchartServices.isUnlimitedStudiesUpgrade())
			layPurchaseCell2.setVisibility(View.GONE);
		else {
			setPurchaseTitle(layPurchaseCell2,
					AppPurchase.getModifiedStudiesTitle(getActivity().getText(R.string.TitleFullVersion).toString()));
			setDetail(
					layPurchaseCell2,
					getActivity().getText(R.string.DetailFullVerison2));
			layPurchaseCell2.setOnClickListener(unLimitedStudiesClickListener);
			setIcon(layPurchaseCell2, R.drawable.charts);
		}
	}

	private void makeTradingCell(View layPurchaseCell2) {

		if (BarchartServices.isTradingStrategiesUpgrade())
			layPurchaseCell2.setVisibility(View.GONE);
		else {
			setPurchaseTitle(
					layPurchaseCell2,
					AppPurchase.getModifiedTradingStrategiesTitle(getActivity()
							.getText(R.string.TitleTradingStudies).toString()));
			setDetail(layPurchaseCell2,
					getActivity().getText(R.string.DetailTradingStudies));
			layPurchaseCell2.setOnClickListener(tradingStrategiesClickListener);
			setIcon(layPurchaseCell2, R.drawable.trading_strategies);
		}
	}

	/**
	 * Ad removal visibility is driven by isAdmobUpgradeV14.
	 */
	private void makeAdsCell(View layPurchaseCell2) {

		if (BarchartServices.isAdmobUpgradeV14())
			layPurchaseCell2.setVisibility(View.GONE);
		else {
			setPurchaseTitle(layPurchaseCell2,
					AppPurchase.getModifiedAdRemovalTitle(getActivity()
							.getText(R.string.TitleAdRemove).toString()));
			setDetail(layPurchaseCell2,
					getActivity().getText(R.string.DetailAdRemove));
			layPurchaseCell2.setOnClickListener(addRemoveClickListener);
			setIcon(layPurchaseCell2, R.drawable.ad_removal);
		}

	}

	private void makeScreenerCell(View layPurchaseCell2) {

		if( BarchartServices.isBarChartStocksScreenerUpgrade())
			layPurchaseCell2.setVisibility( View.GONE);
		else
		{
			setPurchaseTitle(layPurchaseCell2, AppPurchase.getModifiedScreenerTitle(getActivity().getText(R.string.TitleStocksScreener).toString()));
			setDetail(layPurchaseCell2,  getActivity().getText(R.string.DetailStocksScreener));
			layPurchaseCell2.setOnClickListener(stocksScreenerClickListener);
			setIcon(layPurchaseCell2, R.drawable.screener);
		}
	}

	private void makeOpinionCell(View layPurchaseCell2) {

		if( BarchartServices.isBarChartOpinionUpgrade())
			layPurchaseCell2.setVisibility( View.GONE);
		else
		{
			setPurchaseTitle(layPurchaseCell2, AppPurchase.getModifiedOpinionTitle(getActivity().getText(R.string.TitleOpinion).toString()));
			setDetail(layPurchaseCell2, getActivity().getText(R.string.DetailOpinion));
			layPurchaseCell2.setOnClickListener(opinionSignalClickListener);
			setIcon(layPurchaseCell2, R.drawable.opinion);
		}

	}

	/**
	 * Does nothing when the parent or the text is null. The parent must contain a txtPurchaseTitle
	 * TextView.
	 */
	private void setPurchaseTitle(View parent, String string) {

		if (parent != null && string != null) {
			TextView txtPurchaseTitle = (TextView) parent
					.findViewById(R.id.txtPurchaseTitle);
			txtPurchaseTitle.setText(string);
		}
	}

	/**
	 * Takes a CharSequence so resource text keeps any styling it has.
	 */
	private void setDetail(View parent, CharSequence string) {
		if (parent != null && string != null) {
			TextView txtPurchaseDetail = (TextView) parent
					.findViewById(R.id.txtPurchaseDetail);
			txtPurchaseDetail.setText(string);
		}

	}

	/**
	 * Only the parent is null-checked; the res id is applied as given.
	 */
	private void setIcon(View parent, int res) {
	
		if (parent != null) {
			ImageView imgPurchaseIcon = (ImageView) parent
					.findViewById(R.id.imgPurchaseIcon);
			imgPurchaseIcon.setImageResource(res);
		}		
	}

	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only on first creation or when saved state lacks the "isAfterSaved"
		// key. Otherwise nothing is rebuilt or fetched, and the current parentView is returned as
		// is.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {
			// The "watchdata" argument must hold a serialized WatchData; onCountryChange later
			// reads its symbol.
			watchData = (WatchData) getArguments().getSerializable(
					"watchdata");
			setParentView(inflater.inflate(R.layout.full_opinion_locked, null));
			// The layout's own header is hidden because loadDateHeader supplies the header, titled
			// "Barchart Opinion".
			getParentView().findViewById(R.id.txtBarchartOpinionHeader)
					.setVisibility(View.GONE);
			loadDateHeader(false, "Barchart Opinion", getParentView());

			GetAppPurchaseApiCall appPurChase ;

			appPurChase = new GetAppPurchaseApiCall(null);

			
			// Runs asynchronously, so the purchase cells are filled after this method returns.
			appPurChase.runAsync( productListner );

			// Called only after watchData and parentView are set, because it reads the symbol and
			// shows progress on the parent view.
			onCountryChange();
		}
		return getParentView();

	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	/**
	 * Returns its input unchanged; for example, "Buy" gives "Buy" and null gives null.
	 */
	String getSignal(String value) {
		String returnValue = "";

		returnValue = value;

		return returnValue;
	}

	/**
	 * Fills four rows (overall, short, medium, long term) in the same way. The percent goes into
	 * one view and the signal into another, and both are coloured by an exact, case-sensitive
	 * match. "Sell" gives NegativeTextColor, "Buy" gives PositiveTextColor, and anything else,
	 * such as "Hold" or "SELL", gives black. Every signal must be non-null because equals is
	 * called on it.
	 */
	void initializeControls(Opinion data) {

		TextView txtOpinion = (TextView) getParentView().findViewById(
				R.id.txtOpinion);
		txtOpinion.setText(data.getOverall_avg_percent());
		TextView txtOpinionType = (TextView) getParentView().findViewById(
				R.id.txtOpinionType);

		txtOpinionType.setText(data.getOverall_avg_signal());
		if (data.getOverall_avg_signal().equals("Sell")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));

		} else if (data.getOverall_avg_signal().equals("Buy")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));

		} else {
			txtOpinion.setTextColor(Color.BLACK);
			txtOpinionType.setTextColor(Color.BLACK);
		}

		// The same two variables are reused for each following row. Term signals get a leading
		// space, which the overall signal does not.
		txtOpinion = (TextView) getParentView().findViewById(R.id.txtShortTerm);
		txtOpinion.setText(data.getShort_term_percent());
		txtOpinionType = (TextView) getParentView().findViewById(
				R.id.txtShortType);

		txtOpinionType.setText(" " + data.getShort_term_signal());
		if (data.getShort_term_signal().equals("Sell")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));

		} else if (data.getShort_term_signal().equals("Buy")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));

		} else {
			txtOpinion.setTextColor(Color.BLACK);
			txtOpinionType.setTextColor(Color.BLACK);

		}

		txtOpinion = (TextView) getParentView().findViewById(R.id.txtMediumTerm);
		txtOpinion.setText(data.getMedium_term_percent());
		txtOpinionType = (TextView) getParentView().findViewById(
				R.id.txtMediumType);
		txtOpinionType.setText(" " + data.getMedium_term_signal());
		if (data.getMedium_term_signal().equals("Sell")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));

		} else if (data.getMedium_term_signal().equals("Buy")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));

		} else {
			txtOpinion.setTextColor(Color.BLACK);
			txtOpinionType.setTextColor(Color.BLACK);

		}

		txtOpinion = (TextView) getParentView().findViewById(R.id.txtLongTerm);
		txtOpinion.setText(data.getLong_term_percent());
		txtOpinionType = (TextView) getParentView().findViewById(
				R.id.txtLongType);
		txtOpinionType.setText(" " + data.getLong_term_signal());
		if (data.getLong_term_signal().equals("Sell")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.NegativeTextColor));

		} else if (data.getLong_term_signal().equals("Buy")) {
			txtOpinion.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));
			txtOpinionType.setTextColor(getActivity().getResources().getColor(
					R.color.PositiveTextColor));

		} else {
			txtOpinion.setTextColor(Color.BLACK);
			txtOpinionType.setTextColor(Color.BLACK);

		}

	}

	/**
	 * Matches the signal without regard to case and writes an upper-case label with a matching
	 * background; for example, "buy" shows "BUY" on green. Any other value leaves the view
	 * untouched.
	 */
	void setSignal(int id, String signal) {
		TextView txtView = (TextView) getParentView().findViewById(id);

		if (signal.equalsIgnoreCase("BUY")) {
			txtView.setText("BUY");
			txtView.setBackgroundResource(R.drawable.green);
		} else if (signal.equalsIgnoreCase("HOLD")) {
			txtView.setText("HOLD");
			txtView.setBackgroundResource(R.drawable.hold);
		} else if (signal.equalsIgnoreCase("SELL")) {
			txtView.setText("SELL");
			txtView.setBackgroundResource(R.drawable.red);
		}
	}

	/**
	 * Set from the fragment arguments in onCreateView; it supplies the symbol for the opinion
	 * request.
	 */
	private WatchData watchData;

	@Override
	void onCountryChange() {

		// The matching dismissProgress call is in onCompleteService.
		showProgress(getParentView());

		// Reuse the already loaded result when it belongs to the same symbol
		if (service != null
				&& watchData.getSymbol().equalsIgnoreCase(service.getSymbol())
				&& service.getData() != null) {

			getListener().onComplete(service);
		} else {
			// Replaces any previous call. The symbol goes both to the constructor and to the
			// "symbol" parameter, and "view" is set to "full".
			service = new GetBarChartOpinionApiCall(watchData.getSymbol()

			);
			service.addParams("symbol", watchData.getSymbol());
			service.addParams("view", "full");
			service.runAsync(getListener());
		}
	}

	@Override
	protected Servicable<?>[] getRunningServices() {
		// The array always has one element, which is null when no opinion call has been set or
		// started.
		return new Servicable<?>[] { service };

	}

	/**
	 * Set once in onCreateView; every findViewById in this class goes through this view.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public View getParentView() {
		return parentView;
	}

}

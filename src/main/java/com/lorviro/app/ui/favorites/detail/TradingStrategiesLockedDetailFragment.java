/*
 * Shows a locked summary of one symbol's trading strategy (average days, entry and exit actions
 * and dates, average profit) next to five upgrade-purchase cells. onCreateView inflates the locked
 * layout, starts a GetAppPurchaseApiCall whose completion fills the purchase cells, and calls
 * onCountryChange. That call either runs a new GetTradingStrategiesApiCall or passes the loaded
 * one to the listener from getListener. onCompleteService stores the result and initializeControls
 * writes it into the text views. Each purchase cell is hidden when its BarchartServices upgrade
 * flag is set; otherwise it gets a title, detail, icon and a click listener that shows the
 * matching upgrade dialog.
 */
package com.lorviro.app.ui.favorites.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.content.AppPurchase;
import com.lorviro.app.model.TradingStrategies;
import com.lorviro.app.model.WatchData;
import com.lorviro.app.service.apicall.GetAppPurchaseApiCall;
import com.lorviro.app.service.apicall.GetTradingStrategiesApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

public class TradingStrategiesLockedDetailFragment extends
		BaseDetailFragment {

	/**
	 * Any object that is not a GetTradingStrategiesApiCall makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public void setService(Object object) {
		service = (GetTradingStrategiesApiCall) object;
	}

	public TradingStrategiesLockedDetailFragment(Activity act) {
		super(act);
	}
	
	
	/**
	 * The title and detail are built from the same strings as unLimitedStudiesClickListener, so
	 * the cell text matches the dialog it opens.
	 */
	private void makeStudyCell(View layCell) {
		if (BarchartServices.isUnlimitedStudiesUpgrade()) {
			layCell.setVisibility(View.GONE);
		} else {
			setPurchaseTitle(layCell,  AppPurchase.getModifiedStudiesTitle( getActivity().getText(R.string.TitleFullVersion).toString()));
			setDetail(layCell, getActivity().getText(R.string.DetailFullVerison2));
			layCell.setOnClickListener(unLimitedStudiesClickListener);
			setIcon(layCell,R.drawable.charts);
		}
	}
	

	
	/**
	 * Same pattern as makeStudyCell, gated by isTradingStrategiesUpgrade and paired with
	 * tradingStrategiesClickListener.
	 */
	private void makeTradingCell(View layCell) {
		if (BarchartServices.isTradingStrategiesUpgrade()) {
			layCell.setVisibility(View.GONE);
		} else {
			setPurchaseTitle(layCell, AppPurchase.getModifiedTradingStrategiesTitle(getActivity().getText(R.string.TitleTradingStudies).toString()));
			setDetail(layCell, getActivity().getText(R.string.DetailTradingStudies));
			layCell.setOnClickListener(tradingStrategiesClickListener);
			setIcon(layCell,R.drawable.trading_strategies);
		}
	}

	/**
	 * Gated by isAdmobUpgradeV14; a purchased ad removal hides the cell entirely.
	 */
	private void makeAdsCell(View layCell) {
		if (BarchartServices.isAdmobUpgradeV14()) {
			layCell.setVisibility(View.GONE);
		} else {
			setPurchaseTitle(layCell, AppPurchase.getModifiedAdRemovalTitle( getActivity().getText(R.string.TitleAdRemove).toString()));
			setDetail(layCell, getActivity().getText(R.string.DetailAdRemove)); 
			layCell.setOnClickListener(addRemoveClickListener);
			setIcon(layCell,R.drawable.ad_removal);

		}
	}

	

	/**
	 * Gated by isBarChartStocksScreenerUpgrade and paired with stocksScreenerClickListener.
	 */
	private void makeScreenerCell(View layCell) {
		if (BarchartServices.isBarChartStocksScreenerUpgrade()) {
			layCell.setVisibility(View.GONE);
		} else {
			setPurchaseTitle(layCell, AppPurchase.getModifiedScreenerTitle( getActivity().getText(R.string.TitleStocksScreener).toString()));
			setDetail(layCell, getActivity().getText(R.string.DetailStocksScreener));
			layCell.setOnClickListener(stocksScreenerClickListener);
			setIcon(layCell,R.drawable.screener);
		}
	}

	/**
	 * Gated by isBarChartOpinionUpgrade and paired with opinionSignalClickListener.
	 */
	private void makeOpinionCell(View layCell) {
		if (BarchartServices.isBarChartOpinionUpgrade()) {
			layCell.setVisibility(View.GONE);
		} else {
			setPurchaseTitle(layCell, AppPurchase.getModifiedOpinionTitle( getActivity().getText(R.string.TitleOpinion).toString()));
			setDetail(layCell, getActivity().getText(R.string.DetailOpinion));
			layCell.setOnClickListener(opinionSignalClickListener);
			setIcon(layCell,R.drawable.opinion);

		}
	}

	/**
	 * A null cell or a null title is skipped; otherwise the cell layout must contain
	 * txtPurchaseTitle or the lookup returns null.
	 */
	private void setPurchaseTitle(View view, String text) {
		if (view == null || text == null)
			return;
		((TextView) view.findViewById(R.id.txtPurchaseTitle)).setText(text);
	}

	/**
	 * Takes a CharSequence so styled text from getText is kept.
	 */
	private void setDetail(View view, CharSequence text) {
		if (view == null || text == null)
			return;
		((TextView) view.findViewById(R.id.txtPurchaseDetail)).setText(text);
	}
	
	/**
	 * Only the view is null-checked, because an int resource id cannot be null.
	 */
	private void setIcon(View view, int resId) {
		if (view == null )
			return;
		((ImageView) view.findViewById(R.id.imgPurchaseIcon)).setImageResource(resId);
	}


	/**
	 * Cached call that onCountryChange reuses while its symbol and data still match.
	 */
	public GetTradingStrategiesApiCall service;
	
	View footerView;
	

	private View parentView;
	
	private WatchData watchData;
	protected TradingStrategies tradingStrategiesDetail;
	TextView txtAvgDay, txtAvgProfit, txtAvgTrades;
	
	/**
	 * Each listener below builds its dialog on every click with the receiver tag
	 * "receiver_tag_detail_trading" and shows it at once.
	 */
	private View.OnClickListener addRemoveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogAdRemoveUpgrade(getActivity(),"receiver_tag_detail_trading",  AppPurchase.getModifiedAdRemovalTitle(getActivity().getText(R.string.TitleAdRemove).toString()), getActivity().getText(R.string.DetailAdRemove).toString()).show();
		}
	};
	private View.OnClickListener tradingStrategiesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogTradingStrategiesUpgrade(getActivity(),"receiver_tag_detail_trading", AppPurchase.getModifiedTradingStrategiesTitle(getActivity().getText(R.string.TitleTradingStudies).toString()) 
					,		getActivity().getText(R.string.DetailTradingStudies).toString()).show();

		}
	};
	private View.OnClickListener unLimitedStudiesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogUnlimitedStudiesUpgrade(getActivity(),"receiver_tag_detail_trading", AppPurchase.getModifiedStudiesTitle(getActivity().getText(R.string.TitleFullVersion).toString()), getActivity().getText(R.string.DetailFullVerison2).toString()).show();

		}
	};
	private View.OnClickListener opinionSignalClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			BarChartHelper.getDialogOpinionUpgrade(getActivity(),"receiver_tag_detail_trading", AppPurchase.getModifiedOpinionTitle(getActivity().getText(R.string.TitleOpinion).toString())
					,  getActivity().getText(R.string.DetailOpinion).toString()).show();
		}
	};
	
	private View.OnClickListener stocksScreenerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BarChartHelper.getDialogStocksScreenerUpgrade(getActivity(),"receiver_tag_detail_trading",  AppPurchase.getModifiedScreenerTitle(getActivity().getText(R.string.TitleStocksScreener).toString()), getActivity().getText(R.string.DetailStocksScreener).toString()).show();
		}

	};
	 
	/**
	 * Ignores the purchase call's result and decides visibility only from the BarchartServices
	 * flags. Cells 1 to 5 map to trading, ads, screener, studies and opinion. It reads parentView,
	 * which onCreateView sets before starting the call.
	 */
	private Servicable.ServiceListener productListner = new Servicable.ServiceListener() {
		
		@Override
		public void onComplete(Servicable<?> service) {
			makeTradingCell(getParentView().findViewById(R.id.layPurchaseCell1));
			makeAdsCell(getParentView().findViewById(R.id.layPurchaseCell2));
			makeScreenerCell(getParentView()
					.findViewById(R.id.layPurchaseCell3));
			makeStudyCell(getParentView().findViewById(R.id.layPurchaseCell4));
			
			makeOpinionCell(getParentView().findViewById(R.id.layPurchaseCell5));

		}
	};

	/**
	 * The returned data may be null; initializeControls then leaves the summary fields untouched.
	 */
	@Override
	public void onCompleteService(Servicable<?> service) {

		dismissProgress(getParentView());

		// handle main content
		tradingStrategiesDetail = ((GetTradingStrategiesApiCall) service).getData();
		 	initializeControls();	

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When "isAfterSaved" is present, no data is loaded and whatever parentView holds is
		// returned.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey("isAfterSaved")) {
			this.watchData = (WatchData) getArguments().getSerializable(
					"watchdata");

			setParentView(inflater.inflate(
					R.layout.full_trading_strategies_locked, null));
			footerView = getActivity().getLayoutInflater().inflate(R.layout.cell_trading_avg_performance, null);

			 loadDateHeader(false, "Trading Strategies", getParentView());
			
			
			// The purchase cells are filled by their own call, separately from the strategy data
			// loaded by onCountryChange.
			new GetAppPurchaseApiCall(null).runAsync(productListner);
			onCountryChange();
		}
		return getParentView();
	}

	/**
	 * Does nothing when no data has arrived. Otherwise every summary field is written, and the
	 * entry action and profit are colored.
	 */
	private void initializeControls() {
		if(tradingStrategiesDetail != null) {
			((TextView)getParentView().findViewById(R.id.txtDaysTrade)).setText(tradingStrategiesDetail.getAvg_days()+" Days");
			((TextView)getParentView().findViewById(R.id.txtEntryAction)).setText(tradingStrategiesDetail.getEntry_action());
			((TextView)getParentView().findViewById(R.id.txtEntryDate)).setText(tradingStrategiesDetail.getEntry_date());
			((TextView)getParentView().findViewById(R.id.txtExitAction)).setText(tradingStrategiesDetail.getExit_action());
			((TextView)getParentView().findViewById(R.id.txtExitDate)).setText(tradingStrategiesDetail.getExit_date());
			// A "SELL" entry in any letter case is shown in the negative color, and any other
			// action in the positive color.
			if(tradingStrategiesDetail.getEntry_action().equalsIgnoreCase("SELL")) {
				((TextView)getParentView().findViewById(R.id.txtEntryAction)).setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			}else  ((TextView)getParentView().findViewById(R.id.txtEntryAction)).setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));
			TextView txtProfit = ((TextView)getParentView().findViewById(R.id.txtProfitSignal));
			txtProfit.setText("$"+tradingStrategiesDetail.getAvg_profit());
			
			
			// The sign comes from the text: "-3.20" shows as "$-3.20" in the negative color.
			if(tradingStrategiesDetail.getAvg_profit().contains("-")) {
				txtProfit.setTextColor(getActivity().getResources().getColor(R.color.NegativeTextColor));
			}else txtProfit.setTextColor(getActivity().getResources().getColor(R.color.PositiveTextColor));

		}
	}

	@Override
	public View getContentView() {
		return getParentView();
	}

	@Override
	void onCountryChange() {
		showProgress(getParentView());
		// A new call is made when none exists, when it holds no data, or when its symbol is null
		// or does not match exactly (case-sensitive).
		if (service == null || service.getData() == null
				|| service.getSymbol() == null
				|| !service.getSymbol()
						.equals(watchData.getSymbol())) {
			service = new GetTradingStrategiesApiCall(
					watchData.getSymbol());
			// The result reaches the listener from getListener, the same one that receives the
			// cached call in the else branch.
			service.runAsync(getListener());
		} else
			getListener().onComplete(service);

	}
	@Override
	protected Servicable<?>[] getRunningServices() {

		// May contain a single null element before the first call is made.
		return new Servicable<?>[] { service };
	}
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	@Override
	public View getParentView() {
		return parentView;
	}

}

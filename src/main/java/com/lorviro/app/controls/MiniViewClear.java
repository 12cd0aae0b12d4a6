/*
 * Empties the data shown in a set of mini views, each kept in a map keyed by MiniViews. Each
 * private clear method fetches its one view from the map and returns quietly when no view is
 * stored for that key. Otherwise it finds the child widgets by resource id and sets their text to
 * empty; for the chart it removes the image instead. clearAllViews() runs every clear method in
 * turn, while clearAllViews(MiniViews) dispatches to just one of them. The map is the caller's own
 * object, so entries the caller adds or removes later are seen on the next clear.
 */
package com.lorviro.app.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.common.ICommonIntent;

import java.util.HashMap;

public class MiniViewClear implements ICommonIntent {
	
	/**
	 * Maps each view kind to its root view. A missing key or a null value makes the matching clear
	 * method do nothing, so callers only need to register the views they actually show.
	 */
	private HashMap<MiniViews, View> miniViewsTable;
	
	/**
	 * Stores the caller's map as given; a null map makes every later clear call throw
	 * NullPointerException at the first get.
	 */
	public MiniViewClear(HashMap<MiniViews, View> miniViewsTable){
		
		this.miniViewsTable = miniViewsTable;
	}
	
	/**
	 * The order has no effect on the result, because each method touches only its own view and
	 * skips kinds that are missing from the map.
	 */
	public void clearAllViews(){
		clearChartView();
		clearAnalystRatingView();
		clearAnnualBalanceSheetView();
		clearAnnualIncomeStatementView();
		clearBarChartOpinionsView();
		clearKeyStaticsView();
		clearOptionsView();
		clearRecentHeadLineView();
		clearSnapShotQuoteView();
		clearTechnicalAnalysisView();
		clearTraderCheatSheetView();
		clearTradingStrategiesView();
	}
	
	/**
	 * Public, unlike the other per-kind methods. clearAllViews(MiniViews) has no case for
	 * INTRADAY_CHART, so this method and clearAllViews() are the ways the chart gets emptied.
	 */
	public void clearChartView(){
		if(miniViewsTable.get(MiniViews.INTRADAY_CHART)!= null){
			
			ImageView  mImageView = (ImageView) miniViewsTable.get(MiniViews.INTRADAY_CHART).findViewById(R.id.image);
		
			// Resource id 0 names no resource, so the ImageView is left with no drawable rather
			// than a default picture.
			mImageView .setImageResource(0);
		}
	}
	
	/**
	 * Clears only the view of the given kind. A kind with no case here, such as INTRADAY_CHART,
	 * changes nothing. A null argument throws NullPointerException when the switch reads it.
	 */
	public void clearAllViews(MiniViews viewType){
		switch (viewType) {
		case ANALYST_RATING:
			clearAnalystRatingView();
			break;
		case ANNUAL_BALANCE:
			clearAnnualBalanceSheetView();
			break;
		case ANNUAL_INCOME:
			clearAnnualIncomeStatementView();
			break;
		case BARCHART_OPINIONS:
			clearBarChartOpinionsView();
			break;
		case KEY_STATICS:
			clearKeyStaticsView();
			break;
		case OPTION:
			clearOptionsView();
			break;
		case RECENT_HEADLINE:
			clearRecentHeadLineView();
			break;
		case SNAP_SHOT:
			clearSnapShotQuoteView();
			break;
		case TECHNICAL_ANALYSIS:
			clearTechnicalAnalysisView();
			break;
		case TRADER_CHEATSHEET:
			clearTraderCheatSheetView();
			break;
		case TRADING_STRATEGIES:
			clearTradingStrategiesView();
			break;
		}
	}

	private void clearOptionsView() {
		
		if (miniViewsTable.get(MiniViews.OPTION) != null) {
			
			View optionView  = miniViewsTable.get(MiniViews.OPTION);
			
			// The expiry date is a single field on the option view itself, outside the four cells
			// cleared below.
			TextView txtExpireDate = (TextView)optionView.findViewById(R.id.txtExpireDate);
			
			txtExpireDate.setText("");
			
			View laySymbol = null;
			
			// The option view holds four cells that reuse the same child ids. Each pass therefore
			// picks one cell and searches only inside it, since a search from the option view
			// would only reach the first match for each id.
			for(int i=0; i<4; i++){
				
				switch (i) {
				case 0:
					laySymbol = (View)optionView.findViewById(R.id.layOptionCell1);
					break;
				case 1:
					laySymbol = (View)optionView.findViewById(R.id.layOptionCell2);
					break;
				case 2:
					laySymbol = (View)optionView.findViewById(R.id.layOptionCell3);
					break;
				case 3:
					laySymbol = (View)optionView.findViewById(R.id.layOptionCell4);
					break;
				}
				
				// Every cell must contain all five ids; none of these lookups is null-checked, so
				// a missing one makes the following setText throw NullPointerException.
				TextView txtBidCall = (TextView)laySymbol.findViewById(R.id.txtBidCall);
				TextView txtAskCall = (TextView)laySymbol.findViewById(R.id.txtAskCall);
				TextView txtBidPut = (TextView)laySymbol.findViewById(R.id.txtBidPut);
				TextView txtAskPut = (TextView)laySymbol.findViewById(R.id.txtAskPut);
				TextView txtStrike = (TextView)laySymbol.findViewById(R.id.txtStrike);

				txtBidCall.setText("");
				
				txtAskCall.setText("");
				
				txtBidPut.setText("");
				
				txtAskPut.setText("");
				
				txtStrike.setText("");
			}
		}
	}

	private void clearAnalystRatingView() {
		
		// Like every per-kind method, this looks the entry up twice: once for the null check and
		// once to use it. Both calls return the same view while the map is left unchanged between
		// them.
		if (miniViewsTable.get(MiniViews.ANALYST_RATING) != null) {
			
			View analystrating = miniViewsTable.get(MiniViews.ANALYST_RATING);
			
			TextView txtCurrentQuarter = (TextView)analystrating.findViewById(R.id.txtCurrentQuarter);
			
			txtCurrentQuarter.setText("");
			
			TextView txtCurrentYear = (TextView)analystrating.findViewById(R.id.txtCurrentYear);
			
			txtCurrentYear.setText("");
		}
	}

	/**
	 * Empties nine statistics fields. The layout must contain every id used here, since none of
	 * the lookups is checked before setText.
	 */
	private void clearKeyStaticsView() {
		
		if (miniViewsTable.get(MiniViews.KEY_STATICS) != null) {
			
			View keystatistics = miniViewsTable.get(MiniViews.KEY_STATICS);
			
			TextView txtMarketCap = (TextView)keystatistics.findViewById(R.id.txtMarketCap);
			txtMarketCap.setText("");
			
			TextView txtTrailing = (TextView)keystatistics.findViewById(R.id.txtTrailing);
			txtTrailing.setText("");
			
			TextView txtForward = (TextView)keystatistics.findViewById(R.id.txtForward);
			txtForward.setText("");
			
			TextView txtPEG = (TextView)keystatistics.findViewById(R.id.txtPEG);
			txtPEG.setText("");
			
			TextView txtEPS = (TextView)keystatistics.findViewById(R.id.txtEPS);
			txtEPS.setText("");
			
			TextView txtDividend = (TextView)keystatistics.findViewById(R.id.txtDividend);
			txtDividend.setText("");
			
			TextView txtYield = (TextView)keystatistics.findViewById(R.id.txtYield);
			txtYield.setText("");
			
			TextView txt1YrGrowth = (TextView)keystatistics.findViewById(R.id.txt1YrGrowth);
			txt1YrGrowth.setText("");
			
			TextView txt5YrGrowth = (TextView)keystatistics.findViewById(R.id.txt5YrGrowth);
			txt5YrGrowth.setText("");
		}
	}

	/**
	 * Unlike the other kinds, the headline and time fields are also set to GONE, so they take no
	 * layout space until other code fills them and makes them visible again.
	 */
	private void clearRecentHeadLineView() {
		
		if (miniViewsTable.get(MiniViews.RECENT_HEADLINE) != null) {
			
			View recentheadline = miniViewsTable.get(MiniViews.RECENT_HEADLINE);
			
			TextView txtNews4 = (TextView)recentheadline.findViewById(R.id.txtTime4);
			txtNews4.setVisibility(View.GONE);
			txtNews4.setText("");
			
			TextView txtNews3 = (TextView)recentheadline.findViewById(R.id.txtTime3);
			txtNews3.setVisibility(View.GONE);
			txtNews3.setText("");
			
			TextView txtNews2 = (TextView)recentheadline.findViewById(R.id.txtTime2);
			txtNews2.setVisibility(View.GONE);
			txtNews2.setText("");
			
			TextView txtNews1 = (TextView)recentheadline.findViewById(R.id.txtNews1);
			txtNews1.setVisibility(View.GONE);
			txtNews1.setText("");
			
			TextView txtTime4 = (TextView)recentheadline.findViewById(R.id.txtNews4);
			txtTime4.setVisibility(View.GONE);
			txtTime4.setText("");
			
			TextView txtTime3 = (TextView)recentheadline.findViewById(R.id.txtNews3);
			txtTime3.setVisibility(View.GONE);
			txtTime3.setText("");
			
			TextView txtTime2 = (TextView)recentheadline.findViewById(R.id.txtNews2);
			txtTime2.setVisibility(View.GONE);
			txtTime2.setText("");
			
			TextView txtTime1 = (TextView)recentheadline.findViewById(R.id.txtNews1);
			txtTime1.setVisibility(View.GONE);
			txtTime1.setText("");
		}
	}

	/**
	 * Empties the six quote fields: open, high, low, previous close, volume and average volume.
	 * Their visibility is left as it was.
	 */
	private void clearSnapShotQuoteView() {
		if (miniViewsTable.get(MiniViews.SNAP_SHOT) != null) {
			
			View snapshotquote = miniViewsTable.get(MiniViews.SNAP_SHOT);
			
			TextView txtOpen = (TextView)snapshotquote.findViewById(R.id.txtOpen);
			txtOpen.setText("");
			
			TextView txtHigh = (TextView)snapshotquote.findViewById(R.id.txtHigh);
			txtHigh.setText("");
			
			TextView txtLow = (TextView)snapshotquote.findViewById(R.id.txtLow);
			txtLow.setText("");
			
			TextView txtPrevClose = (TextView)snapshotquote.findViewById(R.id.txtPrevClose);
			txtPrevClose.setText("");
			
			TextView txtVolume = (TextView)snapshotquote.findViewById(R.id.txtVolume);
			txtVolume.setText("");
			
			TextView txtAvgVolume = (TextView)snapshotquote.findViewById(R.id.txtAvgVolume);
			txtAvgVolume.setText("");
		}
	}

	/**
	 * Empties the five balance-sheet fields. The views stay visible and keep their place in the
	 * layout.
	 */
	private void clearAnnualBalanceSheetView() {
		
		if (miniViewsTable.get(MiniViews.ANNUAL_BALANCE) != null) { 
			
			View balanceSheet = miniViewsTable.get(MiniViews.ANNUAL_BALANCE);
			
			TextView txtAssetsCurrent = (TextView)balanceSheet.findViewById(R.id.txtAssetsCurrent);
			txtAssetsCurrent.setText("");
			
			TextView txtTotalAssets = (TextView)balanceSheet.findViewById(R.id.txtTotalAssets);
			txtTotalAssets.setText("");
			
			TextView txtLiabilitiesCurr = (TextView)balanceSheet.findViewById(R.id.txtLiabilitiesCurr);
			txtLiabilitiesCurr.setText("");
			
			TextView txtLiabilitiesTtl = (TextView)balanceSheet.findViewById(R.id.txtLiabilitiesTtl);
			txtLiabilitiesTtl.setText("");
			
			TextView txtShareholderEquity = (TextView)balanceSheet.findViewById(R.id.txtShareholderEquity);
			txtShareholderEquity.setText("");
		}
	}

	/**
	 * Empties the five income-statement fields, looked up by the ids exactly as they appear in R.
	 */
	private void clearAnnualIncomeStatementView() {
		
		if(miniViewsTable.get(MiniViews.ANNUAL_INCOME) != null){  
			
			View incomeStatement = miniViewsTable.get(MiniViews.ANNUAL_INCOME);
			
			TextView txtRevanue = (TextView)incomeStatement.findViewById(R.id.txtRevanue);
			txtRevanue.setText("");
			
			TextView txtGrossProfit = (TextView)incomeStatement.findViewById(R.id.txtGrossProfit);
			txtGrossProfit.setText("");
			
			TextView txtOperatingIncome = (TextView)incomeStatement.findViewById(R.id.txtOperatingIncome);
			txtOperatingIncome.setText("");
			
			TextView txtNetIncome = (TextView)incomeStatement.findViewById(R.id.txtNetIncome);
			txtNetIncome.setText("");
			
			TextView txtDepreciationAmortization = (TextView)incomeStatement.findViewById(R.id.txtDepreciationAmortization);
			txtDepreciationAmortization.setText("");
		}
	}

	/**
	 * Empties eight fields: a txtMovAvg and a txtPC field for each of the suffixes 100, 50, 20 and
	 * 5.
	 */
	private void clearTechnicalAnalysisView() {
		
		if(miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS) != null) {
			
			View technicalAnalysisView = miniViewsTable.get(MiniViews.TECHNICAL_ANALYSIS);
			
			TextView txtMovAvg100 = (TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg100);
			txtMovAvg100.setText("");
			
			TextView txtMovAvg50 = (TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg50);
			txtMovAvg50.setText("");
			
			TextView txtMovAvg20 = (TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg20);
			txtMovAvg20.setText("");
			
			TextView txtMovAvg5 = (TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg5);
			txtMovAvg5.setText("");
			
			TextView txtPC100 = (TextView)technicalAnalysisView.findViewById(R.id.txtPC100);
			txtPC100.setText("");
			
			TextView txtPC50 = (TextView)technicalAnalysisView.findViewById(R.id.txtPC50);
			txtPC50.setText("");
			
			TextView txtPC20 = (TextView)technicalAnalysisView.findViewById(R.id.txtPC20);
			txtPC20.setText("");
			
			TextView txtPC5 = (TextView)technicalAnalysisView.findViewById(R.id.txtPC5);
			txtPC5.setText("");
		}
	}

	
	/**
	 * Empties the current price along with the two txtPPR fields and the two txtPPS fields.
	 */
	private void clearTraderCheatSheetView() {
		
		if(miniViewsTable.get(MiniViews.TRADER_CHEATSHEET) != null) {
			
			View traderCheatView = miniViewsTable.get(MiniViews.TRADER_CHEATSHEET);
			
			TextView txtCurrentPrice = (TextView)traderCheatView.findViewById(R.id.txtCurrentPrice);
			txtCurrentPrice.setText("");
			
			TextView txtPPR1 = (TextView)traderCheatView.findViewById(R.id.txtPPR1);
			txtPPR1.setText("");
			
			TextView txtPPR2 = (TextView)traderCheatView.findViewById(R.id.txtPPR2);
			txtPPR2.setText("");
			
			TextView txtPPS1 = (TextView)traderCheatView.findViewById(R.id.txtPPS1);
			txtPPS1.setText("");
			
			TextView txtPPS2 = (TextView)traderCheatView.findViewById(R.id.txtPPS2);
			txtPPS2.setText("");
		}
	}

	/**
	 * Empties the three trading-strategy fields: average trade, days trade and profit signal.
	 */
	private void clearTradingStrategiesView() {
		
		if(miniViewsTable.get(MiniViews.TRADING_STRATEGIES) != null) {
			
			View tradingStrategiesView = miniViewsTable.get(MiniViews.TRADING_STRATEGIES);
			
			TextView txtAvgTrade = (TextView)tradingStrategiesView.findViewById(R.id.txtAvgTrade);
			txtAvgTrade.setText("");
			
			TextView txtDaysTrade = (TextView)tradingStrategiesView.findViewById(R.id.txtDaysTrade);
			txtDaysTrade.setText("");
			
			TextView txtProfitSignal = (TextView)tradingStrategiesView.findViewById(R.id.txtProfitSignal);
			txtProfitSignal.setText("");
		}
	}

	/**
	 * Empties the overall opinion and the short, medium and long term values, each paired with its
	 * type field, for eight fields in all.
	 */
	private void clearBarChartOpinionsView() {
		
		if(miniViewsTable.get(MiniViews.BARCHART_OPINIONS) != null) {
			
			View opinionView = miniViewsTable.get(MiniViews.BARCHART_OPINIONS);
			
			TextView txtOpinion = (TextView)opinionView.findViewById(R.id.txtOpinion);
			txtOpinion.setText("");
			
			TextView txtOpinionType = (TextView)opinionView.findViewById(R.id.txtOpinionType);
			txtOpinionType.setText("");
			
			TextView txtShortTerm = (TextView)opinionView.findViewById(R.id.txtShortTerm);
			txtShortTerm.setText("");
			
			TextView txtShortType = (TextView)opinionView.findViewById(R.id.txtShortType);
			txtShortType.setText("");
			
			TextView txtMediumTerm = (TextView)opinionView.findViewById(R.id.txtMediumTerm);
			txtMediumTerm.setText("");
			
			TextView txtMediumType = (TextView)opinionView.findViewById(R.id.txtMediumType);
			txtMediumType.setText("");
			
			TextView txtLongTerm = (TextView)opinionView.findViewById(R.id.txtLongTerm);
			txtLongTerm.setText("");
			                                                      
			TextView txtLongType = (TextView)opinionView.findViewById(R.id.txtLongType);
			txtLongType.setText("");
		}
	}

}

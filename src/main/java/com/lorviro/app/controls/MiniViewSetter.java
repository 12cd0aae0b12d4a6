/*
 * Fills prebuilt Android stock-detail layouts from market data models: each static method takes a
 * model object or list plus a container view, finds TextViews and WebViews inside it by resource
 * id, and writes text, text colour and visibility. The methods keep no fields and share no state,
 * so callers may invoke them in any order. Because they change views, they must run on the main
 * thread. Most list inputs use only their first element, and table-style ones map at most four or
 * five items onto fixed row layouts. Values are coloured by a shared rule: a minus sign gives
 * NegativeTextColor, "N/A" gives black, and anything else gives PositiveTextColor.
 */
package com.lorviro.app.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.content.BalanceSheetMini;
import com.lorviro.app.content.IncomeStatementMini;
import com.lorviro.app.content.Past5Days;
import com.lorviro.app.content.PerformanceReport;
import com.lorviro.app.content.StocksNews;
import com.lorviro.app.model.AnalystEarn;
import com.lorviro.app.model.KeyStatistics;
import com.lorviro.app.model.Opinion;
import com.lorviro.app.model.OptionData;
import com.lorviro.app.model.Quote;
import com.lorviro.app.model.TechnicalAnalysis;
import com.lorviro.app.model.TraderCheat;
import com.lorviro.app.model.TradingStrategies;
import com.lorviro.app.services.BarchartServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class MiniViewSetter {

	/**
	 * Picks one of two option tables from the type field, then fills up to four strike rows from
	 * getExpirations(). Rows past the available count are not cleared and keep whatever text the
	 * layout already held.
	 */
	public static void setOptionView(OptionData optionData,View optionView){
		
		if (optionView != null && optionData!=null){
			
			// The expiration is held in seconds, so it is scaled by 1000 to milliseconds. The cast
			// to long happens before the multiply, so a value like 2,000,000,000 seconds does not
			// overflow int arithmetic.
			Date date = (Date) new Date((long)optionData.getExpirationDate()*1000);
			SimpleDateFormat sdf2;
			sdf2 = new SimpleDateFormat("dd MMM yy");
			String string = sdf2.format(date);
	
			((TextView)optionView.findViewById(R.id.txtExpireDate)).setText("Exp: "+string);
			// Both tabs are hidden first so that exactly one becomes visible below, even when the
			// view is reused for a different option type.
			optionView.findViewById(R.id.tabAll).setVisibility(View.GONE);
			optionView.findViewById(R.id.tabType2).setVisibility(View.GONE);
			// Type "2" (case-insensitive) selects the last-price grid. Any other or null type
			// selects the bid/ask grid.
			if(optionData.getType()!=null&&optionData.getType().equalsIgnoreCase("2")){
				
			optionView.findViewById(R.id.tabType2).setVisibility(View.VISIBLE);
	
			}else{
				optionView.findViewById(R.id.tabAll).setVisibility(View.VISIBLE);
			}
			
			// A null expiration list leaves the chosen tab showing only the expiry date.
			if (optionData.getExpirations() != null){
				
				int count = 0;
		
				if(optionData.getType()!=null&&optionData.getType().equalsIgnoreCase("2")){
					// With 7 expirations, count is 4 and the switch starts at case 4, then falls
					// through cases 3, 2 and 1. With 2 expirations it starts at case 2 and fills
					// only cells 2 and 1. With 0 expirations it reaches default and fills nothing.
					count=Math.min(optionData.getExpirations().size(), 4);
					// cases fall through so every cell up to count gets filled
					switch (count) {
					case 4:
					{
					// Expiration index 3 goes to the fourth call/put pair and to strike label 8.
					// Lower cells map the same way down to index 0, which goes to strike label 5.
					OptionData.Expiration cell4 = optionData.getExpirations().get(3);
					((TextView)optionView.findViewById(R.id.txtLastCall4)).setText(cell4.getCall().getLast());
					((TextView)optionView.findViewById(R.id.txtLastPut4)).setText(cell4.getPut().getLast());
					((TextView)optionView.findViewById(R.id.txtStrike8)).setText(""+cell4.getStrike());
					}
					case 3:
					{
					OptionData.Expiration cell3 = optionData.getExpirations().get(2);
					((TextView)optionView.findViewById(R.id.txtLastCall3)).setText(cell3.getCall().getLast());
					((TextView)optionView.findViewById(R.id.txtLastPut3)).setText(cell3.getPut().getLast());
					((TextView)optionView.findViewById(R.id.txtStrike7)).setText(""+cell3.getStrike());
					}
					case 2:
					{
					OptionData.Expiration cell2 = optionData.getExpirations().get(1);
					((TextView)optionView.findViewById(R.id.txtLastCall2)).setText(cell2.getCall().getLast());
					((TextView)optionView.findViewById(R.id.txtLastPut2)).setText(cell2.getPut().getLast());
					((TextView)optionView.findViewById(R.id.txtStrike6)).setText(""+cell2.getStrike());
					}
					case 1:
					{
					OptionData.Expiration cell1 = optionData.getExpirations().get(0);
					((TextView)optionView.findViewById(R.id.txtLastCall1)).setText(cell1.getCall().getLast());
					((TextView)optionView.findViewById(R.id.txtLastPut1)).setText(cell1.getPut().getLast());
					((TextView)optionView.findViewById(R.id.txtStrike5)).setText(""+cell1.getStrike());
					}
						// This break ends the fall-through chain after cell 1, so it is shared by
						// every count from 1 to 4.
						break;
					default:
						break;
					}
		
					
					
				}
				else{
					View rowView=null;
					ArrayList<OptionData.Expiration> options = optionData.getExpirations();
					// The cap of 4 matches the four row layouts below. For example, 6 expirations
					// fill layOptionCell1 to layOptionCell4, and items 5 and 6 are dropped.
					count=Math.min(options.size(), 4);
					for (int i = 0; i < count; i++) {
						OptionData.Expiration option = options.get(i);
						// Maps the loop index to its row layout. Because count never exceeds 4,
						// the default branch is not reached from this loop.
						switch (i) {
						case 0:
							rowView = optionView.findViewById(R.id.layOptionCell1);
							break;
						case 1:
							rowView = optionView.findViewById(R.id.layOptionCell2);
							break;
		
						case 2:
							rowView = optionView.findViewById(R.id.layOptionCell3);
							break;
						case 3:
							rowView = optionView.findViewById(R.id.layOptionCell4);
							break;
						default:
							break;
						}
						
						// Every row layout reuses the same child ids, so the lookups are scoped to
						// rowView rather than to optionView.
						TextView txtStrike = ((TextView)rowView.findViewById(R.id.txtBidCall));
						TextView txtName = ((TextView)rowView.findViewById(R.id.txtAskCall));
						TextView txtSymbol = ((TextView)rowView.findViewById(R.id.txtBidPut));
						TextView txtLast = ((TextView)rowView.findViewById(R.id.txtAskPut));
						TextView txtchange = ((TextView)rowView.findViewById(R.id.txtStrike));
						
				        // Call bid and ask go to the call columns and put bid and ask go to the
				        // put columns. The getter results are passed to setText unchanged, without
				        // formatting.
				        txtStrike.setText(option.getCall().getBid());
				        txtName.setText(option.getCall().getAsk());
				        txtSymbol.setText(option.getPut().getBid());
				        txtLast.setText(option.getPut().getAsk());
				        txtchange.setText((option.getStrike()));
						
				        
					}
				}
		
				
			}
		
		}
	}

	/**
	 * Shows only the first Opinion in the list. It writes the overall, short, medium and long term
	 * percent and signal, colours each by its signal, and fills the support, pivot and resistance
	 * levels in black.
	 */
	public static void setBarchartOpinionView(ArrayList<Opinion> opinions,View opinionView,Activity context){
		
		if (opinionView != null && opinions!=null && opinions.size()>0){
			
			
			Opinion opinion = opinions.get(0);
			TextView txtOpinion = ((TextView)opinionView.findViewById(R.id.txtOpinion));
			// The trailing space separates the percent from the signal, which is shown in its own
			// TextView.
			txtOpinion.setText(opinion.getOverall_avg_percent()+" ");
			TextView txtOpinionType = ((TextView)opinionView.findViewById(R.id.txtOpinionType));
			txtOpinionType.setText(opinion.getOverall_avg_signal());
			// The signal match is exact and case-sensitive: only "Sell" and "Buy" get the negative
			// and positive colours. Values such as "sell" or "Hold" fall to black.
			if (opinion.getOverall_avg_signal().equals("Sell")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				txtOpinionType.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				
			}else if (opinion.getOverall_avg_signal().equals("Buy")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				txtOpinionType.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
			}else{
				txtOpinion.setTextColor(Color.BLACK);
				txtOpinionType.setTextColor(Color.BLACK);
				
			}
			
			
			
			// From here on txtOpinion is reused for each term row. Each row shows percent and
			// signal in one string, for example "80% Buy", coloured by the signal alone.
			txtOpinion = ((TextView)opinionView.findViewById(R.id.txtShortTerm));
			txtOpinion.setText(opinion.getShort_term_percent()+" "+opinion.getShort_term_signal());
			if (opinion.getShort_term_signal().equals("Sell")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				
			}else if (opinion.getShort_term_signal().equals("Buy")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				
			}else{
				txtOpinion.setTextColor(Color.BLACK);
			}
			
			
			
			txtOpinion = ((TextView)opinionView.findViewById(R.id.txtMediumTerm));
			txtOpinion.setText(opinion.getMedium_term_percent()+" "+opinion.getMedium_term_signal());
			if (opinion.getMedium_term_signal().equals("Sell")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				
			}else if (opinion.getMedium_term_signal().equals("Buy")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				
			}else{
				txtOpinion.setTextColor(Color.BLACK);
			}
			
			txtOpinion = ((TextView)opinionView.findViewById(R.id.txtLongTerm));
			txtOpinion.setText(opinion.getLong_term_percent()+" "+opinion.getLong_term_signal());
			if (opinion.getLong_term_signal().equals("Sell")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				
			}else if (opinion.getLong_term_signal().equals("Buy")){
				
				txtOpinion.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				
			}else{
				txtOpinion.setTextColor(Color.BLACK);
			}
			
			
			TextView txtSupport = ((TextView)opinionView.findViewById(R.id.txtSupport));
			txtSupport.setText(opinion.getSupport());
			
			txtSupport = ((TextView)opinionView.findViewById(R.id.txtPivotPoint));
			txtSupport.setText(opinion.getPivotpoint());
			
			txtSupport = ((TextView)opinionView.findViewById(R.id.txtResistance));
			txtSupport.setText(opinion.getResistance());
			// Resistance, support and pivot point are always black. Support and pivot are looked
			// up a second time here only to set their colour.
			txtSupport.setTextColor(Color.BLACK);
			
			txtSupport = ((TextView)opinionView.findViewById(R.id.txtSupport));
			txtSupport.setTextColor(Color.BLACK);
			txtSupport = ((TextView)opinionView.findViewById(R.id.txtPivotPoint));
			txtSupport.setTextColor(Color.BLACK);
		
			
			}

	}
	
	/**
	 * Fills the strategy summary, colouring the profit and the entry action by sign or direction,
	 * and switches between a locked image and the full trades layout. A null model with a non-null
	 * context shows the no-data panel with the symbol instead.
	 */
	public static void setTradingStrategiesView(TradingStrategies trading,View tradingStrategiesView,Activity context,String symbol){
		
		if (tradingStrategiesView != null && trading!=null && context!=null){

			TextView txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtAvgTrade));
			txtTradingStrategies.setText(trading.getAvg_trades()+" Trades");
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtDaysTrade));
			txtTradingStrategies.setText(trading.getAvg_days()+" Days");
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtSignalName));
			txtTradingStrategies.setText(trading.getSignal_name());
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtProfitSignal));
			// The profit text gets a "$" prefix, while the colour test below reads the raw value.
			// For example "-12.40" shows as "$-12.40" in the negative colour.
			txtTradingStrategies.setText("$"+trading.getAvg_profit());
			// Any hyphen anywhere counts as negative. The exact text "N/A" stays black, and every
			// other value, including an empty string, gets the positive colour.
			if (trading.getAvg_profit().contains("-")){
				txtTradingStrategies.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
			}
			else if (trading.getAvg_profit().contentEquals("N/A")){
				txtTradingStrategies.setTextColor(Color.BLACK);
			}
			else{
				txtTradingStrategies.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
			}
			
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtEntryAction));
			txtTradingStrategies.setText(trading.getEntry_action());
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtEntryDate));
			txtTradingStrategies.setText(trading.getEntry_date());
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtExitAction));
			txtTradingStrategies.setText(trading.getExit_action());
			txtTradingStrategies = ((TextView)tradingStrategiesView.findViewById(R.id.txtExitDate));
			txtTradingStrategies.setText(trading.getExit_date());
			
			// Entry action "SELL" in any letter case uses the negative colour. Every other action,
			// including "BUY" or an empty string, uses the positive colour.
			if(trading.getEntry_action().equalsIgnoreCase("SELL")){
				((TextView)tradingStrategiesView.findViewById(R.id.txtEntryAction)).setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
			}else{
				((TextView)tradingStrategiesView.findViewById(R.id.txtEntryAction)).setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
			}
			
		    ((TextView)tradingStrategiesView.findViewById(R.id.txtExitAction)).setTextColor(Color.BLACK);
			((TextView)tradingStrategiesView.findViewById(R.id.txtExitAction)).setTypeface(null, Typeface.BOLD);
			// When the upgrade flag is set, the full trades layout replaces the placeholder image.
			// Otherwise the reverse, so exactly one of the two is visible after this call.
			if(BarchartServices.isTradingStrategiesUpgrade()){
				tradingStrategiesView.findViewById(R.id.imgAllTrade).setVisibility(View.GONE);
				tradingStrategiesView.findViewById(R.id.layoutAllTrade).setVisibility(View.VISIBLE);
			}else{
				tradingStrategiesView.findViewById(R.id.imgAllTrade).setVisibility(View.VISIBLE);
				tradingStrategiesView.findViewById(R.id.layoutAllTrade).setVisibility(View.GONE);
			}
		}
		else if (context!=null) {
			// This branch runs when the model is null but a context was given. It reveals the
			// no-data panel and names the requested symbol in it.
			tradingStrategiesView.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			TextView tv = ((TextView)tradingStrategiesView.findViewById(R.id.txtNoData));
			tv.setText("There are no Trading Strategies available for symbol "+symbol);
		}

	}
	
	/**
	 * Copies the current price and the first and second pivot-point resistance and support levels
	 * from the first TraderCheat into five labels. Text colour is left unchanged, and an empty or
	 * null list leaves the view as it was.
	 */
	public static void setTraderCheatView(ArrayList<TraderCheat> traderCheaters,View traderCheatView){
		
		if (traderCheatView != null && traderCheaters!=null && traderCheaters.size()>0){
			
			TraderCheat traderCheat = traderCheaters.get(0);
			
			TextView txtTradeCheater = ((TextView)traderCheatView.findViewById(R.id.txtCurrentPrice));
			txtTradeCheater.setText(traderCheat.getCurrent());
			txtTradeCheater = ((TextView)traderCheatView.findViewById(R.id.txtPPR1));
			txtTradeCheater.setText(traderCheat.getPivot_point_first_level_resistance());
			txtTradeCheater = ((TextView)traderCheatView.findViewById(R.id.txtPPR2));
			txtTradeCheater.setText(traderCheat.getPivot_point_second_level_resistance());
			txtTradeCheater = ((TextView)traderCheatView.findViewById(R.id.txtPPS1));
			txtTradeCheater.setText(traderCheat.getPivot_point_first_level_support());
			txtTradeCheater = ((TextView)traderCheatView.findViewById(R.id.txtPPS2));
			txtTradeCheater.setText(traderCheat.getPivot_point_second_level_support());
			
			
		}
		
	}

    /**
     * Uses only the first TechnicalAnalysis. It writes the 100, 50, 20 and 5 day moving averages
     * as plain text, then the matching percent changes, each coloured with the shared sign rule.
     */
    public static void setTechnicalAnalysisListner(ArrayList<TechnicalAnalysis> technicalAnalysises,View technicalAnalysisView,Activity context){
        
        if (technicalAnalysisView != null && technicalAnalysises!=null && technicalAnalysises.size()>0){
            
            TechnicalAnalysis technical = technicalAnalysises.get(0);
            TextView txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg100));
            txtAnalysisText.setText(technical.getD100_moving_average());
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg50));
            txtAnalysisText.setText(technical.getD50_moving_average());
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg20));
            txtAnalysisText.setText(technical.getD20_moving_average());
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtMovAvg5));
            txtAnalysisText.setText(technical.getD5_moving_average());
            
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtPC100));
            txtAnalysisText.setText(technical.getD100_pct_change());
            // For example "-3.20%" contains a hyphen and gets the negative colour, "N/A" gets
            // black, and "1.05%" gets the positive colour. The same three-way test repeats for the
            // 50, 20 and 5 day changes.
            if (technical.getD100_pct_change().contains("-")){
                
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                
            }
            else if (technical.getD100_pct_change().contentEquals("N/A")){
                txtAnalysisText.setTextColor(Color.BLACK);
            }
            else{
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
            }
            
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtPC50));
            txtAnalysisText.setText(technical.getD50_pct_change());
            if (technical.getD50_pct_change().contains("-")){
                
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                
            }
            else if (technical.getD50_pct_change().contentEquals("N/A")){
                txtAnalysisText.setTextColor(Color.BLACK);
            }
            else{
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
            }
            
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtPC20));
            txtAnalysisText.setText(technical.getD20_pct_change());
            if (technical.getD20_pct_change().contains("-")){
                
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                
            }
            else if (technical.getD20_pct_change().contentEquals("N/A")){
                txtAnalysisText.setTextColor(Color.BLACK);
            }
            else{
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
            }
            
            txtAnalysisText = ((TextView)technicalAnalysisView.findViewById(R.id.txtPC5));
            txtAnalysisText.setText(technical.getD5_pct_change());
            if (technical.getD5_pct_change().contains("-")){
                
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
                
            }
            else if (technical.getD5_pct_change().contentEquals("N/A")){
                txtAnalysisText.setTextColor(Color.BLACK);
            }
            else{
                txtAnalysisText.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
            }
        }
        
        
    }
	
	/**
	 * Writes up to five display/value pairs into layRow1 to layRow5. If the statement, its field
	 * list or the view is null, it reveals the no-data panel with the symbol instead.
	 */
	public static void setAnnualIncomeView(String symbol, IncomeStatementMini incomeStatement,View incomeStatementView){
		
		
		// A non-null but empty field list takes this branch and fills no rows, so the no-data
		// panel is not shown for it.
		if (incomeStatement != null && incomeStatement.getFields() != null && incomeStatementView != null){

			View row = null;
			
	        // The five rows cap the output, so a statement with 8 fields shows fields 0 to 4 only.
	        int count = Math.min(incomeStatement.getFields().size(), 5);
	        for (int i = 0; i < count; i++) {
	            IncomeStatementMini.DispValue report = incomeStatement.getFields().get(i);
	            switch (i) {
				case 0:
					row = incomeStatementView.findViewById(R.id.layRow1);
					break;
					
				case 1:
					row = incomeStatementView.findViewById(R.id.layRow2);
					break;
					
				case 2:
					row = incomeStatementView.findViewById(R.id.layRow3);
					break;
					
				case 3:
					row = incomeStatementView.findViewById(R.id.layRow4);
					break;
					
				case 4:
					row = incomeStatementView.findViewById(R.id.layRow5);
					break;

				default:
					break;
				}
	            
	            // The label column gets the display name and the txtName view gets the value.
	            // These ids are shared by every row layout, so the lookup is scoped to row.
	            TextView txtPeriodName = ((TextView)row.findViewById(R.id.txtLabel));
				TextView txtPeriodValue = ((TextView)row.findViewById(R.id.txtName));

	            
				txtPeriodName.setText(report.getDisplay());
				txtPeriodValue.setText(report.getValue());
			}
	        

		
		}else{
			incomeStatementView.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			TextView tv = ((TextView)incomeStatementView.findViewById(R.id.txtNoData));
			tv.setText("There is no Income Statement data available for symbol "+symbol);
		}

		
	}
	
	/**
	 * Mirrors the income-statement method with balance-sheet fields: up to five display/value
	 * rows, or the no-data panel with the symbol when the model, its fields or the view is null.
	 */
	public static void setAnnualBalanceView(String symbol, BalanceSheetMini balanceSheet,View balanceSheetView){
		
		if (balanceSheet != null && balanceSheet.getFields() != null && balanceSheetView!=null){

			View row = null;
			
	        // Caps the output at the five row layouts. For example, 3 fields fill layRow1 to
	        // layRow3, and rows 4 and 5 keep their existing text.
	        int count = Math.min(balanceSheet.getFields().size(), 5);
	        for (int i = 0; i < count; i++) {
	            BalanceSheetMini.DispValue report = balanceSheet.getFields().get(i);
	            switch (i) {
				case 0:
					row = balanceSheetView.findViewById(R.id.layRow1);
					break;
					
				case 1:
					row = balanceSheetView.findViewById(R.id.layRow2);
					break;
					
				case 2:
					row = balanceSheetView.findViewById(R.id.layRow3);
					break;
					
				case 3:
					row = balanceSheetView.findViewById(R.id.layRow4);
					break;
					
				case 4:
					row = balanceSheetView.findViewById(R.id.layRow5);
					break;

				default:
					break;
				}
	            
	            TextView txtPeriodName = ((TextView)row.findViewById(R.id.txtLabel));
				TextView txtPeriodValue = ((TextView)row.findViewById(R.id.txtName));
				
				
	            
				txtPeriodName.setText(report.getDisplay());
				txtPeriodValue.setText(report.getValue());
			}
	        
			
		}else{
			
			balanceSheetView.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			TextView tv = ((TextView)balanceSheetView.findViewById(R.id.txtNoData));
			tv.setText("There is no Balance Sheet data available for symbol "+symbol);
			
		}

	}
	
	/**
	 * Shows the first AnalystEarn's current quarter and year estimates as text. It then loads the
	 * current and one-month-ago rating sliders into two WebViews as URLs.
	 */
	public static void setAnalysistEarningView(ArrayList<AnalystEarn> analystEarnings,View analystEarningView){
		
		if (analystEarningView != null && analystEarnings!=null && analystEarnings.size()>0){
			
			AnalystEarn analystEarn = analystEarnings.get(0);
			TextView txtAnalystEarn = ((TextView)analystEarningView.findViewById(R.id.txtCurrentQuarter));
			txtAnalystEarn.setText(analystEarn.getCurrent_qtr_avg_estimate());
			txtAnalystEarn = ((TextView)analystEarningView.findViewById(R.id.txtCurrentYear));
			txtAnalystEarn.setText(analystEarn.getCurrent_yr_avg_estimate());
			
			((WebView)analystEarningView.findViewById(R.id.webRatingCurrent)).loadUrl(analystEarn.getCurrent_slider());
			WebView wbRating = (WebView)analystEarningView.findViewById(R.id.webRatingMthAgo);
			wbRating.loadUrl(analystEarn.getMonth1_slider());
			// Only the one-month-ago WebView gets an initial scale of 0, which leaves its zoom to
			// the WebView's default behaviour.
			wbRating.setInitialScale(0);
			
		}
		
	}
	
	/**
	 * Copies the first KeyStatistics into seven plain-text labels, then shows the 1 and 5 year
	 * growth values with a "%" suffix, coloured by sign.
	 */
	public static void setKeyStaticsView(ArrayList<KeyStatistics> keys,View keyStaticView,Activity context ){
		
		if (keyStaticView != null && keys!=null && keys.size()>0){
			
			KeyStatistics key = keys.get(0);
			
			TextView txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtMarketCap));
			txtKeyStaticValue.setText(key.getMarket_capitalization());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtTrailing));
			txtKeyStaticValue.setText(key.getTrailing_pe_ratio());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtForward));
			txtKeyStaticValue.setText(key.getForward_pe_ratio());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtPEG));
			txtKeyStaticValue.setText(key.getPeg_ratio());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtEPS));
			txtKeyStaticValue.setText(key.getEps());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtDividend));
			txtKeyStaticValue.setText(key.getDividend());
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txtYield));
			txtKeyStaticValue.setText(key.getYield());
			
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txt1YrGrowth));
			// The suffix is added for display only; the colour tests read the raw value. So "N/A"
			// shows as "N/A%" but still matches the black branch.
			txtKeyStaticValue.setText(key.getYr1_return_grwth()+"%");
			if (key.getYr1_return_grwth().contains("-")){
				txtKeyStaticValue.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
			}
			else if (key.getYr1_return_grwth().contentEquals("N/A")){
				txtKeyStaticValue.setTextColor(Color.BLACK);
			}
			else{
				txtKeyStaticValue.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
			}
			
			txtKeyStaticValue = ((TextView)keyStaticView.findViewById(R.id.txt5YrGrowth));
			txtKeyStaticValue.setText(key.getYr5_return_grwth()+"%");
			if (key.getYr5_return_grwth().contains("-")){
				txtKeyStaticValue.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
			}
			else if (key.getYr5_return_grwth().contentEquals("N/A")){
				txtKeyStaticValue.setTextColor(Color.BLACK);
			}
			else{
				txtKeyStaticValue.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
			}
		
		
			
		}
		
	}
	
	/**
	 * Shows headline text and a "provider - time ago" line for the first few news items, making
	 * each of those views visible. Views for missing items keep their current visibility.
	 */
	public static void setNewsHeadlineView(ArrayList<StocksNews> news,View newsHeadLine){
		
		if (newsHeadLine != null && news!=null && news.size()>0){
				
			// cases fall through so every headline up to the list size gets shown
			switch (Math.min(news.size(), 5)) {
			// Case 5 is empty and falls into case 4, so at most four headlines appear. For
			// example, 7 items give a switch value of 5, which fills slots 4 down to 1.
			case 5:
			case 4:
			{
				TextView txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtNews4));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(3).getHeadline());
				txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtTime4));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(3).getProvider()+" - "+news.get(3).getTimeAgo());
			}
			
			case 3:
			{
				TextView txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtNews3));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(2).getHeadline());
				txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtTime3));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(2).getProvider()+" - "+news.get(2).getTimeAgo());
			}

			case 2:
			{
				TextView txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtNews2));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(1).getHeadline());
				txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtTime2));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(1).getProvider()+" - "+news.get(1).getTimeAgo());
			}
			
			case 1:
			{
				TextView txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtNews1));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(0).getHeadline());
				txtNews = ((TextView)newsHeadLine.findViewById(R.id.txtTime1));
				txtNews.setVisibility(View.VISIBLE);
				txtNews.setText(news.get(0).getProvider()+" - "+news.get(0).getTimeAgo());
			}

				// This break is shared by all cases after the fall-through reaches slot 1. The
				// default branch covers only a switch value of 0, which the size check above
				// already excludes.
				break;
			default:
				break;
			
			}
			
			}
			
		

	}
	/**
	 * Fills open, high, low, previous close and volume from the first Quote. It relabels the last
	 * field based on the instrument type and renders the price-range slider HTML in a WebView.
	 */
	public static void setSnapShotView(ArrayList<Quote> quotes,View snapShotView,int type){
		
		if (snapShotView!=null && quotes!= null && quotes.size()>0) {
			
			Quote quote = quotes.get(0);
			TextView txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtOpen));
			txtSnapshot.setText(quote.getOpen());
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtHigh));
			txtSnapshot.setText(quote.getHigh());
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtLow));
			txtSnapshot.setText(quote.getLow());
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtPrevClose));
			txtSnapshot.setText(quote.getPrevious_close());
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtVolume));
			txtSnapshot.setText(quote.getVolume());
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtAvgVolume));
			txtSnapshot.setText(quote.getAverage_volume());
			// The value under this label is always getAverage_volume(). Only the caption changes:
			// type 2 reads "Open Interest" and every other type reads "Average Volume".
			if(type ==2){//future
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtAvgVolumeText));
			txtSnapshot.setText("Open Interest");
			}else{
			txtSnapshot = ((TextView)snapShotView.findViewById(R.id.txtAvgVolumeText));
			txtSnapshot.setText("Average Volume");	
			}

	
			((WebView)snapShotView.findViewById(R.id.webRange)).loadData(quote.getWk_price_range_slider2(), "text/html; charset=UTF-8",null);
			}
	}
	
	/**
	 * Fills up to five performance rows from the vector in order: layFirst to layFifth. Each row
	 * gets period, since, change and percent change, with both change columns coloured by the
	 * percent change's sign.
	 */
	public static void setPerformanceReportView(Vector<PerformanceReport> performanceReports,View performanceReportView,Activity context){
		
		if (performanceReports != null && performanceReportView!= null && performanceReports.size()>0){

			View rowView=null;
			
	        int count = Math.min(performanceReports.size(), 5);
	        for (int i = 0; i < count; i++) {
	        	PerformanceReport report = performanceReports.get(i);
	            switch (i) {
				case 0:
					rowView = performanceReportView.findViewById(R.id.layFirst);
					break;
					
				case 1:
					rowView = performanceReportView.findViewById(R.id.laySecond);
					break;
					
				case 2:
					rowView = performanceReportView.findViewById(R.id.layThird);
					break;
					
				case 3:
					rowView = performanceReportView.findViewById(R.id.layFourth);
					break;
					
				case 4:
					rowView = performanceReportView.findViewById(R.id.layFifth);
					break;
		          

				default:
					break;
				}
	            
	            TextView txtSince = ((TextView)rowView.findViewById(R.id.txtSince));
				TextView txtPeriod = ((TextView)rowView.findViewById(R.id.txtPeriod));
				TextView txtChange = ((TextView)rowView.findViewById(R.id.txtChange));
				TextView txtPctChange = ((TextView)rowView.findViewById(R.id.txtPctChange));
	            
				txtPeriod.setText(report.getPeriod());
				txtChange.setText(report.getChange());
				txtPctChange.setText(report.getPctchange());
				txtSince.setText(report.getSince());
				
				// Unlike the other methods, this test needs the minus sign at the start. For
				// example "-2.1%" is negative, but a value with a hyphen only later in the text
				// gets the positive colour.
				if (report.getPctchange().startsWith("-")){
					txtChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
					txtPctChange.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				}
				else if (report.getPctchange().contentEquals("N/A")){
					txtChange.setTextColor(Color.BLACK);
					txtPctChange.setTextColor(Color.BLACK);
				}
				else{
					txtChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
					txtPctChange.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				}
			}


		}

	}

	/**
	 * Fills up to five daily rows from past5Day.getRecent(). Each row gets date, last price,
	 * change and percent change, with the change columns coloured by the percent change's sign.
	 */
	public static void setPast5DayView(Past5Days past5Day,View past5DayView,Activity context){
		
		View recentView =null;
		
		// A null model, view or recent list leaves the layout unchanged; unlike the income and
		// balance methods, no no-data panel is shown here.
		if (past5Day != null && past5DayView!= null && past5Day.getRecent()!=null){

			Vector<Past5Days.Recent> recents =  past5Day.getRecent();
			
			int count = Math.min(recents.size(), 5);
	        for (int i = 0; i < count; i++) {
	        	Past5Days.Recent recent = recents.get(i);
	            switch (i) {
				case 0:
					recentView = past5DayView.findViewById(R.id.layFirst);
					break;
					
				case 1:
					recentView = past5DayView.findViewById(R.id.laySecond);
					break;
					
				case 2:
					recentView = past5DayView.findViewById(R.id.layThird);
					break;
					
				case 3:
					recentView = past5DayView.findViewById(R.id.layFourth);
					break;
				case 4:
					recentView = past5DayView.findViewById(R.id.layFifth);
					break;
				default:
					break;
				}
	            
				TextView txtStrike = ((TextView)recentView.findViewById(R.id.txtDate));
				// The txtOpen view receives the last price, not an opening price. The odd local
				// names are just handles for the date, open, change and percent change views.
				TextView txtName = ((TextView)recentView.findViewById(R.id.txtOpen));
				TextView txtSymbol = ((TextView)recentView.findViewById(R.id.txtChange));
				TextView txtLast = ((TextView)recentView.findViewById(R.id.txtPctChange));
	            
				txtName.setText(recent.getLast());
				txtStrike.setText(recent.getDate());
				txtSymbol.setText((recent.getChange()));
				txtLast.setText((recent.getPctchange()));
				
				// The leading-minus rule matches the performance report: "-0.85%" gets the
				// negative colour on both change columns, and "N/A" makes both black.
				if (recent.getPctchange().startsWith("-")){
					txtSymbol.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
					txtLast.setTextColor(context.getResources().getColor(R.color.NegativeTextColor));
				}
				else if (recent.getPctchange().contentEquals("N/A")){
					txtSymbol.setTextColor(Color.BLACK);
					txtLast.setTextColor(Color.BLACK);
				}
				else{
					txtSymbol.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
					txtLast.setTextColor(context.getResources().getColor(R.color.PositiveTextColor));
				}
			}


		}

	}


}

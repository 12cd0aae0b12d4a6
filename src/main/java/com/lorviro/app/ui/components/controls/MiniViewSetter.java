/*
 * Fills already-inflated Android screens with market data from model objects. Each static method
 * takes a model, or a list from which it uses the first element or up to a fixed number of items.
 * It looks up TextViews and WebViews under a caller-supplied parent by resource id and writes text
 * into them. Many methods also pick a text color from the sign of a value: a minus picks the
 * negative color resource, the exact text "N/A" picks black, and anything else picks the positive
 * color resource. The methods share no state, so they can be called in any order, but each needs a
 * parent that already holds the ids it looks up.
 */
package com.lorviro.app.ui.components.controls;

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

/**
 * Holds only static setters and no fields, so no instance is ever needed and each call works only
 * on the views and models passed to it.
 */
public class MiniViewSetter {

	/**
	 * Writes up to five recent-day entries into the fixed rows layFirst to layFifth, in list
	 * order. It returns without touching any view when the model, the parent or its recent list is
	 * null. The activity is used only to resolve color resources, so it must be non-null whenever
	 * at least one row is written.
	 */
	public static void setPast5DayView(Past5Days view, View parent,
			Activity activity) {

		if (view == null || parent == null || view.getRecent() == null)
			return;

		Vector<Past5Days.Recent> Past5Days = view.getRecent();

		// there are in total 5 rows
		View curRow = null;

		// Math.min caps the loop at five rows. With three entries only layFirst, laySecond and
		// layThird are written, and the fourth and fifth rows keep whatever text they already
		// held.
		for (int orderNo = 0; orderNo < Math.min(Past5Days.size(), 5); orderNo++) {
			Past5Days.Recent curData = Past5Days.get(orderNo);
			// Maps the loop index to its row layout. Because of the cap above, only indexes 0 to 4
			// reach this switch, so curRow is always assigned before it is used below.
			switch (orderNo) {
			case 0:
				curRow = parent.findViewById(R.id.layFirst);
				break;
			case 1:
				curRow = parent.findViewById(R.id.laySecond);
				break;
			case 2:
				curRow = parent.findViewById(R.id.layThird);
				break;
			case 3:
				curRow = parent.findViewById(R.id.layFourth);
				break;
			case 4:
				curRow = parent.findViewById(R.id.layFifth);
				break;

			}

			// Every row layout reuses the same child ids, so searching from curRow rather than
			// from parent finds the widget in that row.
			TextView txtDate = (TextView) curRow.findViewById(R.id.txtDate);
			TextView txtOpen = (TextView) curRow.findViewById(R.id.txtOpen);
			TextView txtChange = (TextView) curRow.findViewById(R.id.txtChange);
			TextView txtPctChange = (TextView) curRow
					.findViewById(R.id.txtPctChange);

			// The view named txtOpen receives the entry's last value.
			txtOpen.setText(curData.getLast());
			txtDate.setText(curData.getDate());
			txtChange.setText(curData.getChange());
			txtPctChange.setText(curData.getPctchange());

			// Only the percent-change text decides the color of both the change and percent-change
			// fields. For example, "-1.25%" gets the negative color, "N/A" gets black and "0.40%"
			// gets the positive color.
			if (curData.getPctchange().startsWith("-")) {
				txtChange.setTextColor(activity.getResources().getColor(
						R.color.NegativeTextColor));
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.NegativeTextColor));

			} else {

				// contentEquals is exact and case-sensitive. A value such as "n/a" fails this test
				// and gets the positive color.
				if (curData.getPctchange().contentEquals("N/A")) {
					txtChange.setTextColor(Color.BLACK);
					txtPctChange.setTextColor(Color.BLACK);
				} else {
					txtChange.setTextColor(activity.getResources().getColor(
							R.color.PositiveTextColor));
					txtPctChange.setTextColor(activity.getResources().getColor(
							R.color.PositiveTextColor));
				}
			}

		}

	}

	/**
	 * Uses the same five-row layout and row lookup as the past-days setter, filled from
	 * performance entries. A null or empty vector, or a null parent, returns before any view is
	 * touched.
	 */
	public static void setPerformanceReportView(
			Vector<PerformanceReport> performanceReport, View parent,
			Activity activity) {

		if (performanceReport == null || parent == null
				|| performanceReport.size() <= 0)
			return;

		// there are in total 5 rows
		View curRow = null;

		for (int orderNo = 0; orderNo < Math.min(performanceReport.size(), 5); orderNo++) {
			PerformanceReport curData = performanceReport.get(orderNo);
			switch (orderNo) {
			case 0:
				curRow = parent.findViewById(R.id.layFirst);
				break;
			case 1:
				curRow = parent.findViewById(R.id.laySecond);
				break;
			case 2:
				curRow = parent.findViewById(R.id.layThird);
				break;
			case 3:
				curRow = parent.findViewById(R.id.layFourth);
				break;
			case 4:
				curRow = parent.findViewById(R.id.layFifth);
				break;

			}

			TextView txtSince = (TextView) curRow.findViewById(R.id.txtSince);
			TextView txtPeriod = (TextView) curRow.findViewById(R.id.txtPeriod);
			TextView txtChange = (TextView) curRow.findViewById(R.id.txtChange);
			TextView txtPctChange = (TextView) curRow
					.findViewById(R.id.txtPctChange);

			txtPeriod.setText(curData.getPeriod());
			txtChange.setText(curData.getChange());
			txtPctChange.setText(curData.getPctchange());
			txtSince.setText(curData.getSince());

			// Applies the same percent-change color rule: a leading minus picks the negative
			// color, "N/A" picks black and anything else picks the positive color.
			if (curData.getPctchange().startsWith("-")) {
				txtChange.setTextColor(activity.getResources().getColor(
						R.color.NegativeTextColor));
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.NegativeTextColor));

			} else {
				if (curData.getPctchange().contentEquals("N/A")) {
					txtChange.setTextColor(Color.BLACK);
					txtPctChange.setTextColor(Color.BLACK);
				} else {
					txtChange.setTextColor(activity.getResources().getColor(
							R.color.PositiveTextColor));
					txtPctChange.setTextColor(activity.getResources().getColor(
							R.color.PositiveTextColor));
				}
			}

		}

	}

	// snapshot
	public static void setSnapShotView(ArrayList<Quote> snapShots, View parent, int assetType) {
		// Returns without change when the parent is null or there is no quote to show.
		if (parent == null || snapShots == null || snapShots.size() <= 0)
			return;

		// Only the first quote is shown. Any further entries in the list are ignored.
		Quote curSnapShot = snapShots.get(0); // set the first

		TextView txtOpen = (TextView) parent.findViewById(R.id.txtOpen);
		TextView txtHigh = (TextView) parent.findViewById(R.id.txtHigh);
		TextView txtLow = (TextView) parent.findViewById(R.id.txtLow);
		TextView txtPrevClose = (TextView) parent
				.findViewById(R.id.txtPrevClose);
		TextView txtVolume = (TextView) parent.findViewById(R.id.txtVolume);
		TextView txtAvgVolume = (TextView) parent
				.findViewById(R.id.txtAvgVolume);

		txtOpen.setText(curSnapShot.getOpen());
		txtHigh.setText(curSnapShot.getHigh());
		txtLow.setText(curSnapShot.getLow());
		txtPrevClose.setText(curSnapShot.getPrevious_close());
		txtVolume.setText(curSnapShot.getVolume());
		txtAvgVolume.setText(curSnapShot.getAverage_volume());

		// Only the caption changes with assetType. The value field still shows getAverage_volume()
		// in both cases.
		if (assetType == 2) {
			((TextView) parent.findViewById(R.id.txtAvgVolumeText)).setText("Open Interest");
		} else {
			((TextView) parent.findViewById(R.id.txtAvgVolumeText)).setText("Average Volume");
		}
		
		// price range slider
		WebView svPriceRange = (WebView) parent.findViewById(R.id.webRange);
		// The slider field is loaded as an inline HTML string with no base URL and no history URL,
		// rather than as an address to fetch.
		svPriceRange.loadDataWithBaseURL(null, curSnapShot.getWk_price_range_slider2(),
				"text/html", "utf-8", null);
		
	}

	// latest news

	public static void setNewsHeadlineView(ArrayList<StocksNews> news, View parent) {

		// Returns when the parent is null or there are no headlines. Slots are only ever made
		// visible here, never hidden.
		if (parent == null || news == null || news.size() <= 0)
			return;

		// show at most 4 headlines
		TextView txtNews, txtTime;

		// Caps the count at four, so at most the four slots txtNews1 to txtNews4 are filled.
		int newsLimit = Math.min(news.size(), 4);
		
		// The cases have no break statements, so execution enters at the capped count and falls
		// through every lower case. Each case fills slot n from index n-1. With three items, slots
		// 3, 2 and 1 receive news items 2, 1 and 0, and slot 4 keeps its earlier visibility and
		// text.
		switch (newsLimit) {
		case 5 :
		case 4:
			txtNews = (TextView) parent.findViewById(R.id.txtNews4);
			txtNews.setVisibility(View.VISIBLE);
			txtNews.setText((news.get(3)).getHeadline());
			txtTime = (TextView) parent.findViewById(R.id.txtTime4);
			txtTime.setVisibility(View.VISIBLE);
			// The time line is built as the provider, then " - ", then the relative time text.
			txtTime.setText((news.get(3)).getProvider() + " - " + (news.get(3)).getTimeAgo());

		case 3:
			txtNews = (TextView) parent.findViewById(R.id.txtNews3);
			txtNews.setVisibility(View.VISIBLE);
			txtNews.setText((news.get(2)).getHeadline());
			txtTime = (TextView) parent.findViewById(R.id.txtTime3);
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText((news.get(2)).getProvider() + " - " + (news.get(2)).getTimeAgo());

		case 2:
			txtNews = (TextView) parent.findViewById(R.id.txtNews2);
			txtNews.setVisibility(View.VISIBLE);
			txtNews.setText((news.get(1)).getHeadline());
			txtTime = (TextView) parent.findViewById(R.id.txtTime2);
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText((news.get(1)).getProvider() + " - " + (news.get(1)).getTimeAgo());

		case 1:
			txtNews = (TextView) parent.findViewById(R.id.txtNews1);
			txtNews.setVisibility(View.VISIBLE);
			txtNews.setText((news.get(0)).getHeadline());
			txtTime = (TextView) parent.findViewById(R.id.txtTime1);
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText((news.get(0)).getProvider() + " - " + (news.get(0)).getTimeAgo());
		}
	}

	/**
	 * Shows the first key-statistics record's valuation, earnings and dividend fields, then the
	 * one-year and five-year growth values colored by sign. The activity is used only for color
	 * resources.
	 */
	public static void setKeyStaticsView(ArrayList<KeyStatistics> keyStatics, View parent, Activity activity) {
		if (parent == null || keyStatics == null || keyStatics.size() <= 0)
			return;

		KeyStatistics keyStatic = keyStatics.get(0); // set the first

		// view the key statics
		((TextView) parent.findViewById(R.id.txtMarketCap)).setText((keyStatic
				.getMarket_capitalization()));
		((TextView) parent.findViewById(R.id.txtTrailing)).setText(keyStatic
				.getTrailing_pe_ratio());
		((TextView) parent.findViewById(R.id.txtForward)).setText(keyStatic
				.getForward_pe_ratio());
		((TextView) parent.findViewById(R.id.txtPEG)).setText(keyStatic.getPeg_ratio());
		((TextView) parent.findViewById(R.id.txtEPS)).setText(keyStatic.getEps());
		((TextView) parent.findViewById(R.id.txtDividend)).setText(keyStatic
				.getDividend());
		((TextView) parent.findViewById(R.id.txtYield)).setText(keyStatic.getYield());

		TextView txtTmp = (TextView) parent.findViewById(R.id.txt1YrGrowth);
		// A "%" is appended to the growth value, so a value of "N/A" is displayed as "N/A%".
		txtTmp.setText((keyStatic.getYr1_return_grwth() + "%"));

		// contains() is used here rather than startsWith(), so a minus anywhere in the text
		// selects the negative color. The exact "N/A" test is only reached when no minus is
		// present.
		if (keyStatic.getYr1_return_grwth().contains("-")) {
			txtTmp.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (keyStatic.getYr1_return_grwth().contentEquals("N/A")) {
				txtTmp.setTextColor(Color.BLACK);
			} else {
				txtTmp.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}

		// The same view variable is reused for the five-year growth value, which follows the same
		// suffix and color rule as the one-year value.
		txtTmp = (TextView) parent.findViewById(R.id.txt5YrGrowth);
		txtTmp.setText((keyStatic.getYr5_return_grwth() + "%"));

		if (keyStatic.getYr5_return_grwth().contains("-")) {
			txtTmp.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (keyStatic.getYr5_return_grwth().contentEquals("N/A")) {
				txtTmp.setTextColor(Color.BLACK);
			} else {
				txtTmp.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}

	}

	/**
	 * Shows the first record's quarterly and yearly average estimates and loads its two rating
	 * sliders into WebViews.
	 */
	public static void setAnalysistEarningView(ArrayList<AnalystEarn> analystEarns, View parent) {
		if (parent == null || analystEarns == null || analystEarns.size() <= 0)
			return;

		AnalystEarn curAnalystEarn = analystEarns.get(0); // set the first

		WebView webRatingMthAgo, webRatingCurrent;
		TextView txtCurrentQuarter, txtCurrentYear;

		txtCurrentQuarter = (TextView) parent
				.findViewById(R.id.txtCurrentQuarter);
		txtCurrentYear = (TextView) parent.findViewById(R.id.txtCurrentYear);

		txtCurrentQuarter.setText(curAnalystEarn
				.getCurrent_qtr_avg_estimate());
		txtCurrentYear.setText(curAnalystEarn.getCurrent_yr_avg_estimate());

		webRatingCurrent = (WebView) parent.findViewById(R.id.webRatingCurrent);
		// Unlike the snapshot slider, these slider fields are passed to loadUrl and are therefore
		// treated as addresses to load, not as inline HTML.
		webRatingCurrent.loadUrl(curAnalystEarn.getCurrent_slider());

		webRatingMthAgo = (WebView) parent.findViewById(R.id.webRatingMthAgo);

		webRatingMthAgo.loadUrl(curAnalystEarn.getMonth1_slider());
		// Only the month-ago WebView gets an initial scale. A value of 0 asks WebView to use its
		// default scaling.
		webRatingMthAgo.setInitialScale(0);
	}

	/**
	 * When the model, its field list or the parent is missing, it shows the layNoData panel with a
	 * message naming the symbol and returns. That branch writes into parent itself, so callers
	 * must pass a non-null parent.
	 */
	public static void setAnnualBalanceView(String symbol, BalanceSheetMini cashView, View parent) {
		if (cashView == null || parent == null || cashView.getFields() == null) {
			parent.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			((TextView) parent.findViewById(R.id.txtNoData))
			.setText("There is no Balance Sheet data available for symbol " + symbol);
			return;
		}

		// there are in total 5 rows
		View curRow = null;

		// Fills up to five label/value rows, layRow1 to layRow5. A non-null but empty field list
		// writes no rows and also shows no no-data notice.
		for (int orderNo = 0; orderNo < Math.min(cashView.getFields().size(), 5); orderNo++) {
			BalanceSheetMini.DispValue curData = cashView.getFields().get(orderNo);
			switch (orderNo) {
			case 0:
				curRow = parent.findViewById(R.id.layRow1);
				break;
			case 1:
				curRow = parent.findViewById(R.id.layRow2);
				break;
			case 2:
				curRow = parent.findViewById(R.id.layRow3);
				break;
			case 3:
				curRow = parent.findViewById(R.id.layRow4);
				break;
			case 4:
				curRow = parent.findViewById(R.id.layRow5);
				break;

			}

			TextView txtLabel = (TextView) curRow.findViewById(R.id.txtLabel);
			// The value of each row goes into the view with id txtName, and the display label goes
			// into txtLabel.
			TextView txtValue = (TextView) curRow.findViewById(R.id.txtName);
			txtLabel.setText(curData.getDisplay());
			txtValue.setText(curData.getValue());
		}
	}

	/**
	 * Same flow as the balance-sheet setter: a missing model, field list or parent shows the
	 * no-data panel with a message naming the symbol. Otherwise up to five income rows are written
	 * into layRow1 to layRow5.
	 */
	public static void setAnnualIncomeView(String symbol, IncomeStatementMini incomeView, View parent) {
		if (incomeView == null || incomeView.getFields() == null || parent == null) {
			parent.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
			
			((TextView) parent.findViewById(R.id.txtNoData))
			.setText("There is no Income Statement data available for symbol " + symbol);
			return;
		}

		// there are in total 5 rows
		View curRow = null;

		for (int orderNo = 0; orderNo < Math.min(incomeView.getFields().size(), 5); orderNo++) {
			IncomeStatementMini.DispValue curData = incomeView.getFields().get(orderNo);
			switch (orderNo) {
			case 0:
				curRow = parent.findViewById(R.id.layRow1);
				break;
			case 1:
				curRow = parent.findViewById(R.id.layRow2);
				break;
			case 2:
				curRow = parent.findViewById(R.id.layRow3);
				break;
			case 3:
				curRow = parent.findViewById(R.id.layRow4);
				break;
			case 4:
				curRow = parent.findViewById(R.id.layRow5);
				break;

			}

			TextView txtLabel = (TextView) curRow.findViewById(R.id.txtLabel);
			TextView txtValue = (TextView) curRow.findViewById(R.id.txtName);
			txtLabel.setText(curData.getDisplay());
			txtValue.setText(curData.getValue());
		}
	}

	/**
	 * Writes views only and attaches no listener. It fills the 100-, 50-, 20- and 5-day moving
	 * averages and their percent changes from the first record, and uses the activity for color
	 * resources.
	 */
	public static void setTechnicalAnalysisListner(
			ArrayList<TechnicalAnalysis> tA, View parent, Activity activity) {
		if (parent == null || tA == null || tA.size() <= 0)
			return;

		TechnicalAnalysis curTA = tA.get(0); // set the first

		TextView txtPctChange;

		// Moving average
		((TextView) parent.findViewById(R.id.txtMovAvg100)).setText(curTA.getD100_moving_average());
		((TextView) parent.findViewById(R.id.txtMovAvg50)).setText(curTA.getD50_moving_average());
		((TextView) parent.findViewById(R.id.txtMovAvg20)).setText(curTA.getD20_moving_average());
		((TextView) parent.findViewById(R.id.txtMovAvg5)).setText(curTA.getD5_moving_average());

		// pct change
		txtPctChange = (TextView) parent.findViewById(R.id.txtPC100);
		txtPctChange.setText(curTA.getD100_pct_change());
		// Uses the contains("-") color rule on each percent change. For example, "-3.1" gets the
		// negative color, "N/A" gets black and "2.0" gets the positive color.
		if (curTA.getD100_pct_change().contains("-")) {
			txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (curTA.getD100_pct_change().contentEquals("N/A")) {
				txtPctChange.setTextColor(Color.BLACK);
			} else {
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}

		// The same TextView variable is reused for each period, so each block must fetch its own
		// view before setting text and color.
		txtPctChange = (TextView) parent.findViewById(R.id.txtPC50);
		txtPctChange.setText(curTA.getD50_pct_change());
		if (curTA.getD50_pct_change().contains("-")) {
			txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (curTA.getD50_pct_change().contentEquals("N/A")) {
				txtPctChange.setTextColor(Color.BLACK);
			} else {
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}
		
		// Same rule, applied to the 20-day percent change.
		txtPctChange = (TextView) parent.findViewById(R.id.txtPC20);		
		txtPctChange.setText(curTA.getD20_pct_change());
		if (curTA.getD20_pct_change().contains("-")) {
			txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (curTA.getD20_pct_change().contentEquals("N/A")) {
				txtPctChange.setTextColor(Color.BLACK);
			} else {
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}
		
		// Same rule, applied to the 5-day percent change.
		txtPctChange = (TextView) parent.findViewById(R.id.txtPC5);		
		
		txtPctChange.setText(curTA.getD5_pct_change());
		if (curTA.getD5_pct_change().contains("-")) {
			txtPctChange.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (curTA.getD5_pct_change().contentEquals("N/A")) {
				txtPctChange.setTextColor(Color.BLACK);
			} else {
				txtPctChange.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}

	}

	/**
	 * Shows the first record's current price and the first- and second-level pivot resistance and
	 * support values. These values are not colored.
	 */
	public static void setTraderCheatView(ArrayList<TraderCheat> traderCheats, View parent) {
		if (parent == null || traderCheats == null || traderCheats.size() <= 0)
			return;

		TraderCheat curTrader = traderCheats.get(0); // set the first

		TextView txtCurrent, txtPPR1, txtPPR2, txtPPS1, txtPPS2;

		txtCurrent = (TextView) parent.findViewById(R.id.txtCurrentPrice);
		txtCurrent.setText(curTrader.getCurrent());
		txtPPR1 = (TextView) parent.findViewById(R.id.txtPPR1);
		txtPPR1.setText(curTrader.getPivot_point_first_level_resistance());
		txtPPR2 = (TextView) parent.findViewById(R.id.txtPPR2);
		txtPPR2.setText(curTrader.getPivot_point_second_level_resistance());
		txtPPS1 = (TextView) parent.findViewById(R.id.txtPPS1);
		txtPPS1.setText(curTrader.getPivot_point_first_level_support());
		txtPPS2 = (TextView) parent.findViewById(R.id.txtPPS2);
		txtPPS2.setText(curTrader.getPivot_point_second_level_support());
	}

	/**
	 * Shows the first opinion's overall, short-, medium- and long-term signals colored by their
	 * signal word, then its support, pivot point and resistance values in black.
	 */
	public static void setBarchartOpinionView(ArrayList<Opinion> opinions, View parent, Activity activity) {
		if (parent == null || opinions == null || opinions.size() <= 0)
			return;

		Opinion opinion = opinions.get(0); // set the first

		TextView txtPercent, txtSymbol;

		txtPercent = (TextView) parent.findViewById(R.id.txtOpinion);
		// A trailing space is appended to the percent, which separates it from the signal shown in
		// the neighbouring view.
		txtPercent.setText(opinion.getOverall_avg_percent() + " ");
		txtSymbol = (TextView) parent.findViewById(R.id.txtOpinionType);
		txtSymbol.setText(opinion.getOverall_avg_signal());
		// The match is case-sensitive and exact: only "Sell" and "Buy" get the negative and
		// positive colors. Any other signal, such as "Hold" or "sell", is shown in black.
		if (opinion.getOverall_avg_signal().equals("Sell")) {
			txtPercent.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
			txtSymbol.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (opinion.getOverall_avg_signal().equals("Buy")) {
				txtPercent.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
				txtSymbol.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			} else {
				txtPercent.setTextColor(Color.BLACK);
				txtSymbol.setTextColor(Color.BLACK);
			}
		}

		// The term rows put the percent and the signal into one view, for example "80% Buy". The
		// color is chosen from the signal alone.
		txtPercent = (TextView) parent.findViewById(R.id.txtShortTerm);
		txtPercent.setText(opinion.getShort_term_percent()
				+ " "
				+ opinion.getShort_term_signal());
		if (opinion.getShort_term_signal().equals("Sell")) {
			txtPercent.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (opinion.getShort_term_signal().equals("Buy")) {
				txtPercent.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			} else // neutral => then black
			{
				txtPercent.setTextColor(Color.BLACK);
			}
		}

		txtPercent = (TextView) parent.findViewById(R.id.txtMediumTerm);
		txtPercent.setText(opinion.getMedium_term_percent()
				+ " "
				+ opinion.getMedium_term_signal());
		if (opinion.getMedium_term_signal().equals("Sell")) {
			txtPercent.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (opinion.getMedium_term_signal().equals("Buy")) {
				txtPercent.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			} else // neutral => then black
			{
				txtPercent.setTextColor(Color.BLACK);
			}
		}

		txtPercent = (TextView) parent.findViewById(R.id.txtLongTerm);
		txtPercent.setText(opinion.getLong_term_percent()
				+ " "
				+ opinion.getLong_term_signal());
		if (opinion.getLong_term_signal().equals("Sell")) {
			txtPercent.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (opinion.getLong_term_signal().equals("Buy")) {
				txtPercent.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			} else // neutral => then black
			{
				txtPercent.setTextColor(Color.BLACK);
			}
		}

		// support, pivot, resistance
		((TextView) parent.findViewById(R.id.txtSupport))
				.setText(opinion.getSupport());
		((TextView) parent.findViewById(R.id.txtPivotPoint))
				.setText(opinion.getPivotpoint());
		((TextView) parent.findViewById(R.id.txtResistance))
				.setText(opinion.getResistance());
		((TextView) parent.findViewById(R.id.txtSupport)).setTextColor(Color.BLACK);
		((TextView) parent.findViewById(R.id.txtPivotPoint)).setTextColor(Color.BLACK);
		((TextView) parent.findViewById(R.id.txtResistance)).setTextColor(Color.BLACK);

	}

	/**
	 * When any argument is missing it returns early, and it shows the no-data panel only when the
	 * activity is present. Otherwise it fills the average trade count, average days, signal name,
	 * profit, entry and exit actions and dates, then toggles the upgrade views.
	 */
	public static void setTradingStrategiesView(TradingStrategies trading,
			View parent, Activity activity, String symbol) {
		if (parent == null || trading == null || activity == null)
		{
			if(activity != null){
				parent.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
				
				((TextView) parent.findViewById(R.id.txtNoData))
				.setText("There are no Trading Strategies available for symbol " + symbol);
			}
			return;
		}

		TextView txtTmp;

		((TextView) parent.findViewById(R.id.txtAvgTrade)).setText(trading
				.getAvg_trades() + " Trades");
		((TextView) parent.findViewById(R.id.txtDaysTrade)).setText(trading
				.getAvg_days() + " Days");
		((TextView) parent.findViewById(R.id.txtSignalName)).setText(trading
				.getSignal_name());

		txtTmp = (TextView) parent.findViewById(R.id.txtProfitSignal);
		// A dollar sign is prefixed before the raw profit text, so a loss is displayed as
		// "$-12.50".
		txtTmp.setText("$"+trading.getAvg_profit());

		// The color comes from the profit text without the dollar prefix, using the same minus,
		// "N/A" and positive rule as the other setters.
		if (trading.getAvg_profit().contains("-")) {
			txtTmp.setTextColor(activity.getResources().getColor(
					R.color.NegativeTextColor));
		} else {
			if (trading.getAvg_profit().contentEquals("N/A")) {
				txtTmp.setTextColor(Color.BLACK);
			} else {
				txtTmp.setTextColor(activity.getResources().getColor(
						R.color.PositiveTextColor));
			}
		}
		
		((TextView) parent.findViewById(R.id.txtEntryAction)).setText(trading
				.getEntry_action());
		
		((TextView) parent.findViewById(R.id.txtEntryDate)).setText(trading
				.getEntry_date());
		
		((TextView) parent.findViewById(R.id.txtExitAction)).setText(trading
				.getExit_action());
		
		((TextView) parent.findViewById(R.id.txtExitDate)).setText(trading
				.getExit_date());

		// The entry action is compared ignoring case: "sell" or "SELL" gets the negative color,
		// and every other action, including an empty one, gets the positive color. The exit action
		// is always black and bold.
		if (trading.getEntry_action().equalsIgnoreCase("SELL")) {
			((TextView) parent.findViewById(R.id.txtEntryAction))
					.setTextColor(activity.getResources().getColor(
							R.color.NegativeTextColor));
		} else {
			((TextView) parent.findViewById(R.id.txtEntryAction))
					.setTextColor(activity.getResources().getColor(
							R.color.PositiveTextColor));
		}
		
		((TextView) parent.findViewById(R.id.txtExitAction)).setTextColor(Color.BLACK);
		((TextView) parent.findViewById(R.id.txtExitAction)).setTypeface(null, Typeface.BOLD);

		// check if user has upgraded to see all trade
		if(BarchartServices.isTradingStrategiesUpgrade())
		{
			// The upgrade flag comes from a static check in BarchartServices. Exactly one of
			// imgAllTrade and layoutAllTrade ends up visible, and which one depends on that flag.
			parent.findViewById(R.id.imgAllTrade).setVisibility(View.GONE);
			parent.findViewById(R.id.layoutAllTrade).setVisibility(View.VISIBLE);
		}
		else // not upgrade yet
		{
			parent.findViewById(R.id.imgAllTrade).setVisibility(View.VISIBLE);
			parent.findViewById(R.id.layoutAllTrade).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows the expiration date and chooses between two tab layouts by the option type. It then
	 * fills up to four expiration rows in one of two layouts. A null model or parent returns
	 * before any view changes.
	 */
	public static void setOptionView(OptionData optionData, View parent) {
		if (optionData == null || parent == null)
			return;

		// The expiration value is multiplied by 1000L to turn seconds into the milliseconds Date
		// expects. The long literal keeps the product in long arithmetic, so a value of
		// 1,700,000,000 does not wrap.
		Date expireDate = new Date(optionData.getExpirationDate() * 1000L);
		// The pattern gives a two-digit day, short month name and two-digit year. It formats with
		// the device's default locale and time zone, so the day shown can differ between zones.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yy");
		String strDate = sdfDate.format(expireDate);

		((TextView) parent.findViewById(R.id.txtExpireDate))
				.setText("Exp: " + strDate);
		
		//default, hide 2 tabs
		parent.findViewById(R.id.tabAll).setVisibility(View.GONE);
		// Both tabs are hidden first so that, after the type check, exactly one of tabAll and
		// tabType2 is visible.
		parent.findViewById(R.id.tabType2).setVisibility(View.GONE);

		//check the type to show the correct tab
		if(optionData.getType() != null && optionData.getType().equalsIgnoreCase("2"))
		{
			parent.findViewById(R.id.tabType2).setVisibility(View.VISIBLE);
		}
		else {
			parent.findViewById(R.id.tabAll).setVisibility(View.VISIBLE);
		}
		
		
		
		// When there is no expiration list, only the date and the tab are set, and any row text
		// from an earlier call stays as it was.
		if(optionData.getExpirations() != null)
		{
			if(optionData.getType() != null && optionData.getType().equalsIgnoreCase("2"))
			{
				// For type "2" the count is capped at four, and the switch below falls through
				// from the capped count down to case 1, just as the headline setter does.
				int avaiableExpirations = optionData.getExpirations().size();
				avaiableExpirations = Math.min(avaiableExpirations, 4);
				
				OptionData.Expiration expiration;
				// Slot n takes list index n-1, with strike views numbered 5 to 8. For example, two
				// expirations enter case 2, which writes index 1 into the call/put slot 2 and
				// txtStrike6. It then falls into case 1, which writes index 0 into slot 1 and
				// txtStrike5.
				switch (avaiableExpirations) {
				case 4:
					//4 is 3 index
					expiration = optionData.getExpirations().get(3);
					((TextView) parent.findViewById(R.id.txtLastCall4)).setText(expiration.getCall().getLast());
					((TextView) parent.findViewById(R.id.txtLastPut4)).setText(expiration.getPut().getLast());
					((TextView) parent.findViewById(R.id.txtStrike8)).setText(expiration.getStrike()+"");
				
				case 3:
					//3 is 2 index
					expiration = optionData.getExpirations().get(2);
					((TextView) parent.findViewById(R.id.txtLastCall3)).setText(expiration.getCall().getLast());
					((TextView) parent.findViewById(R.id.txtLastPut3)).setText(expiration.getPut().getLast());
					((TextView) parent.findViewById(R.id.txtStrike7)).setText(expiration.getStrike()+"");

				case 2:
					//2 is 1 index
					expiration = optionData.getExpirations().get(1);
					((TextView) parent.findViewById(R.id.txtLastCall2)).setText(expiration.getCall().getLast());
					((TextView) parent.findViewById(R.id.txtLastPut2)).setText(expiration.getPut().getLast());
					((TextView) parent.findViewById(R.id.txtStrike6)).setText(expiration.getStrike()+"");

				case 1:
					//1 is 0 index
					expiration = optionData.getExpirations().get(0);
					((TextView) parent.findViewById(R.id.txtLastCall1)).setText(expiration.getCall().getLast());
					((TextView) parent.findViewById(R.id.txtLastPut1)).setText(expiration.getPut().getLast());
					((TextView) parent.findViewById(R.id.txtStrike5)).setText(expiration.getStrike()+"");
					
				// Reached after case 1 falls through, or directly when the list is empty, in which
				// case no row is written.
				default:
					break;
				}
			}
			else
			{
				// there are in total 4 rows
				View curRow = null;
				// Every other type uses up to four row layouts, layOptionCell1 to layOptionCell4.
				// Each row shows call and put bid and ask values and the strike.
				ArrayList<OptionData.Expiration> optionDatas=optionData.getExpirations();
				
				

				// Capped at four, so the switch below always assigns curRow for indexes 0 to 3
				// before the row's children are looked up.
				for (int orderNo = 0; orderNo < Math.min(optionDatas.size(), 4); orderNo++) {
					OptionData.Expiration curOptionData = optionDatas.get(orderNo);
					switch (orderNo) {
					case 0:
						curRow = parent.findViewById(R.id.layOptionCell1);
						break;
					case 1:
						curRow = parent.findViewById(R.id.layOptionCell2);
						break;
					case 2:
						curRow = parent.findViewById(R.id.layOptionCell3);
						break;
					case 3:
						curRow = parent.findViewById(R.id.layOptionCell4);
						break;
					}

					TextView txtBidCall = (TextView) curRow.findViewById(R.id.txtBidCall);
					TextView txtAskCall = (TextView) curRow.findViewById(R.id.txtAskCall);
					TextView txtBidPut = (TextView) curRow.findViewById(R.id.txtBidPut);
					TextView txtAskPut = (TextView) curRow.findViewById(R.id.txtAskPut);
					TextView txtStrike = (TextView) curRow.findViewById(R.id.txtStrike);
					
					txtBidCall.setText(curOptionData.getCall().getBid());
					txtAskCall.setText(curOptionData.getCall().getAsk());
					txtBidPut.setText(curOptionData.getPut().getBid());
					txtAskPut.setText(curOptionData.getPut().getAsk());
					// The strike is passed straight to setText here, while the type "2" path
					// appends an empty string to it first.
					txtStrike.setText(curOptionData.getStrike());
				}
			}
		}
		
	}
	
}

/*
 * Tests for each page of the symbol detail, opened with Detail.open and a page code as its tag.
 * The codes follow the table in SymbolDetailTest.pages: for example, 2 is News, 5 Options, 13 the
 * profile page and 17 Chart Comparisons. Each test waits with waitFor until the expected rows are
 * on screen, so the strings are exact page text with | between columns. Some tests then tap a
 * choice or row and wait for the changed text. The values come from the test server's data for the
 * symbols used.
 */
package com.lorviro.app.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.NewsDetailActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The detail pages of a symbol, each opened as a mini page or list row opens it (the detail screen
 * with the page's code as its tag).
 */
@Config(qualifiers = "w400dp-h1600dp")
public class DetailPagesTest extends AppCase {
	@Test
	public void newsListsTheSymbolsHeadlinesAndOpensOne() {
		AppHost h = Detail.open("AAPL", 2);
		h.waitFor("News\n", "Apple extends rally after record buyback plan\n",
				"Zacks - 29 minutes ago | AAPL(+2.46%)\n", "Crude oil slips as inventories rise\n");
		h.tap("\"Apple extends rally after record buyback plan\"");
		assertTrue(h.current() instanceof NewsDetailActivity);
	}

	@Test
	public void optionChainSwitchesSideStrikesAndExpiration() {
		// On the Options page, near-the-money calls are the default, so the far 135.00 strike is
		// absent until All is chosen.
		AppHost h = Detail.open("AAPL", 5);
		String s = h.waitFor("Options | Exp: May 17, 2024\n", "[x] Near the Money | [ ] All\n", "[x] Calls | [ ] Puts\n",
				"Strike | Bid | Ask | Last | Volume\n165.00 | 17.81 | 18.93 | 18.15 | 1,491\n", "Last: | 183.05 | As of: 05/10/24\n");
		assertFalse(s, s.contains("135.00"));

		h.tap("radPuts");
		h.waitFor("[ ] Calls | [x] Puts\n", "165.00 | 0.14 | 0.17 | 0.16 | 2,061\n");
		h.tap("radAll");
		h.waitFor("[ ] Near the Money | [x] All\n", "135.00 | 0.00 | 0.01 | 0.01 | 48\n");
		// Row 1 of the expiration dropdown picks the next expiration and reloads the chain for
		// that date.
		h.row("spnDropdown", 1);
		h.waitFor("Options | Exp: Jun 21, 2024\n", "135.00 | 0.50 | 0.56 | 0.52 | 19\n");
	}

	@Test
	public void detailedQuoteShowsRecentDaysAndPeriodHighsLows() {
		// Detailed Quote: period highs and lows show their distance from the last price. For
		// example, (183.05 - 186.92) / 186.92 gives the -2.07% beside the one-month high.
		AppHost h = Detail.open("AAPL", 14);
		h.waitFor("Past 5 Days\n", "2024-05-10 00:00:00 | 183.05 | +4.39 | +2.46%\n180.24 | 185.32 | 180.18 | 82,605,407\n",
				"2024-05-06 00:00:00 | 177.05 | +0.03 | +0.02%\n", "Historical Highs and Lows\n1 Month\nHigh: | 186.92 | (-2.07%) | on 04/19/24\n",
				"52 Week\nHigh: | 197.99 | (-7.55%) | on 01/26/24\nLow: | 154.74 | (+18.30%) | on 12/07/23\n");
	}

	@Test
	public void opinionShowsSignalsByTerm() {
		// Barchart Opinion for a future lists each indicator's signal and then averages by term.
		AppHost h = Detail.open("GCM24", 11);
		h.waitFor("Composite Indicators | Signal\nTrendSpotter | BUY\n", "20 - 100 Day MACD Oscillator | HOLD\n",
				"Short Term Indicators Average | 83% Buy\n", "Long Term Indicators Average | 63% Buy\n", "Overall Average | 72% Buy\n");
	}

	@Test
	public void performanceReportListsThePeriods() {
		// Performance Report: each change is against the price at the period's start; for example,
		// 6.03 / (183.05 - 6.03) = 6.03 / 177.02 gives the 5-day +3.41%.
		AppHost h = Detail.open("AAPL", 15);
		h.waitFor("Period | Change | Range\n5-Day | +6.03 (+3.41%)\n1-Month | +7.68 (+4.38%)\n",
				"52-Week | +5.45 (+3.07%)\n");
	}

	@Test
	public void technicalAnalysisShowsItsThreeTables() {
		// Technical Analysis shows three tables, each starting with its period column.
		AppHost h = Detail.open("AAPL", 8);
		h.waitFor("Period | Moving Average | Price Change | Percent Change | Average Volume\n5D | 180.34 | +6.03 | +3.41% | 54,999,198\n",
				"Period | Raw Stochastic | Stochastic %K | Stochastic %D | Average True Range\n9D | 86.33% | 80.38% | 77.34% | 4.56\n",
				"Period | Relative Strength | Percent R | Historic Volatility | MACD Oscillator\n9D | 57.04% | -13.67% | 36.26% | +1.98\n");
	}

	@Test
	public void cheatSheetPlacesTheLastPriceAmongTheLevels() {
		// The cheat sheet lists levels from high to low and places the last price between them;
		// here 183.05 falls between the 185.32 high and the 182.85 pivot point.
		AppHost h = Detail.open("AAPL", 9);
		h.waitFor("Key Turning Points | Price\n52-Week High | Resistance | 197.99\n",
				"High | Resistance | 185.32\nLast Price | 183.05\nPivot Point | Key Turning Point | 182.85\n",
				"52-Week Low | Support | 154.74\n");
	}

	@Test
	public void keyStatisticsShowValuesAndGrowth() {
		AppHost h = Detail.open("AAPL", 3);
		h.waitFor("Market Capitalization | 2.81T\n", "Earnings Per Share | 6.43\n",
				"Profit Margin | 12.63%\n", "Price Growth\n1 Year | +3.07%\n", "Earnings Growth\n1 Year | +11.70%\n");
	}

	@Test
	public void analystRatingsAndEarningsEstimates() {
		AppHost h = Detail.open("AAPL", 4);
		h.waitFor("Analyst Ratings\nCurrent\n1 Month Ago\n", "Earnings\nCurrent Qtr | Current Year\n",
				"Average Estimate | 1.73 | 6.91\nNumber of Analysts | 17 | 19\n", "Growth Rate Estimate | +7.53% | +6.78%\n");
	}

	@Test
	public void incomeStatementAnnualAndQuarterly() {
		// Choosing Quarterly changes the heading, the checked choice and the period-ending line
		// together.
		AppHost h = Detail.open("AAPL", 7);
		h.waitFor("Annual Income Statement\n[x] Annual | [ ] Quarterly\nYear Ending 12/31/2023\nNet Sales | 780,409\n",
				"Net Income | 98,572\n");
		h.tap("\"Quarterly\"");
		h.waitFor("Quarterly Income Statement\n[ ] Annual | [x] Quarterly\nQuarter Ending 03/31/2024\nNet Sales | 199,412\n",
				"EPS Basic | 1.64\n");
	}

	@Test
	public void balanceSheetAnnualAndQuarterly() {
		AppHost h = Detail.open("AAPL", 6);
		h.waitFor("Annual Balance Sheet\n[x] Annual | [ ] Quarterly\nYear Ending 12/31/2023\nAssets\nCurrent Assets\nCash | 117,343\n",
				"Total Current Assets | 391,142\n", "Total Assets | 911,208\n", "Total Liabilities | 533,634\n");
		h.tap("\"Quarterly\"");
		h.waitFor("Quarterly Balance Sheet\n[ ] Annual | [x] Quarterly\nQuarter Ending 03/31/2024\n");
	}

	@Test
	public void profileIsCompanyInformationContractSpecificationsOrEtfProfile() {
		// Code 13 covers three layouts chosen by symbol type: a stock gives company information, a
		// future gives contract specifications, and an ETF gives its profile.
		AppHost h = Detail.open("AAPL", 13);
		h.waitFor("Company Information\n", "CEO\nTim Cook\n", "Industry\nConsumer Electronics\n");
		h = Detail.open("GCM24", 13);
		h.waitFor("Contract Specifications\n", "Trading Unit\n100 troy ounces\n",
				"Last Trading Day\nJun 21, 2024\n", "Description\nGold futures trade on COMEX. Each contract covers 100 troy ounces.\n");
		h = Detail.open("SPY", 13);
		h.waitFor("ETF Profile\n", "Fund Family\nState Street\n", "Underlying Index\nS&P 500 Index\n");
	}

	@Test
	public void chartComparisonsOfAFuture() {
		AppHost h = Detail.open("GCM24", 17);
		h.waitFor("Chart Comparisons\nGold vs Silver GC*0\nGold vs Copper GC*0\n");
	}

	@Test
	public void allContractsOfAFutureOpenTheirOwnDetail() {
		AppHost h = Detail.open("GCM24", 12);
		h.waitFor("All Futures\nSymbol / Name | Last | Change\nGCM24 | 2375.00 | +27.92\nJun '24 | 05/10/24 | +1.19%\n",
				"GCN24 | 2355.77 | +27.69\n");
		// Tapping a contract symbol opens that contract's own detail, with its own quote.
		h.tap("\"GCN24\"");
		assertTrue(h.current() instanceof WatchDetailActivity);
		h.waitFor("GCN24\nGold\n2355.77 | +27.69 ( +1.19% )\n", "Overview\nOpen | 2323.38 |");
		// the contract's detail replaced the first one
		h.back();
		assertNull(h.current());
	}
}

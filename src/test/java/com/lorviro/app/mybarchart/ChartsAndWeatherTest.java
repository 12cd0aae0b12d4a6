/*
 * Drives the saved-chart list, the flip-chart screen and the weather screen through AppHost,
 * checking visible texts after each tap. The chart and weather tests open their fragment through
 * myBarchart. The flip-chart test first fetches a portfolio itself and hands its JSON to
 * FlipChartsActivity. The regular expressions run on the toString of h.texts(), which joins
 * entries with ", ", so each pattern anchors on those separators.
 */
package com.lorviro.app.mybarchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorviro.app.R;
import com.lorviro.app.activities.FlipChartsActivity;
import com.lorviro.app.activities.MyChartViewActivity;
import com.lorviro.app.common.BarChartHelper;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.module.mybarchart.fragment.MyChartFragment;
import com.lorviro.app.module.mybarchart.fragment.WeatherFragment;
import com.lorviro.app.service.apicall.GetPortfolioViewCall;
import com.lorviro.app.services.BarchartServices;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The old generation's My Barchart pages: saved charts, a portfolio's flip charts
 * and the weather. The fragments are put in My Barchart's frmMyBarchart, as the old My
 * Barchart screen did; the chart screens are started with the extras their old callers gave.
 */
public class ChartsAndWeatherTest extends AppCase {
	@Test
	public void savedChartsOpenInTheChartViewer() throws Exception {
		login();
		AppHost h = myBarchart(new MyChartFragment());
		// Waits until the last row of each group is shown before the whole list is read.
		h.waitFor("Crude daily", "Apple");
		List<String> t = h.texts();
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("My Charts", "Energy", "Crude daily", "Natural gas", "Tech", "Apple")));

		h.tap("\"Apple\"");
		assertTrue(h.current() instanceof MyChartViewActivity);
		h.waitFor("( NASDAQ )");
		t = h.texts();
		assertTrue(t.toString(), t.contains("Tech") && t.contains("Apple"));
		// Needs one entry shaped as last | change ( percent ), such as "187.40 | +1.25 ( +0.67%
		// )", with exactly two decimals on each number, and a later entry holding the exchange.
		assertTrue(t.toString(), t.toString().matches(".*, \\d+\\.\\d\\d \\| [+-]\\d+\\.\\d\\d \\( [+-]\\d+\\.\\d\\d% \\), .*\\( NASDAQ \\).*"));

		h.tap("imgView");
		assertTrue(h.texts().contains("Select chart"));
		h.tap("\"Nasdaq 100\"");
		// The pager counts from 0, so index 1 is its second page.
		assertEquals(1, ((ViewPager) h.current().findViewById(R.id.vpPager)).getCurrentItem());
	}

	@Test
	public void portfolioChartsFlipFromOneSymbolToTheNext() throws Exception {
		login();
		// what the old portfolio screen had loaded and passed on
		GetPortfolioViewCall portfolio = new GetPortfolioViewCall().setCredentials(BarChartHelper.getEncodedAuth()).setIdView("7", "portfolio");
		// runAsync starts the request, and the loop below polls at most 100 times 20 ms, about two
		// seconds, for the answer.
		portfolio.runAsync(null);
		for (int i = 0; i < 100 && portfolio.getPortfolio() == null; i++) {
			Thread.sleep(20);
		}
		// If the portfolio never arrived, getPortfolio() is still null here and this line throws,
		// which fails the test.
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FlipChartsActivity.class)
				.putExtra("json", portfolio.getPortfolio().getObj().toString()));
		// The row starts with two symbols, and each txtNextSymbol tap appends the next one, here
		// MSFT.
		assertTrue(h.texts().toString(), h.texts().contains("AAPL | NVDA | Close"));
		h.tap("txtNextSymbol");
		assertTrue(h.texts().toString(), h.texts().contains("AAPL | NVDA | MSFT | Close"));
		h.tap("txtCross");
		assertNull(h.current());
	}

	@Test
	public void weatherForAZipIsShownAndTheZipSaved() throws Exception {
		// Resets the stored zip first, so the reopened screen at the end can show 50309 only if
		// Save stored it.
		BarchartServices.setFutureWeatherZip("");
		AppHost h = myBarchart(new WeatherFragment());
		List<String> t = h.texts();
		assertTrue(t.toString(), t.contains("Chicago, IL") && t.contains("Sat | Sun | Mon | Tue | Wed"));
		// Five Hi entries and then five Lo entries, one per day listed above, such as "Hi: 72° |
		// Hi: 70° | Hi: 69° | Hi: 71° | Hi: 68°"; the last entry of each run has no trailing bar.
		assertTrue(t.toString(), t.toString().matches(".*, (Hi: \\d+° \\| ){4}Hi: \\d+°, (Lo: \\d+° \\| ){4}Lo: \\d+°, .*"));

		h.type("edZip", "50309");
		h.tap("imgGo");
		// Gives the lookup for the new zip time to finish before the city is read.
		h.waitIdle(500);
		assertTrue(h.texts().contains("Des Moines, IA"));
		h.tap("imgSave");
		assertTrue(h.screen().contains("toast: Location saved successfully"));

		// A fresh fragment reads the saved zip back into the field and loads the weather for it.
		h = myBarchart(new WeatherFragment());
		assertTrue(h.texts().contains("[50309] | Go | Save") && h.texts().contains("Des Moines, IA"));
	}
}

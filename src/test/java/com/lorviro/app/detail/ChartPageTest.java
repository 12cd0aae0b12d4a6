/*
 * Tests for the chart page, page 0 of the symbol detail, started through Detail.open. Each chart
 * setting is checked through the chart image URL. The test reads that URL from the chart fragment
 * by reflection and polls until the expected query part appears. Sharing is checked through the
 * intents the app starts outside itself. These are counted across the whole test, so the share
 * taps must keep their order.
 */
package com.lorviro.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.FacebookActivity;
import com.lorviro.app.R;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.ui.activities.StudiesActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.favorites.detail.BarChartDetailFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The chart page of the symbol detail: periods and chart types, studies and sharing.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class ChartPageTest extends AppCase {
	/**
	 * Reports whether the view with that id is selected; the period, type and volume buttons use
	 * this state to mark the current choice.
	 */
	private static boolean selected(AppHost h, int id) {
		return h.current().findViewById(id).isSelected();
	}

	/**
	 * The address of the chart image the page shows once it has all the parts (the stub's image is
	 * the same for every chart, so the address tells what the user would see).
	 */
	private static String chartUrl(AppHost h, String parts) throws Exception {
		// detailViews is private in WatchDetailActivity, so it is read by reflection; looking it
		// up with the boxed key 0 gives the chart page's fragment.
		Field pages = WatchDetailActivity.class.getDeclaredField("detailViews");
		pages.setAccessible(true);
		BarChartDetailFragment chart = (BarChartDetailFragment) ((Map<?, ?>) pages.get(h.current())).get(0);
		// Polls up to 50 times at 100 ms (about five seconds) while the image URL lacks the parts.
		// It returns the last URL even on timeout, so callers that care assert on it.
		for (int i = 0; i < 50 && !chart.getImageUrl().contains(parts); i++) {
			h.waitIdle(100);
		}
		return chart.getImageUrl();
	}

	/** The n-th intent the app started outside itself, waiting up to five seconds for it. */
	private static Intent outside(AppHost h, int n) {
		// startedOutside() counts every intent started so far, so n must follow the order of the
		// share taps in a test: mail 1, LinkedIn 2, Twitter 3.
		for (int i = 0; i < 50 && h.startedOutside().size() < n; i++) {
			h.waitIdle(100);
		}
		return h.startedOutside().get(n - 1);
	}

	@Test
	public void periodTypeAndVolumeReloadTheChartAndStay() throws Exception {
		AppHost h = Detail.open("AAPL", 0);
		assertTrue(h.visibleText().contains("1D | 5D | 1M | 3M | 6M | 1Y | 5Y | Max\nBar | Line | Area | Candle | Volume\n"));
		// A fresh detail screen opens on one year with volume on.
		assertTrue(selected(h, R.id.btn1Y));
		assertTrue(selected(h, R.id.btnVolume));

		// Each tap reloads the chart; waiting for its URL part before the next tap ensures the
		// final URL reflects all three changes.
		h.tap("btn5D");
		chartUrl(h, "&time=5d&");
		h.tap("btnArea");
		chartUrl(h, "barType=AREA&");
		h.tap("btnVolume");
		String url = chartUrl(h, "&volume=0&");
		// The URL carries symbol, bar type, time and volume in that order; for example, 5D, Area
		// and volume off give symbol=AAPL&barType=AREA&time=5d&volume=0&.
		assertTrue(url, url.contains("symbol=AAPL&barType=AREA&time=5d&volume=0&"));
		assertTrue(selected(h, R.id.btn5D));
		assertFalse(selected(h, R.id.btn1Y));
		assertTrue(selected(h, R.id.btnArea));
		assertFalse(selected(h, R.id.btnVolume));

		// the next detail screen opens with the same settings
		h = Detail.open("AAPL", 0);
		assertTrue(selected(h, R.id.btn5D));
		assertTrue(selected(h, R.id.btnArea));
		assertFalse(selected(h, R.id.btnVolume));
	}

	@Test
	public void studiesAreAddedEditedAndRemoved() throws Exception {
		AppHost h = Detail.open("AAPL", 0);
		h.tap("txtAddStudy");
		assertTrue(h.current() instanceof StudiesActivity);
		// Rows 0 and 2 of the study list add two studies, each shown with its period field set to
		// 20.
		h.row("expandableListView", 0);
		h.row("expandableListView", 2);
		String s = h.visibleText();
		assertTrue(s, s.contains("Simple Moving Average\nPeriod | [20]\nExponential Moving Average\nPeriod | [20]\n"));
		// Saving returns to the detail screen with both studies listed under Studies Applied and
		// counted in the chart URL as studies=2.
		h.tap("btnSave");

		assertTrue(h.current() instanceof WatchDetailActivity);
		s = h.visibleText();
		assertTrue(s, s.contains("Studies Applied\nDelete | Simple Moving Average\nPeriod | [20]\nDelete | Exponential Moving Average\nPeriod | [20]\n"));
		assertTrue(chartUrl(h, "&studies=2&").contains("&studies=2&"));

		// Changes the first study's period to 50; the reopened screen still shows it, so the value
		// was stored rather than only kept on screen.
		h.type("txtValue1", "50");
		h.tap("btnSaveStudy");
		h = Detail.open("AAPL", 0);
		assertTrue(h.visibleText().contains("Simple Moving Average\nPeriod | [50]\nDelete | Exponential Moving Average\nPeriod | [20]\n"));

		// Tapping the indicator image and saving removes the first study, leaving one study listed
		// and studies=1 in the URL.
		h.tap("img_indicator");
		h.tap("btnSaveStudy");
		s = h.visibleText();
		assertTrue(s, s.contains("Studies Applied\nDelete | Exponential Moving Average\nPeriod | [20]\n"));
		assertFalse(s, s.contains("Simple Moving Average"));
		assertTrue(chartUrl(h, "&studies=1&").contains("&studies=1&"));
	}

	@Test
	public void chartIsSharedByMailLinkedInTwitterAndFacebook() throws Exception {
		AppHost h = Detail.open("AAPL", 0);
		// Waits until the chart URL is set, since each share message carries a chart link.
		chartUrl(h, "symbol=AAPL");
		h.tap("imgEmail");
		Intent chooser = outside(h, 1);
		// Mail goes through a chooser that wraps a SENDTO intent with a mailto address, the symbol
		// and name in the subject, and a chart link in the body.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("AAPL | Custom Technical Chart for Apple Inc", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("chartlink?symbol=AAPL"));

		h.tap("imgLinkedin");
		String s = h.waitFor("Ok | Cancel") + "\n"; // the dialog's buttons are the last line
		assertTrue(s, s.contains("Are you sure you would like to share this chart on your Linkedin account?\nOk | Cancel\n"));
		h.tap("\"Ok\"");
		// After Ok, the share opens in the browser with the server's static chart page as its url
		// parameter, and the detail screen stays underneath.
		Intent browser = outside(h, 2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String url = browser.getDataString();
		assertTrue(url, url.startsWith("https://www.linkedin.com/sharing/share-offsite/?url=" + server.getBaseUrl()));
		assertTrue(url, url.endsWith("static/chart/AAPL?symbol=AAPL"));
		assertTrue(h.current() instanceof WatchDetailActivity);

		h.tap("imgTwitter");
		h.waitFor("Ok | Cancel");
		h.tap("\"Ok\"");
		// Twitter also goes through a chooser; its SEND intent carries the text, starting with the
		// symbol as $AAPL, and a file: stream for the chart image.
		Intent tweet = outside(h, 3).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("$AAPL | Custom Technical Chart for Apple Inc"));
		assertTrue(tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("file:"));

		// without the Facebook app: the SDK's own web share dialog
		h.tap("imgFacebook");
		h.waitFor("Ok | Cancel");
		h.tap("\"Ok\"");
		assertTrue(h.current() instanceof FacebookActivity);
	}
}

/*
 * Runs the alert screens under Robolectric through AppHost, with a logged-in user in three tests
 * and a user whose auth value is "expired" in the last. Saved state lives on the stub server, not
 * in the activities, so a value set on one launch is checked by reading it back on a fresh launch
 * of the same screen. In texts(), "[x]" and "[ ]" mark checked and unchecked boxes, and cells of
 * one row are joined by " | ".
 */
package com.lorviro.app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.AlertDetailActivity;
import com.lorviro.app.activities.AlertSettingsActivity;
import com.lorviro.app.content.User;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.module.mybarchart.fragment.AlertFragment;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.SearchActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The old generation's alerts with the old account credentials: the alert list, one
 * symbol's alert and the notification settings. The list fragment is put in My
 * Barchart's frmMyBarchart, as the old My Barchart screen did; the two screens are started with
 * the extras their old callers gave.
 */
public class AlertsTest extends AppCase {
	/**
	 * Starts the screen with no extras, unlike alertDetail, which needs a symbol to load.
	 */
	private static AppHost launch(Class<? extends Activity> screen) {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * The symbol goes in "value" and its shown name in "display"; the 500 ms wait lets the alert
	 * load before any text is read.
	 */
	private static AppHost alertDetail(String value, String display) {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AlertDetailActivity.class)
				.putExtra("value", value).putExtra("display", display));
		h.waitIdle(500);
		return h;
	}

	@Test
	public void alertListShowsTheAccountsAlertsAndOpensOne() throws Exception {
		login();
		AppHost h = myBarchart(new AlertFragment());
		List<String> t = h.texts();
		assertTrue(t.toString(), t.contains("Alerts Center") && t.contains("AAPL | Edit") && t.contains("Apple Inc"));
		assertTrue(t.toString(), t.contains("XOM | Edit") && t.contains("Exxon Mobil Corp"));
		// CLM24 has a price alert only
		ListView list = ((PullToRefreshListView) h.current().findViewById(R.id.lstStocksPerformance)).getRefreshableView();
		// Only rows currently laid out are children of the ListView, so CLM24 must be on screen;
		// otherwise crude stays null and the next assertions throw NullPointerException.
		View crude = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView symbol = (TextView) list.getChildAt(i).findViewById(R.id.txtSymbol);
			if (symbol != null && symbol.getText().toString().equals("CLM24")) {
				crude = list.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, crude.findViewById(R.id.imgIsPrice).getVisibility());
		// A price-only alert hides the news icon as INVISIBLE, not GONE, so the row keeps its
		// layout.
		assertEquals(View.INVISIBLE, crude.findViewById(R.id.imgIsNews).getVisibility());

		// A quoted argument finds a view by the text it shows; bare names such as txtEdit below
		// find one by id.
		h.tap("\"Search a symbol to add an alert\"");
		assertTrue(h.current() instanceof SearchActivity);
		h.back();

		// Taps the first Edit found, whose alert shows a last-price trigger of 195.00, and waits
		// for the detail to load.
		h.tap("txtEdit");
		h.waitIdle(500);
		assertTrue(h.current() instanceof AlertDetailActivity);
		assertTrue(h.texts().toString(), h.texts().contains("Alert when the last price crosses | [195.00]"));
		h.back(); // saves and goes back to the list
		// The wait lets the save on back finish before the list is checked.
		h.waitIdle(500);
		assertTrue(h.current() instanceof MyBarchartActivity);
		assertTrue(h.texts().contains("AAPL | Edit"));
	}

	@Test
	public void alertIsSavedOnTheServerAndReadBack() throws Exception {
		login();
		AppHost h = alertDetail("MSFT", "Microsoft Corp");
		List<String> t = h.texts();
		assertTrue(t.toString(), t.contains("MSFT") && t.contains("[ ] Price alert") && t.contains("[ ] News alert"));
		// Turns on a price alert at 420.50, firing continuously at end of day, plus a news alert
		// from Zacks; back then saves and finishes.
		h.tap("chkPrice");
		h.type("edLastPrice", "420.50");
		h.tap("radFreqContinuous");
		h.tap("radTFrameEOD");
		h.tap("chkNews");
		h.tap("\"Zacks\"");
		h.back();
		h.waitIdle(500);
		// The detail was launched alone, so once it finishes no activity remains.
		assertNull(h.current());

		// A new launch has to fetch the alert again, so these values prove the stub server stored
		// each choice.
		t = alertDetail("MSFT", "Microsoft Corp").texts();
		assertTrue(t.toString(), t.contains("[x] Price alert") && t.contains("Alert when the last price crosses | [420.50]"));
		assertTrue(t.toString(), t.contains("Frequency | [ ] Once | [x] Continuous") && t.contains("Timeframe | [ ] Intraday | [x] End of day"));
		assertTrue(t.toString(), t.contains("[x] News alert") && t.contains("[x] Zacks"));
	}

	@Test
	public void notificationSettingsAreSavedAndReloaded() throws Exception {
		login();
		AppHost h = launch(AlertSettingsActivity.class);
		h.waitIdle(500);
		// The starting states are read first, so the test holds whatever the server begins with;
		// each box is tapped once, hence the negations expected on reload.
		boolean newsEmail = ((CheckBox) h.current().findViewById(R.id.chkNewsEmail)).isChecked();
		boolean pricePush = ((CheckBox) h.current().findViewById(R.id.chkPricePush)).isChecked();
		boolean priceSms = ((CheckBox) h.current().findViewById(R.id.chkPriceSms)).isChecked();
		h.tap("chkNewsEmail");
		h.tap("chkPricePush");
		h.tap("chkPriceSms");
		// Saving finishes the screen and shows a Success toast.
		h.tap("imgSave");
		h.waitIdle(500);
		assertNull(h.current());
		assertTrue(h.screen().contains("toast: Success"));

		h = launch(AlertSettingsActivity.class);
		h.waitIdle(500);
		assertEquals(!newsEmail, ((CheckBox) h.current().findViewById(R.id.chkNewsEmail)).isChecked());
		assertEquals(!pricePush, ((CheckBox) h.current().findViewById(R.id.chkPricePush)).isChecked());
		assertEquals(!priceSms, ((CheckBox) h.current().findViewById(R.id.chkPriceSms)).isChecked());
	}

	@Test
	public void refusedCredentialsLogOutOrShowAnError() throws Exception {
		// Each of the three screens meets the refused credentials in its own way: the list swaps
		// in a login fragment, the settings show "Error!" and the detail shows the connection
		// message.
		BarchartServices.setUser(new User(new JSONObject().put("id", "1").put("auth", "expired")));
		AppHost h = myBarchart(new AlertFragment());
		assertTrue(((MyBarchartActivity) h.current()).getSupportFragmentManager().findFragmentById(R.id.frmMyBarchart) instanceof LoginFragment);

		h = launch(AlertSettingsActivity.class);
		h.waitIdle(500);
		assertTrue(h.screen().contains("toast: Error!"));

		h = alertDetail("AAPL", "Apple Inc");
		assertTrue(h.screen().contains("toast: There was a problem connecting"));
		h.back(); // nothing loaded, nothing to save
		assertNull(h.current());
	}
}

/*
 * Base class that every app test extends, run by Robolectric. One stub server is started per test
 * class and named in the lorviro.server property, and the install state is reset around each test.
 * Helpers start the program and wait for a known screen, set up a logged-in or e-mail-validated
 * state through BarchartServices, and tap through menus or symbol rows while checking where that
 * leads.
 */
package com.lorviro.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorviro.app.R;
import com.lorviro.app.content.User;
import com.lorviro.app.service.apicall.PostLoginApiCall;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.TutorialsActivity;
import com.lorviro.app.ui.activities.WatchDetailActivity;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the tests of the app share: the stub server for the class (lorviro.server), a fresh install
 * before and after each test, and the usual ways in (home, My Barchart, a side menu's row).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/** The stub server of the test class. */
	protected static StubServer server;

	/** Starts the stub server and points lorviro.server at it. */
	@BeforeClass
	public static void serve() throws IOException {
		// Shared by all tests of the class; the property is set per test in freshInstall.
		server = AppHost.serve();
	}

	/** Stops the stub server and clears lorviro.server. */
	@AfterClass
	public static void stop() {
		server.stop();
		// Clears the property so a later class starts without it.
		System.clearProperty("lorviro.server");
	}

	/**
	 * Each test starts as a fresh install (tutorial unseen, US stocks and futures, no page views, so
	 * no share prompt) with lorviro.server at the stub server, even where a test pointed it elsewhere.
	 */
	@Before
	@After
	public void freshInstall() {
		// Running it after each test too leaves a clean install behind. Resetting the property
		// undoes tests that point it at an unreachable port.
		AppHost.freshInstall();
		System.setProperty("lorviro.server", server.getBaseUrl());
	}

	/** The program from its start on a fresh install, its tutorial closed: the favorites list. */
	protected static AppHost start() {
		AppHost h = AppHost.launch();
		// Waits up to 5 s for the tutorial. The assertion message names whatever activity showed
		// instead.
		for (int t = 0; !(h.current() instanceof TutorialsActivity) && t < 5000; t += 100) {
			h.waitIdle(100);
		}
		assertTrue(String.valueOf(h.current()), h.current() instanceof TutorialsActivity);
		h.tap("imgClose");
		return h;
	}

	/** start(), once the default favorites list shows its quotes. */
	protected static AppHost home() {
		AppHost h = start();
		h.waitFor("AAPL | 183.05");
		return h;
	}

	/** My Barchart with the fragment put in its frmMyBarchart, as the old My Barchart screen did. */
	protected static AppHost myBarchart(Fragment f) {
		AppHost h = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyBarchartActivity.class));
		((MyBarchartActivity) h.current()).getSupportFragmentManager().beginTransaction().replace(R.id.frmMyBarchart, f).commit();
		h.waitIdle(500);
		return h;
	}

	/** Logs in to the stub's demo account through the old login call. */
	protected static void login() throws Exception {
		// An empty user is set first so isValid stays false until the login call fills it in.
		BarchartServices.setUser(new User(new JSONObject()));
		new PostLoginApiCall("demo@lorviro.example", "demo1234", true, null).runAsync(null);
		// Polls up to 100 times at 20 ms, about 2 s, before the assertion.
		for (int i = 0; i < 100 && !BarchartServices.getUser().isValid(); i++) {
			Thread.sleep(20);
		}
		assertTrue(BarchartServices.getUser().isValid());
	}

	/** An e-mail validated a minute ago: favorites management is open. */
	protected static void validatedEmail() {
		BarchartServices.setWatchManagementEmail("me@example.com");
		BarchartServices.setCanAccessWatchlist(true);
		// A check a minute old is well within the week after which the address is asked for again.
		BarchartServices.setLastSubscriptionCheckTime(System.currentTimeMillis() - 60000);
	}

	/** Chooses the row of the section's side menu and waits until the screen shows the text. */
	protected static String menu(AppHost h, int row, String shown) {
		h.tap("btn_menu");
		// Every section's side menu list has the id "list".
		h.row("list", row);
		return h.waitFor(shown);
	}

	/** Taps the text and checks the symbol detail opened for that symbol, then goes back to the screen of the tap. */
	protected static void opens(AppHost h, String text, String symbol) {
		// Records the screen's class so that back can be checked to return to the same kind of
		// screen.
		Class<?> before = h.current().getClass();
		h.tap("\"" + text + "\"");
		assertTrue(h.current() instanceof WatchDetailActivity);
		h.waitFor(symbol);
		h.back();
		assertEquals(before, h.current().getClass());
	}
}

/*
 * Tests the account flows of the My Barchart screen against the stub server. Each test drives an
 * AppHost and checks the results through BarchartServices' static session state and ShadowToast
 * texts. myBarchart launches the screen directly, signedIn logs in through the form, and
 * waitForToast polls for the latest toast.
 */
package com.lorviro.app.mybarchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.ui.mybarchart.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account area of My Barchart against the stub server: log in, sign up, reset password,
 * keeping the session, sign out and the subscription gate.
 */
public class AccountTest extends AppCase {
	/**
	 * The tests expect the stub server to accept this account with the password demo1234.
	 */
	static final String DEMO = "demo@lorviro.example";

	/** The My Barchart tab as its footer button opens it. */
	static AppHost myBarchart() {
		// An explicit intent starts MyBarchartActivity directly, without the launcher activity.
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyBarchartActivity.class));
	}

	/** Lets the requests run until the latest toast says text, for at most five seconds. */
	static String waitForToast(AppHost h, String text) {
		// Only the latest toast is compared. After the timeout it returns whatever is showing, so
		// assertEquals reports the text actually shown.
		for (int t = 0; t < 5000 && !text.equals(ShadowToast.getTextOfLatestToast()); t += 100) {
			h.waitIdle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static AppHost signedIn(String user, String password) {
		// Fills in the form and taps login, then waits up to 10 s for the watchlist screen; on a
		// timeout waitFor throws AssertionError.
		AppHost h = myBarchart();
		h.type("edUsername", user);
		h.type("edPassword", password);
		h.tap("imgLogin");
		h.waitFor("Your saved watchlists");
		return h;
	}

	private static boolean loginShown(AppHost h) {
		// The cast assumes the current activity is MyBarchartActivity; the tag lookup tells
		// whether the login form is on screen.
		return ((MyBarchartActivity) h.current()).getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) != null;
	}

	@Test
	public void logInFromTheAccountTab() {
		AppHost h = home();
		h.tap("imgMyBarchart");
		assertTrue(h.current() instanceof MyBarchartActivity);
		assertTrue(h.visibleText().contains("[hint: Email or username]"));

		h.type("edUsername", DEMO);
		h.type("edPassword", "wrong1");
		// The wrong password must leave the user logged out; the error arrives as a toast, so it
		// is polled for.
		h.tap("imgLogin");
		String wrong = "The username or password you entered is incorrect. Please try again.";
		assertEquals(wrong, waitForToast(h, wrong));
		assertFalse(BarchartServices.isUserLogin());

		h.type("edPassword", "demo1234");
		h.tap("imgLogin");
		// Waiting for a watchlist name shows the lists were loaded after the login.
		String s = h.waitFor("Canada");
		assertTrue(s, s.contains("Tech Leaders") && s.contains("Energy & Metals"));
		assertTrue(BarchartServices.isUserLogin());
		assertTrue(BarchartServices.isTokenValid());
		assertFalse(BarchartServices.getRefreshToken().isEmpty());
		assertFalse(loginShown(h));
	}

	@Test
	public void googleSignInFailsWithAnError() {
		AppHost h = myBarchart();
		h.tap("imgGoogle");
		// The failure is shown in a window over the activity, hence the dialog marker; back closes
		// it and leaves the login form.
		String s = h.waitFor("Google Play services");
		assertTrue(s, s.contains("-- dialog --"));
		h.back();
		assertTrue(loginShown(h));
		assertFalse(BarchartServices.isUserLogin());
	}

	@Test
	public void createAnAccount() {
		AppHost h = myBarchart();
		h.tap("imgSignupTab");
		h.type("edSignupEmail", "new-user@lorviro.example");
		h.tap("imgCreateAccount");
		// The missing consent is reported on screen without any request; back closes it before the
		// box is ticked.
		assertTrue(h.visibleText().contains("You must accept the Privacy Policy and Terms of Use to continue."));
		h.back();
		h.tap("chkPrivacy");
		h.tap("imgCreateAccount");
		String s = h.waitFor("My Watchlist");
		assertTrue(s, s.contains("Your saved watchlists"));
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(h.current() instanceof MyBarchartActivity);
		assertTrue(BarchartServices.isUserLogin());
	}

	@Test
	public void signUpErrorsAreShownWithoutMarkup() {
		AppHost h = myBarchart();
		h.tap("imgSignupTab");
		h.type("edSignupEmail", "no-address");
		h.tap("imgCreateAccount");
		// Email validation happens before any request, so the toast is there right after the tap.
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());

		h.type("edSignupEmail", DEMO);
		h.tap("chkPrivacy");
		h.tap("imgCreateAccount");
		String taken = "The email has already been taken.";
		assertEquals(taken, waitForToast(h, taken));
		assertFalse(BarchartServices.isUserLogin());
	}

	private static void resetPassword(AppHost h, String email) {
		h.tap("txtForgotPassword");
		h.type("edEmail", email);
		h.tap("\"Send\"");
	}

	@Test
	public void resetPassword() {
		AppHost h = myBarchart();
		resetPassword(h, DEMO);
		assertEquals("Please check your mail", waitForToast(h, "Please check your mail"));
		resetPassword(h, "nobody@lorviro.example");
		String unknown = "We can't find a user with that email address.";
		assertEquals(unknown, waitForToast(h, unknown));
		h.tap("txtForgotPassword");
		h.tap("\"Send\"");
		// An empty address is rejected before a request is sent, so no wait is needed.
		assertEquals("email address should not be empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sessionIsRenewedWithTheRefreshToken() {
		signedIn(DEMO, "demo1234");
		String refresh = BarchartServices.getRefreshToken();

		// the server no longer knows the access token: the list request's 401 renews it
		BarchartServices.saveLaravelSession("stale");
		AppHost h = myBarchart();
		assertTrue(h.waitFor("Canada").contains("Tech Leaders"));
		// A different stored session proves the renewal took place.
		assertNotEquals("stale", BarchartServices.getLaravelSession());

		// the stored expiry has passed: the screen renews the token as it opens
		BarchartServices.saveExpirationTime(-60L);
		h = myBarchart();
		h.waitFor("Canada");
		// The renewal answers asynchronously, so validity is polled for up to 3 s.
		for (int t = 0; t < 3000 && !BarchartServices.isTokenValid(); t += 100) {
			h.waitIdle(100);
		}
		assertTrue(BarchartServices.isTokenValid());

		// and so does the app's start
		BarchartServices.saveExpirationTime(-60L);
		h = AppHost.launch();
		for (int t = 0; t < 3000 && !BarchartServices.isTokenValid(); t += 100) {
			h.waitIdle(100);
		}
		assertTrue(BarchartServices.isTokenValid());
		h.waitFor("Your Watchlist"); // the start has reached the tutorial: its splash starts nothing later

		// a refresh token the server refuses ends the session
		BarchartServices.saveLaravelSession("stale");
		BarchartServices.saveRefreshToken(refresh + "x");
		h = myBarchart();
		h.waitFor("Email or username");
		assertTrue(loginShown(h));
		assertFalse(BarchartServices.isUserLogin());
	}

	@Test
	public void signOutEndsTheSessionAndThePremiumFlags() {
		// Subscription level 2 is set for the demo account; the finally block puts it back to 1 so
		// later tests are unaffected.
		server.setSubscription(DEMO, 2);
		try {
			AppHost h = signedIn(DEMO, "demo1234");
			for (int t = 0; t < 3000 && !BarchartServices.isTradingStrategiesUpgrade(); t += 100) {
				h.waitIdle(100);
			}
			assertTrue(BarchartServices.isTradingStrategiesUpgrade());
			assertTrue(BarchartServices.isAdvertUpgrade());

			h.tap("btn_menu");
			h.tap("\"Sign Out\"");
			// Choosing No must leave the session in place.
			h.tap("\"No\"");
			assertTrue(BarchartServices.isUserLogin());
			h.tap("btn_menu");
			h.tap("\"Sign Out\"");
			h.tap("\"Yes\"");
			assertTrue(loginShown(h));
			assertFalse(BarchartServices.isUserLogin());
			assertFalse(BarchartServices.isTradingStrategiesUpgrade());
			assertFalse(BarchartServices.isAdvertUpgrade());

			// the lists ask the server again: with nothing left to renew the session, the login comes back
			h.tap("btn_menu");
			h.tap("\"Watchlist\"");
			assertFalse(h.waitFor("Email or username").contains("Tech Leaders"));
			assertTrue(loginShown(h));
		} finally {
			server.setSubscription(DEMO, 1);
		}
	}

	@Test
	public void anAccountThatIsNotPremiumTakesThePremiumFlagsBack() {
		// The flags are set before the login, and the loop waits until the server's answer clears
		// them.
		BarchartServices.setisTradingStrategiesUpgrade(true);
		BarchartServices.setisAdmobUpgrade(true);
		AppHost h = signedIn(DEMO, "demo1234");
		for (int t = 0; t < 3000 && BarchartServices.isTradingStrategiesUpgrade(); t += 100) {
			h.waitIdle(100);
		}
		assertFalse(BarchartServices.isTradingStrategiesUpgrade());
		assertFalse(BarchartServices.isAdvertUpgrade());
	}
}

/*
 * Tests for the register-for-alerts screen against the server's account pages, each starting the
 * screen with no extras. They cover the switch from the sign-up form to the login form, login,
 * registration, duplicate registration, password reset and a wrong password. Successful login or
 * registration moves on to MyBarchartActivity with a Success toast. The last test shows that the
 * back button is allowed only while the install time stored in preferences is within a week.
 */
package com.lorviro.app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorviro.app.R;
import com.lorviro.app.activities.RegisterAlertActivity;
import com.lorviro.app.host.AppCase;
import com.lorviro.app.host.AppHost;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The old register-for-alerts screen, started as its old callers would have, against the
 * stub's old account pages: log in, register, reset the password, and its back-button gate.
 */
public class RegisterAlertTest extends AppCase {
	private static AppHost launch() {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterAlertActivity.class));
	}

	@Test
	public void logsInWithTheOldAccountPages() throws Exception {
		AppHost h = launch();
		assertTrue(h.texts().contains("Create your free account"));
		// The link switches to the login form and hides itself, so the test checks both the new
		// title and the missing link.
		h.tap("txtAlreadyAccount");
		assertTrue(h.texts().contains("Log in to your account"));
		assertFalse(h.texts().contains("Already have an account? Log in"));
		h.type("edUsername", "demo@lorviro.example");
		h.type("edPassword", "demo1234");
		h.tap("imgLogin");
		h.waitIdle(500);
		assertTrue(h.current() instanceof MyBarchartActivity);
		assertTrue(h.screen().contains("toast: Success"));
		// A successful login leaves a valid user in BarchartServices.
		assertTrue(BarchartServices.getUser().isValid());

		// a returning user starts on the login form, with no way back to the register form
		h = launch();
		assertTrue(h.texts().contains("Log in to your account"));
		assertEquals(View.GONE, h.current().findViewById(R.id.imgBack).getVisibility());
	}

	@Test
	public void registersAndResetsThePassword() throws Exception {
		AppHost h = launch();
		h.type("edSignupEmail", "alerts.new@lorviro.example");
		h.tap("imgCreateAccount");
		h.waitIdle(500);
		assertTrue(h.current() instanceof MyBarchartActivity);
		assertTrue(h.screen().contains("toast: Success"));

		// Registering the same email a second time is refused with a message naming it, and the
		// screen stays open for the steps below.
		h = launch();
		h.type("edSignupEmail", "alerts.new@lorviro.example");
		h.tap("imgCreateAccount");
		h.waitIdle(500);
		assertTrue(h.screen().contains("toast: An account already exists for alerts.new@lorviro.example."));

		h.tap("txtAlreadyAccount");
		h.tap("txtForgotPassword");
		h.type("edEmail", "alerts.new@lorviro.example");
		h.tap("\"Send\"");
		h.waitIdle(500);
		assertTrue(h.screen().contains("toast: Please check your mail"));
		// A second reset request, with an unknown email, fails; this shows the first request
		// succeeded only because the account exists.
		h.tap("txtForgotPassword");
		h.type("edEmail", "nobody@lorviro.example");
		h.tap("\"Send\"");
		h.waitIdle(500);
		assertTrue(h.screen().contains("toast: Error!"));

		h.type("edUsername", "alerts.new@lorviro.example");
		h.type("edPassword", "wrong");
		h.tap("imgLogin");
		h.waitIdle(500);
		assertTrue(h.screen().contains("toast: The username or password you entered is incorrect."));
		// A wrong password keeps the user on this screen.
		assertTrue(h.current() instanceof RegisterAlertActivity);
	}

	@Test
	public void backClosesTheScreenOnlyInTheFirstWeek() throws Exception {
		AppHost h = launch();
		// With the fresh install time, back closes the screen.
		h.back();
		assertEquals(null, h.current());

		// The install time is moved eight days back (8 × 86,400,000 = 691,200,000 ms), past the
		// first week; commit() writes it before the next launch reads it.
		AppHost.preferences().edit().putLong("app_install_timev14", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
		h = launch();
		h.back();
		assertTrue(h.current() instanceof RegisterAlertActivity);
	}
}

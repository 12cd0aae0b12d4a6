/*
 * Constructing one only captures the current default handler. The caller must still pass it to
 * Thread.setDefaultUncaughtExceptionHandler before it takes effect.
 */
package com.lorviro.app.common;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler the platform had installed, so the app
 * still stops as usual. A new instance replaces the old one without chaining to it.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler platformHandler;

	public UnCaughtException() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If the current default is already one of these, that instance's saved handler is taken
		// instead, so a second install never calls the first one and never logs twice.
		platformHandler = (current instanceof UnCaughtException) ? ((UnCaughtException) current).platformHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Uncaught exception in " + thread.getName(), ex);
		if (platformHandler != null) {
			platformHandler.uncaughtException(thread, ex);
		}
	}
}

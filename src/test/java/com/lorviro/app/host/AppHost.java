/*
 * Runs the app inside Robolectric the way Android's activity manager and a user would. launch
 * grants the manifest's permissions and creates its providers, builds the first activity, then
 * calls settle, which repeatedly idles the main looper. Each round, settle moves what the current
 * activity started onto the stack through start, and pops finishing entries through finish, which
 * resumes the caller with its result in resumeTop. The input methods (tap, type, row, pull, back)
 * locate views through windows and shown, act on them, and then settle so that follow-up starts
 * and finishes are tracked. The static launched list lets freshInstall end every host of the
 * current test.
 */
package com.lorviro.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.lorviro.app.common.BarChartConstant;
import com.lorviro.app.services.BarchartServices;

import stubserver.StubServer;

/**
 * The app's host, as Android would be: starts the launcher activity of the manifest, follows
 * every activity the app starts (back stack, results to the caller, finished ones popped) and
 * drives the screen with taps, typing, list rows, back and waits. Inside a Robolectric test:
 * {@code AppHost h = AppHost.launch(); h.waitIdle(2000); h.tap("\"Stocks\""); h.texts()}.
 * {@link #main} (scripts/start.sh) runs {@link Session}: stub server, then commands from a file
 * or standard input, one a line: tap &lt;id&gt; | tap "&lt;text&gt;" | type &lt;id&gt; &lt;text&gt; |
 * row [&lt;id&gt;] &lt;n&gt; | pull [&lt;id&gt;] | back | wait [ms] | shot &lt;file.png&gt;.
 */
public class AppHost {
	/** One activity of the back stack. */
	private static class Entry {
		/**
		 * Drives this activity's lifecycle: start calls setup on it, and finish and resumeTop call
		 * pause, stop, restart, resume and destroy on it.
		 */
		ActivityController<? extends Activity> ctl;
		/**
		 * The intent exactly as the app passed it, before start fills in a resolved component;
		 * receiveResult hands it back to the caller.
		 */
		Intent request;
		/**
		 * launch passes -1; resumeTop delivers a result only when this is 0 or more.
		 */
		int requestCode;
		/**
		 * The entry that was on top when this one started; it gets the result only if it is on top
		 * again when this one finishes.
		 */
		Entry caller;
		/**
		 * These flags make each lifecycle call happen once: start and finish check them before
		 * calling pause or stop, and resumeTop clears both.
		 */
		boolean paused, stopped;

		Activity activity() {
			return ctl.get();
		}
	}

	/** Hosts launched since the last freshInstall. */
	private static final List<AppHost> launched = new ArrayList<AppHost>();

	/**
	 * Taken when the host is built; freshInstall compares it with the current Application to tell
	 * this test's hosts from hosts left by earlier tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	/**
	 * The back stack, bottom first; the last element is the activity on top.
	 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/** Toasts and starts outside the app since the last screen(). */
	private final List<String> notes = new ArrayList<String>();
	/** Intents the app started for other apps (share, mail, browser), oldest first. */
	private final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * How many ShadowToast toasts have already been reported. launch sets it to the count at
	 * launch, so toasts from earlier tests are never noted.
	 */
	private int toasts;

	/**
	 * Retrofit picks its platform once, by java.vm.name: shown a device's value, it calls back on
	 * the main thread as on Android.
	 */
	private static void retrofitOnMainThread() {
		// The real value is saved so the finally block can restore it.
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try {
			// initialize=true runs the class's static initialisation now, while the property reads
			// Dalvik. For a class that is already initialised this does nothing, so the platform
			// is fixed by the first launch in the JVM.
			Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} finally {
			// Restored even when loading fails, so other code in the JVM sees the real VM name.
			System.setProperty("java.vm.name", vm);
		}
	}

	/**
	 * What Android does when it installs the app and starts its process: grants the permissions
	 * the manifest asks for (all normal ones, granted at install) and creates the manifest's
	 * content providers (once).
	 */
	private static void install() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// One query returns both the requested permissions and the providers, because the two
			// flags are ORed together.
			PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
			if (p.requestedPermissions != null) {
				// The array is null when the manifest requests no permissions.
				shadowOf(app).grantPermissions(p.requestedPermissions);
			}
			for (int i = 0; p.providers != null && i < p.providers.length; i++) {
				// Acquiring a client is what makes the resolver create the provider; the client
				// itself is not needed, so it is closed at once.
				app.getContentResolver().acquireContentProviderClient(p.providers[i].authority).close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the MAIN/LAUNCHER activity of the manifest, as the launcher does. */
	public static AppHost launch() {
		Context app = RuntimeEnvironment.getApplication();
		// Returns null when no activity carries the MAIN/LAUNCHER filter.
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (start == null) {
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		}
		return launch(start);
	}

	/** Starts one activity of the app with the given intent, as another app or a notification would. */
	public static AppHost launch(Intent start) {
		// Order matters here. Retrofit is set up before any app code runs. install runs before the
		// activity exists, so permissions and providers are in place for its onCreate. The toast
		// count is taken before start, so toasts from the first screen are noted. settle follows
		// whatever the first activity starts at once, such as a splash.
		retrofitOnMainThread();
		install();
		AppHost h = new AppHost();
		// The host is registered before start, so freshInstall can still end it if start throws.
		launched.add(h);
		h.toasts = ShadowToast.shownToastCount();
		h.start(start, -1);
		h.settle();
		return h;
	}

	/** Starts the stub server on a free loopback port and points lorviro.server at it. */
	public static StubServer serve() throws IOException {
		// Port 0 lets the operating system choose a free port; the URL is read back from the
		// server.
		StubServer s = StubServer.start(0);
		System.setProperty("lorviro.server", s.getBaseUrl());
		return s;
	}

	/**
	 * Lets the app run until the visible texts hold every part and the screen has stopped changing
	 * (the loaders are done), for at most 10 s; returns the visible texts, one a line.
	 */
	public String waitFor(String... parts) {
		String last = null;
		// still counts consecutive polls that returned the same text, so still >= 2 means three
		// equal reads about 100 ms apart. Example: the text reads A at t=0 (still 0), A at t=100
		// (still 1) and A at t=200 (still 2), so it returns then if every part is shown. The loop
		// makes 100 polls; each waitIdle(100) sleeps in real time as well.
		for (int t = 0, still = 0; t < 10000; t += 100) {
			String now = visibleText();
			still = now.equals(last) ? still + 1 : 0;
			if (showsAll(now, parts) && still >= 2) {
				return now;
			}
			last = now;
			waitIdle(100);
		}
		// The message carries the last text read, so a failing test shows what was on screen.
		throw new AssertionError("never shown: " + String.join(" & ", parts) + "\n" + last);
	}

	/** Lets the app run until no loader shows ("Loading...", "Loading please wait") and the screen is still. */
	public String waitLoaded() {
		// Waits up to 10 s for "Loading" to disappear and stops early if the app finishes.
		// waitFor() with no parts then waits for the text to stop changing, so the whole call can
		// take up to 20 s.
		for (int t = 0; t < 10000 && !stack.isEmpty() && visibleText().contains("Loading"); t += 100) {
			waitIdle(100);
		}
		return waitFor();
	}

	/**
	 * Plain substring tests; with no parts the answer is true, which turns waitFor() into a wait
	 * for a still screen only.
	 */
	private static boolean showsAll(String text, String... parts) {
		for (String p : parts) {
			if (!text.contains(p)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A fresh install for the next launch, as a new process would be: the activities of earlier
	 * launches end (a late answer would otherwise reach a screen of an earlier test), and the
	 * preferences that BarchartServices keeps in a static field (those of the first Application of
	 * the JVM) are emptied.
	 */
	public static void freshInstall() {
		// Each host gets up to 20 rounds. In each round its top activity is asked to finish, and
		// waitIdle's settle pops it, which exposes the one below for the next round.
		for (AppHost h : launched) {
			// only those of this test: an earlier test's Android has gone with it
			for (int i = 0; i < 20 && h.app == RuntimeEnvironment.getApplication() && h.current() != null; i++) {
				h.current().finish();
				h.waitIdle(50);
			}
		}
		launched.clear();
		// commit writes synchronously, so the next launch already reads empty preferences.
		preferences().edit().clear().commit();
		// Static fields outlive a test inside the JVM, so this flag is put back by hand.
		BarChartConstant.shouldShowReturnlayout = false;
	}

	/** The preferences BarchartServices keeps in a static field (those of the first Application of the JVM). */
	public static SharedPreferences preferences() {
		try {
			// The field is static, so get takes null. Any failure, such as a renamed field or a
			// wrong type, surfaces as IllegalStateException.
			Field f = BarchartServices.class.getDeclaredField("preferences");
			f.setAccessible(true);
			return (SharedPreferences) f.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The intents the app has started outside itself so far. */
	public List<Intent> startedOutside() {
		// Returns the host's own list, so later outside starts show up in it too.
		return outside;
	}

	/** The activity on top, null once the app has finished. */
	public Activity current() {
		return stack.isEmpty() ? null : top().activity();
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * Explicit intents are used as they are. Implicit ones are resolved through the
	 * PackageManager, and a copy with the component set is built, while the original intent is
	 * kept for request and outside.
	 */
	private void start(Intent intent, int requestCode) {
		Intent in = intent;
		ComponentName c = in.getComponent();
		PackageManager pm = app.getPackageManager();
		if (c == null) {
			ResolveInfo ri = pm.resolveActivity(in, 0);
			if (ri != null && ri.activityInfo != null) {
				c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				in = new Intent(intent).setComponent(c);
			}
		}
		// Nothing resolved, or another package: the start is recorded and no activity is built.
		if (c == null || !pkg.equals(c.getPackageName())) {
			outside.add(intent);
			notes.add("started outside the app: " + intent);
			return;
		}
		try {
			// A class that exists but is not declared in the manifest only produces a note; no
			// exception reaches the app.
			pm.getActivityInfo(c, 0);
		} catch (PackageManager.NameNotFoundException e) {
			notes.add("not in the manifest (ActivityNotFoundException on Android): " + c.getClassName());
			return;
		}
		Class<? extends Activity> cls;
		try {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no class " + c.getClassName(), e);
		}
		Entry below = stack.isEmpty() ? null : top();
		// The caller is paused before the new activity is created, as Android does.
		if (below != null && !below.paused) {
			below.ctl.pause();
			below.paused = true;
		}
		Entry e = new Entry();
		e.request = intent;
		e.requestCode = requestCode;
		e.caller = below;
		try {
			// The entry is on the stack during setup. On failure the catch takes it off again and
			// resumes the caller without a result before rethrowing.
			e.ctl = Robolectric.buildActivity(cls, in);
			stack.add(e);
			e.ctl.setup();
		} catch (RuntimeException x) {
			stack.remove(e); // Android would end the process; the host goes back to the caller
			resumeTop(null);
			throw x;
		}
		// The caller is stopped only after the new activity has been set up. If setup threw, this
		// is never reached and the caller stays resumed.
		if (below != null && !below.stopped) {
			below.ctl.stop();
			below.stopped = true;
		}
	}

	/**
	 * k may be any position, because settle scans from the top down. Android's order is kept:
	 * pause the finishing activity, resume the one below, then stop and destroy.
	 */
	private void finish(int k) {
		Entry e = stack.remove(k);
		if (!e.paused) {
			e.ctl.pause();
		}
		// After the removal, k == size means the removed entry was on top. Only then does an
		// activity come to the front and receive a result; removing a lower entry leaves the top
		// as it is.
		if (k == stack.size()) {
			resumeTop(e);
		}
		if (!e.stopped) {
			e.ctl.stop();
		}
		e.ctl.destroy();
	}

	/** Brings the top activity back to the front, with the result of the finished one it started. */
	private void resumeTop(Entry finished) {
		// Called with null after a failed start: then only the lifecycle is restored.
		if (stack.isEmpty()) {
			return;
		}
		Entry b = top();
		if (b.stopped) {
			// restart brings a stopped activity back to started before it is resumed.
			b.ctl.restart();
		}
		// The result goes in before resume, as onActivityResult comes before onResume on Android.
		// Example: A starts B with request code 7, and B sets RESULT_OK and finishes. finish(1)
		// pauses B, then A is restarted, receives (request, RESULT_OK, data) and is resumed. After
		// that B is stopped and destroyed.
		if (finished != null && finished.requestCode >= 0 && finished.caller == b) {
			shadowOf(b.activity()).receiveResult(finished.request, shadowOf(finished.activity()).getResultCode(),
					shadowOf(finished.activity()).getResultIntent());
		}
		if (b.paused) {
			b.ctl.resume().topActivityResumed(true);
		}
		b.paused = b.stopped = false;
	}

	/** Runs what is due on the main looper and follows the activities started or finished. */
	private void settle() {
		// The 100-round cap bounds an app that keeps starting or finishing activities. A round
		// that changes nothing ends the loop.
		for (int round = 0; round < 100 && !stack.isEmpty(); round++) {
			// idle runs only tasks already due; it does not move the clock.
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			IntentForResult next;
			// current() is read again on each pass, so after a start the loop drains the newly
			// started activity's queue.
			while ((next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
				start(next.intent, next.requestCode);
				changed = true;
			}
			for (int k = stack.size() - 1; k >= 0; k--) {
				if (stack.get(k).activity().isFinishing()) {
					finish(k);
					changed = true;
					break; // the one below may start another before it finishes (next round)
				}
			}
			if (!changed) {
				break;
			}
		}
		// Only the latest toast's text is noted, even if several were shown since the last settle.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			notes.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Lets the clock run for ms, in steps, while real threads (HTTP requests) do their work. */
	public void waitIdle(long ms) {
		// Works in 50 ms steps. The real sleep lets background threads such as HTTP calls
		// progress, then idleFor moves the paused looper clock by the same 50 ms. Example:
		// waitIdle(120) makes steps at t=0, 50 and 100, so 150 ms in all. The loop stops early
		// once the stack is empty, and an interrupt restores the flag and returns.
		for (long t = 0; t < ms && !stack.isEmpty(); t += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
			for (View w : windows()) {
				frame(w);
			}
		}
	}

	/** The part of drawing a frame that moves scroll animations on (pager pages, drawers): nothing is drawn here. */
	private static void frame(View v) {
		// computeScroll is the call drawing makes to advance Scroller-driven scrolling; the
		// recursion reaches every descendant, shown or not.
		v.computeScroll();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				frame(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The current activity's windows (its own first, then dialogs and popups over it) in z-order. */
	private List<View> windows() {
		List<View> out = new ArrayList<View>();
		Activity a = current();
		if (a == null) {
			return out;
		}
		View decor = a.getWindow().getDecorView();
		out.add(decor);
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		// Windows that are not visible are skipped, and so are windows whose context unwraps to
		// another activity, such as that activity's dialogs.
		for (View v : wm.getViews()) {
			if (v != decor && v.getVisibility() == View.VISIBLE && owner(v.getContext()) == a) {
				out.add(v);
			}
		}
		return out;
	}

	private static Activity owner(Context c) {
		// Activity is itself a ContextWrapper, so it is tested before unwrapping. Application and
		// other non-activity contexts end in null.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/**
	 * The last window is the one on top; there are none once no activity is left.
	 */
	private View topWindow() {
		List<View> w = windows();
		if (w.isEmpty()) {
			throw new IllegalStateException("the app has finished");
		}
		return w.get(w.size() - 1);
	}

	/**
	 * Every type from FIRST_SUB_WINDOW up counts as a popup. Windows without
	 * WindowManager.LayoutParams, or with a lower type, are treated as dialogs.
	 */
	private static boolean popup(View window) {
		return window.getLayoutParams() instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW;
	}

	/** Shown views of a window in pre-order (screen order for these layouts). */
	private static void shown(View v, int width, List<View> out) {
		// A hidden or fully transparent view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) {
			return;
		}
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Only sideways position is tested, so views scrolled out vertically are still listed.
		// Example: with width 1080, a page at x=1080 fails x >= width, and a page at x=-1080 of
		// width 1080 ends at 0.
		if (xy[0] + v.getWidth() <= 0 || xy[0] >= width) {
			return; // off the screen sideways: a pager's other pages
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				shown(g.getChildAt(i), width, out);
			}
		}
	}

	private static List<View> shown(View root) {
		List<View> out = new ArrayList<View>();
		// The width of the window's root bounds the horizontal check.
		shown(root, root.getRootView().getWidth(), out);
		return out;
	}

	private static String text(View v) {
		if (!(v instanceof TextView)) {
			return "";
		}
		TextView t = (TextView) v;
		// Runs of whitespace, line breaks included, become one space.
		String s = t.getText().toString().replaceAll("\\s+", " ").trim();
		if (v instanceof EditText) {
			String hint = t.getHint() == null ? "" : t.getHint().toString().trim();
			// A field shows its value in brackets, or its hint, or "[ ]" when it has neither, so
			// an empty field still appears on the screen.
			return s.isEmpty() ? (hint.isEmpty() ? "[ ]" : "[hint: " + hint + "]") : "[" + s + "]";
		}
		if (v instanceof CompoundButton) {
			// A check state prefix, e.g. "[x] Remember me".
			return (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s;
		}
		return s;
	}

	/** Visible texts top to bottom, side by side ones joined by " | " on one line; over-windows marked. */
	public List<String> texts() {
		List<String> lines = new ArrayList<String>();
		for (View w : windows()) {
			// Each dialog or popup gets a marker line before its own texts.
			if (w != current().getWindow().getDecorView()) {
				lines.add(popup(w) ? "-- popup --" : "-- dialog --");
			}
			List<int[]> items = new ArrayList<int[]>(); // top, bottom, left, right, index of the text
			List<String> strings = new ArrayList<String>();
			int[] xy = new int[2];
			for (View v : shown(w)) {
				String s = text(v);
				if (!s.isEmpty()) {
					v.getLocationInWindow(xy);
					// At least 1 px of height, so a zero-height view still spans a line.
					items.add(new int[] {xy[1], xy[1] + Math.max(1, v.getHeight()), xy[0], xy[0] + v.getWidth(), strings.size()});
					strings.add(s);
				}
			}
			Collections.sort(items, new Comparator<int[]>() { // stable: pre-order among equal tops
				public int compare(int[] a, int[] b) {
					return a[0] - b[0];
				}
			});
			// a line: texts side by side, each starting above the first one's bottom
			List<int[]> line = new ArrayList<int[]>();
			// i runs one past the end with it == null, which flushes the last line.
			for (int i = 0; i <= items.size(); i++) {
				int[] it = i < items.size() ? items.get(i) : null;
				// To join a line, an item must start above the bottom of the line's first item and
				// overlap no item already in the line sideways. Example: with [top 0, bottom 50,
				// left 0, right 100] in the line, an item at top 10 with left 120 joins it, while
				// one with left 50 and right 150 overlaps and starts a new line.
				boolean join = it != null && !line.isEmpty() && it[0] < line.get(0)[1];
				for (int k = 0; join && k < line.size(); k++) {
					join = it[2] >= line.get(k)[3] || it[3] <= line.get(k)[2];
				}
				if (!join && !line.isEmpty()) {
					// The line is put in left-to-right order before it is joined with " | ".
					Collections.sort(line, new Comparator<int[]>() {
						public int compare(int[] a, int[] b) {
							return a[2] - b[2];
						}
					});
					StringBuilder sb = new StringBuilder();
					for (int[] t : line) {
						sb.append(sb.length() == 0 ? "" : " | ").append(strings.get(t[4]));
					}
					lines.add(sb.toString());
					line.clear();
				}
				if (it != null) {
					line.add(it);
				}
			}
		}
		return lines;
	}

	/** The visible texts, one a line (texts() joined). */
	public String visibleText() {
		return String.join("\n", texts());
	}

	/** The current activity, its texts, then toasts and outside starts since the last call. */
	public String screen() {
		StringBuilder b = new StringBuilder();
		Activity a = current();
		String name = a == null ? "(none: the app has finished)" : a.getClass().getName();
		// App classes lose the package prefix; foreign ones keep their full name.
		b.append("== ").append(name.startsWith(pkg + ".") ? name.substring(pkg.length() + 1) : name).append('\n');
		if (a != null) {
			for (String s : texts()) {
				b.append("   ").append(s).append('\n');
			}
		}
		for (String s : notes) {
			b.append("   (").append(s).append(")\n");
		}
		// Notes are cleared so that each one is reported once.
		notes.clear();
		return b.toString();
	}

	private View find(String target) {
		View w = topWindow();
		boolean byText = target.startsWith("\"");
		// A leading quote selects the search by text, and one quote is stripped from each end.
		String want = byText ? target.replaceAll("^\"|\"$", "") : target;
		int id = 0;
		if (!byText) {
			// The app's own ids are tried first, then the platform's (android.R.id).
			id = app.getResources().getIdentifier(want, "id", pkg);
			if (id == 0) {
				id = app.getResources().getIdentifier(want, "id", "android");
			}
			if (id == 0) {
				throw new IllegalArgumentException("no id named " + want);
			}
		}
		View loose = null;
		// Only the window on top is searched, in pre-order, so hidden or off-page views are never
		// found. By id the first match wins. By text, an exact text or content description wins at
		// once; otherwise the first case-insensitive substring match is used, e.g. "Sign" finds
		// "Sign Out".
		for (View v : shown(w)) {
			if (!byText) {
				if (v.getId() == id) {
					return v;
				}
				continue;
			}
			String s = v instanceof TextView ? ((TextView) v).getText().toString().replaceAll("\\s+", " ").trim() : "";
			CharSequence cd = v.getContentDescription();
			if (s.equals(want) || (cd != null && want.equals(cd.toString()))) {
				return v;
			}
			if (loose == null && !s.isEmpty() && s.toLowerCase().contains(want.toLowerCase())) {
				loose = v;
			}
		}
		if (loose != null) {
			return loose;
		}
		// Building the message calls screen(), which also clears the pending notes.
		throw new IllegalArgumentException("no visible view " + target + (w == current().getWindow().getDecorView() ? "" : " in the window on top (back closes it)") + "\n" + screen());
	}

	/** Taps a view by id name or by "text": it or its nearest clickable ancestor, a list row by item click. */
	public void tap(String target) {
		View v = find(target);
		View c = v;
		// The search climbs from the found view to the first clickable ancestor. A parent that is
		// a list hands the tap over as an item click for the child's position. Spinners are not
		// lists here, so they get a plain click.
		while (!c.isClickable()) {
			ViewParent p = c.getParent();
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(c);
				if (enabled(list, pos)) { // a disabled row (a header, say) takes no tap
					list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				}
				settle();
				return;
			}
			// The top of the view tree was reached with nothing clickable found.
			if (!(p instanceof View)) {
				c = beneath(v);
				break;
			}
			c = (View) p;
		}
		c.performClick();
		settle();
	}

	/** The clickable sibling under an unclickable label (as a touch falls through to it), else the label. */
	private static View beneath(View v) {
		Rect at = new Rect();
		v.getGlobalVisibleRect(at);
		for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
			ViewGroup group = (ViewGroup) child.getParent();
			for (int i = group.indexOfChild(child) - 1; i >= 0; i--) {
				View under = group.getChildAt(i);
				Rect r = new Rect();
				if (under.isClickable() && under.isShown() && under.getGlobalVisibleRect(r) && r.contains(at.centerX(), at.centerY())) {
					return under;
				}
			}
		}
		return v;
	}

	private static boolean enabled(AdapterView<?> list, int pos) {
		// Adapters that are not ListAdapters count every row as enabled.
		return !(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(pos);
	}

	/** Types text into a field by id name (replacing its text, as a user who clears it first). */
	public void type(String id, String text) {
		View v = find(id);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException(id + " is no text field");
		}
		// Focus is requested first, so focus listeners run before the text changes, as they do for
		// a user.
		v.requestFocus();
		((EditText) v).setText(text);
		settle();
	}

	/** Chooses row n (position from 0, as the adapter counts) of the list by id name, or of the first list shown. */
	public void row(String id, int n) {
		View from = id == null ? topWindow() : find(id);
		AdapterView<?> list = null;
		for (View v : shown(from)) {
			// The first list in pre-order is used. A spinner qualifies only when it is the named
			// view itself.
			if (v instanceof AdapterView && (v == from || !(v instanceof AbsSpinner))) {
				list = (AdapterView<?>) v;
				break;
			}
		}
		if (list == null) {
			throw new IllegalArgumentException("no list shown" + (id == null ? "" : " in " + id));
		}
		if (n < 0 || n >= list.getCount()) {
			throw new IllegalArgumentException("no row " + n + " (" + list.getCount() + " rows)");
		}
		if (list instanceof AbsSpinner) {
			// A spinner selects its row; it takes no item click.
			list.setSelection(n);
		} else {
			// A row that is not laid out has no child view yet. setSelection, a looper idle and a
			// measure and layout at the list's current size create it. The child index is n minus
			// the first visible position, e.g. first visible 4 and n 6 give child 2.
			if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
				list.setSelection(n);
				shadowOf(Looper.getMainLooper()).idle();
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			}
			if (enabled(list, n)) {
				list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
			}
		}
		settle();
	}

	/** Pulls a list down from its top (pull-to-refresh) by id name, or the first list or scroll view shown, and lets go. */
	public void pull(String id) {
		// A named view is used as found. Otherwise the first list that is not a spinner, or the
		// first ScrollView, is taken.
		View v = id == null ? null : find(id);
		if (v == null) {
			for (View s : shown(topWindow())) {
				if ((s instanceof AdapterView && !(s instanceof AbsSpinner)) || s instanceof ScrollView) {
					v = s;
					break;
				}
			}
		}
		if (v == null) {
			throw new IllegalArgumentException("no list or scroll view shown");
		}
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// The drag starts 5 px below the top edge at the horizontal centre and goes down by at
		// least 300 px: a 1000 px list is pulled 600 px, a 400 px list 300 px. It is sent through
		// the root view so parents see the gesture.
		float x = xy[0] + v.getWidth() / 2f;
		float y = xy[1] + 5;
		drag(v.getRootView(), x, y, 0, Math.max(300, v.getHeight() * 0.6f));
		// Robolectric ends a view animation without the View.onAnimationEnd that a drawn frame calls
		// (robolectric#5375); SwipeRefreshLayout's spinner waits for that call before onRefresh.
		List<View> views = new ArrayList<View>();
		List<Animation> started = new ArrayList<Animation>();
		// Animations are recorded right after the drag, so after the wait only views whose
		// animation both ended and was removed get onAnimationEnd.
		for (View a : shown(v.getRootView())) {
			if (a.getAnimation() != null) {
				views.add(a);
				started.add(a.getAnimation());
			}
		}
		waitIdle(500);
		for (int k = 0; k < views.size(); k++) {
			if (views.get(k).getAnimation() == null && started.get(k).hasEnded()) {
				try {
					Method end = View.class.getDeclaredMethod("onAnimationEnd");
					end.setAccessible(true);
					end.invoke(views.get(k));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		settle();
	}

	/** A finger drag on the view from (x, y), in its own coordinates, by (dx, dy): ten moves 20 ms apart, then up. */
	public static void drag(View v, float x, float y, float dx, float dy) {
		// Event times are computed and not waited for; each of the ten moves goes a tenth further.
		// Example: with dy 600, the moves reach y+60 through y+600, and the up comes at t+220.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Recreates the current activity, as a rotation does: its state saved, then restored in a new one. */
	public void recreate() {
		// The controller swaps in the new instance, so the entry and current() report the
		// recreated activity.
		top().ctl.recreate();
		settle();
	}

	/** Back: closes the dialog or popup on top, else the current activity's onBackPressed. */
	public void back() {
		View w = topWindow();
		// The activity's own window gets onBackPressed directly. A dialog or popup on top gets a
		// key down and up, so that window handles back itself.
		if (w == current().getWindow().getDecorView()) {
			current().onBackPressed();
		} else {
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** Writes a PNG of the screen (dialogs centred, popups at their place); false if it can't be drawn. */
	public boolean shot(File file) throws IOException {
		List<View> w = windows();
		// The activity's window is drawn first, at its size; with no activity left the list is
		// empty and get(0) throws, which command turns into a note.
		View root = w.get(0);
		// A window that has not been laid out has no size and cannot be drawn.
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return false;
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		root.draw(c);
		for (View v : w.subList(1, w.size())) {
			c.save();
			// A popup is placed at its layout x and y. A dialog gets a translucent black dim over
			// the screen and is centred. save and restore keep each window's offset from carrying
			// over to the next.
			if (popup(v)) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
				c.translate(lp.x, lp.y);
			} else {
				c.drawColor(0x99000000);
				c.translate((root.getWidth() - v.getWidth()) / 2, (root.getHeight() - v.getHeight()) / 2);
			}
			v.draw(c);
			c.restore();
		}
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// compress returns whether the PNG was written; the stream is closed either way.
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Runs one command line; false once the app has finished. */
	public boolean command(String line) throws IOException {
		// The split keeps at most three parts: verb, first argument and the rest. rest is
		// everything after the verb, so tap "Sign Out" keeps its space and quotes.
		String[] w = line.trim().split("\\s+", 3);
		String rest = line.trim().substring(w[0].length()).trim();
		if (w[0].equals("tap") && w.length > 1) {
			tap(rest);
		} else if (w[0].equals("type") && w.length > 1) {
			// The text's surrounding quotes are stripped; with no text the field is cleared.
			type(w[1], w.length > 2 ? w[2].replaceAll("^\"|\"$", "") : "");
		} else if (w[0].equals("row") && w.length > 1) {
			// The last word is the row number, and a middle word, if present, is the list's id.
			// Example: "row 3" uses the first list shown, and "row prices 3" uses the view with id
			// prices. A bad number throws NumberFormatException.
			row(w.length > 2 ? w[1] : null, Integer.parseInt(w[w.length - 1]));
		} else if (w[0].equals("pull")) {
			pull(w.length > 1 ? w[1] : null);
		} else if (w[0].equals("back")) {
			back();
		} else if (w[0].equals("wait")) {
			waitIdle(w.length > 1 ? Long.parseLong(w[1]) : 2000);
		} else if (w[0].equals("shot") && w.length > 1) {
			String done = "the screen could not be drawn";
			try {
				done = shot(new File(rest)) ? "wrote " + rest : done;
			} catch (RuntimeException e) {
				done += ": " + e;
			} catch (LinkageError e) {
				done += ": " + e;
			}
			notes.add(done);
		} else {
			throw new IllegalArgumentException("commands: tap <id> | tap \"<text>\" | type <id> <text> | row [<id>] <n> | pull [<id>] | back | wait [ms] | shot <file.png>");
		}
		// Callers stop once this is false.
		return !stack.isEmpty();
	}

	/** The exception's root cause and the app's own frame nearest to it. */
	static String describe(Throwable e) {
		// Follows the cause chain to its root; the self-cause check keeps the loop from spinning.
		while (e.getCause() != null && e.getCause() != e) {
			e = e.getCause();
		}
		for (StackTraceElement f : e.getStackTrace()) {
			// The first frame from the app's packages wins. The prefix test leaves out AppHost and
			// its nested classes.
			if (f.getClassName().startsWith("com.lorviro.app.") && !f.getClassName().startsWith(AppHost.class.getName())) {
				return e + " (at " + f + ")";
			}
		}
		return e.toString();
	}

	/** The program in Robolectric, driven by commands from the file in apphost.commands or from standard input. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		@Test
		public void run() throws IOException {
			String file = System.getProperty("apphost.commands");
			// Without the property, commands come from standard input.
			BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
			AppHost h = launch();
			System.out.print(h.screen());
			String line;
			// If the first activity has already finished, no command is read.
			boolean running = !h.stack.isEmpty();
			while (running && (line = in.readLine()) != null) {
				// Blank lines and lines starting with # are skipped.
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				try {
					running = h.command(line);
				} catch (RuntimeException e) {
					// A failing command prints its root cause, and the session goes on while
					// activities remain.
					System.out.println("   ! " + describe(e));
					running = !h.stack.isEmpty();
				}
				System.out.print(h.screen());
				System.out.flush();
			}
		}
	}

	/** Starts the stub server, sets lorviro.server and runs the session (args: [commands-file]). */
	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			// The command file travels to Session as a system property, because JUnitCore runs it
			// in the same JVM.
			System.setProperty("apphost.commands", args[0]);
		}
		// The server starts before the session, so lorviro.server is set before the app reads it.
		StubServer server = serve();
		System.out.println("stub server " + server.getBaseUrl() + " (lorviro.server)");
		Result r = new JUnitCore().run(Session.class);
		for (Failure f : r.getFailures()) {
			System.out.println("host stopped: " + f.getTrace());
		}
		server.stop();
		// The server is stopped before exit; the exit code is 0 only if the session test passed.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}

package com.lornetec.androidapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.lornetec.service.StalkerService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the service stand-in on the port of the app's URL strings, a Facebook
 * session opened with a token of its data where a person would log in, and waiting for the app's
 * background calls.
 */
public final class AppTestSupport {

	public static final String TOKEN = "sam-access-token";
	private static StalkerService service;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	public static void startService() throws IOException {
		if (service == null) {
			Context context = RuntimeEnvironment.getApplication();
			int port = new URL(context.getString(R.string.HomeRandomUrl)).getPort();
			try {
				service = new StalkerService().start(port);
			} catch (BindException alreadyServing) {
				// another test sandbox of this JVM serves it
			}
		}
	}

	public static void openSession(String token) {
		Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
				AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.TEST_USER,
						Arrays.asList("user_friends", "user_likes")), null);
		idle();
	}

	/** Starts the activity as Android would; reset() ends it. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, null).get();
	}

	/**
	 * Ends the test's activities, once their service calls are done, and what they left in the
	 * app's static state.
	 */
	public static void reset() {
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			waitFor("the service calls", () -> done.getCount() == 0);
		}
		for (ActivityController<?> controller : started) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		started.clear();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		ImageLoader.getInstance().destroy();
	}

	public static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the main looper until the condition holds, while the app's background calls go on. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}

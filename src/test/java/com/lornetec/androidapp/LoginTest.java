/*
 * Checks MainActivity's login screen under Robolectric. Before any session the auth button shows
 * and the home list is hidden, and a click on the button starts the Facebook LoginActivity.
 * Opening a session swaps the two views, and closing it swaps them back.
 */
package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Helpers.AdColonyHelper;

import android.content.Intent;
import android.view.View;

import com.facebook.LoginActivity;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void loginButtonStartsFacebookLogin() {
		MainActivity activity = start(MainActivity.class);
		View button = activity.findViewById(R.id.authButton);
		assertTrue(button.isShown());
		assertFalse(activity.findViewById(R.id.lvHomeList).isShown());
		// MainActivity registered itself for the ads
		assertEquals(activity.getString(R.string.adcolony_zone_id), AdColonyHelper.ZONE_ID);

		button.performClick();
		// Robolectric records the started intent instead of launching it, so the test compares the
		// target class name.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void openSessionShowsHomeAndClosedSessionShowsLogin() {
		MainActivity activity = start(MainActivity.class);
		openSession("unknown-token");
		assertTrue(activity.findViewById(R.id.lvHomeList).isShown());
		assertFalse(activity.findViewById(R.id.authButton).isShown());
		// Waits until the home request has put up a toast, so that call has finished before the
		// session is closed below.
		waitFor("the home call", () -> ShadowToast.getTextOfLatestToast() != null);

		Session.getActiveSession().closeAndClearTokenInformation();
		// Lets the closed session's effects reach the activity before the views are checked.
		idle();
		assertTrue(activity.findViewById(R.id.authButton).isShown());
		assertFalse(activity.findViewById(R.id.lvHomeList).isShown());
	}
}

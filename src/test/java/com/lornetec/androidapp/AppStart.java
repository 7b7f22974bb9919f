package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here (README): runs the service stand-in, launches MainActivity as Android would,
 * opens the Facebook session with a token of the service's data where a person would log in
 * (-Dtoken=..., Sam's by default) and prints the home cards. Left out of the test run, as its name
 * does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void run() throws Exception {
		startService();
		MainActivity main = start(MainActivity.class);
		System.out.println("Login screen: " + ((TextView) main.findViewById(R.id.authButton)).getText());

		openSession(System.getProperty("token", TOKEN));
		ListView list = (ListView) main.findViewById(R.id.lvHomeList);
		waitFor("the home cards", () -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		ListAdapter cards = list.getAdapter();
		if (cards == null) {
			System.out.println("Home: " + ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; cards != null && i < cards.getCount(); i++) {
			View card = cards.getView(i, null, list);
			System.out.println(text(card, R.id.TVUserName) + " | interactions: " + text(card, R.id.txtInteraction1) + ", "
					+ text(card, R.id.txtInteraction2) + " | interests: " + text(card, R.id.txtInterest1) + ", "
					+ text(card, R.id.txtInterest2));
		}
		reset();
	}
}

package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;
import static org.junit.Assert.*;

import Helpers.CacheData;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornetec.adapters.HomeCardListItemAdapter;
import com.lornetec.objects.HomeCardResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	// Each friend of Sam with the two people who exchanged most with them and their two top interests
	private static final Map<String, String> CARDS = new HashMap<String, String>();
	static {
		CARDS.put("Nora Brooks", "Sam Carter, Ben Cole | Music, Books");
		CARDS.put("Ben Cole", "Sam Carter, Nora Brooks | Music, Sports");
		CARDS.put("Tara Diaz", "Dan Evans, Sam Carter | Music, Books");
		CARDS.put("Dan Evans", "Tara Diaz, Sam Carter | Sports, Books");
		CARDS.put("Eve Ford", "Finn Gray, Ben Cole | Music, Books");
		CARDS.put("Finn Gray", "Eve Ford, Ben Cole | Music, Sports");
		CARDS.put("Ava Hall", "Nora Brooks, Sam Carter | Books, Local Business");
	}

	@Before
	public void setUp() throws Exception {
		startService();
	}

	@After
	public void tearDown() {
		reset();
	}

	private static ListView cards(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvHomeList);
		waitFor("home cards", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View card = list.getAdapter().getView(i, null, list);
			names.add(text(card, R.id.TVUserName));
		}
		return names;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void cardsShowWhatTheServiceComputedAndAreCached() throws Exception {
		openSession(TOKEN);
		MainActivity activity = start(MainActivity.class);
		ListView list = cards(activity);
		ListAdapter adapter = list.getAdapter();
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			View card = adapter.getView(i, null, list);
			String name = text(card, R.id.TVUserName);
			assertEquals(name, CARDS.get(name), text(card, R.id.txtInteraction1) + ", " + text(card, R.id.txtInteraction2)
					+ " | " + text(card, R.id.txtInterest1) + ", " + text(card, R.id.txtInterest2));
			// current picture, most liked picture, most visited place and recent famous post
			assertEquals(4, ((ViewPager) card.findViewById(R.id.VPSlider)).getAdapter().getCount());
		}
		assertEquals(7, activity.resultObj.HomeData.Friends.size());
		assertEquals("Sam Carter", activity.resultObj.HomeData.Me.Name);

		HomeCardResult cached = (HomeCardResult) CacheData.readObject(activity, "homeObject", 0);
		assertEquals(5, cached.HomeData.FriendSummary.size());
		assertEquals(4, cached.HomeData.FriendSummary.get(0).slider.size());

		// Nora logs in next, online: her own friends' cards, not the cached ones
		reset();
		openSession("nora-access-token");
		List<String> nora = names(cards(start(MainActivity.class)));
		Collections.sort(nora);
		assertEquals(Arrays.asList("Ava Hall", "Ben Cole", "Sam Carter"), nora);
	}

	@Test
	public void aReusedCardKeepsNothingOfItsPreviousFriend() {
		openSession("ava-hall-access-token");
		ListView list = cards(start(MainActivity.class));
		HomeCardListItemAdapter adapter = (HomeCardListItemAdapter) list.getAdapter();
		adapter.sort((a, b) -> a.Name.compareTo(b.Name));
		View card = adapter.getView(0, null, list);
		assertEquals("Sam Carter", text(card, R.id.txtInteraction1));

		// Zoe has neither interactions nor interests
		card = adapter.getView(2, card, list);
		assertEquals("Zoe Irwin", text(card, R.id.TVUserName));
		assertEquals("", text(card, R.id.txtInteraction1) + text(card, R.id.txtInteraction2)
				+ text(card, R.id.txtInterest1) + text(card, R.id.txtInterest2));
		assertEquals(0, ((ProgressBar) card.findViewById(R.id.pbInteractionCounting1)).getProgress());
	}

	@Test
	public void offlineShowsCachedCards() {
		openSession(TOKEN);
		ActivityController<MainActivity> online = start(MainActivity.class, null);
		List<String> shown = names(cards(online.get()));
		online.pause().stop().destroy();

		goOffline();
		MainActivity offline = start(MainActivity.class);
		assertEquals(shown, names(cards(offline)));
		assertEquals("Network Not available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownTokenIsRefusedAndALaterStartAsksAgain() {
		openSession("unknown-token");
		ActivityController<MainActivity> activity = start(MainActivity.class, null);
		waitFor("the error", () -> "Service Not available".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertNull(((ListView) activity.get().findViewById(R.id.lvHomeList)).getAdapter());

		// Back in the app with a session that the service knows
		activity.pause().stop();
		openSession(TOKEN);
		activity.restart().resume();
		assertEquals(5, cards(activity.get()).getAdapter().getCount());
	}
}

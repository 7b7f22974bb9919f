package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.facebook.Session;
import com.lornetec.objects.Stalkability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		startService();
		openSession(TOKEN);
		main = start(MainActivity.class, null);
		ListView cards = (ListView) main.get().findViewById(R.id.lvHomeList);
		waitFor("home cards", () -> cards.getAdapter() != null);
	}

	@After
	public void tearDown() {
		reset();
	}

	/* The friend list as MainActivity's menu opens it */
	private FListActivity openFriendList() {
		shadowOf(main.get()).clickMenuItem(R.id.friends);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("1001", intent.getStringExtra("UserId"));
		main.pause().stop();
		FListActivity list = start(FListActivity.class, intent).get();
		idle();
		return list;
	}

	private static List<String> shown(FListActivity list) {
		ListAdapter adapter = ((GridView) list.findViewById(R.id.gridView1)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Stalkability) adapter.getItem(i)).Name);
		}
		return names;
	}

	private static void select(FListActivity list, int spinner, int position) {
		((Spinner) list.findViewById(spinner)).setSelection(position);
		idle();
	}

	/* Types into the search box of the action bar */
	private static void search(FListActivity list, String text) {
		searchView(list.getWindow().getDecorView()).setQuery(text, false);
		idle();
	}

	private static SearchView searchView(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = searchView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void friendsFromTheMenuAreFilteredAndSorted() {
		FListActivity list = openFriendList();
		assertEquals(Arrays.asList("Nora Brooks", "Ben Cole", "Tara Diaz", "Dan Evans", "Eve Ford", "Finn Gray", "Ava Hall"), shown(list));

		select(list, R.id.spnGender, 2);
		assertEquals(Arrays.asList("Nora Brooks", "Tara Diaz", "Eve Ford", "Ava Hall"), shown(list));
		select(list, R.id.spnRelationshipStatus, 4); // married
		assertEquals(Arrays.asList("Tara Diaz", "Ava Hall"), shown(list));
		search(list, "ra");
		assertEquals(Arrays.asList("Tara Diaz"), shown(list));
		select(list, R.id.spnGender, 1);
		assertEquals(Arrays.asList(), shown(list));
		select(list, R.id.spnRelationshipStatus, 8); // divorced
		assertEquals(Arrays.asList("Finn Gray"), shown(list));
		select(list, R.id.spnGender, 0);
		assertEquals(Arrays.asList("Finn Gray"), shown(list));
		select(list, R.id.spnRelationshipStatus, 0);
		assertEquals(Arrays.asList("Nora Brooks", "Tara Diaz", "Finn Gray"), shown(list));
		select(list, R.id.spnGender, 2);
		assertEquals(Arrays.asList("Nora Brooks", "Tara Diaz"), shown(list));
		search(list, "");
		select(list, R.id.spnGender, 0);
		select(list, R.id.spnRelationshipStatus, 4);
		assertEquals(Arrays.asList("Tara Diaz", "Ava Hall"), shown(list));

		select(list, R.id.spnRelationshipStatus, 0);
		select(list, R.id.spnSortBy, 1);
		assertEquals(Arrays.asList("Ava Hall", "Ben Cole", "Dan Evans", "Eve Ford", "Finn Gray", "Nora Brooks", "Tara Diaz"), shown(list));
		select(list, R.id.spnSortBy, 0);
		assertEquals(Arrays.asList("Nora Brooks", "Ben Cole", "Tara Diaz", "Dan Evans", "Eve Ford", "Finn Gray", "Ava Hall"), shown(list));
	}

	@Test
	public void tappedFriendOpensTheirProfile() {
		FListActivity list = openFriendList();
		select(list, R.id.spnSortBy, 1);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1003", profile.getStringExtra("UserID"));
		assertEquals("Ben Cole", profile.getStringExtra("UserName"));
		assertEquals(TOKEN, profile.getStringExtra("AccessToken"));
	}

	@Test
	public void logoutClosesTheSessionAndLeavesTheLoginScreen() {
		FListActivity list = openFriendList();
		shadowOf(list).clickMenuItem(R.id.logout);
		assertTrue(Session.getActiveSession().isClosed());

		main.restart().resume();
		idle();
		assertTrue(main.get().findViewById(R.id.authButton).isShown());
	}
}

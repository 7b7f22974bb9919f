/*
 * Drives ProfileActivity against the local service under Robolectric, using Nora's session opened
 * in setUp. A profile is opened either from a MainActivity home card or directly with the UserID
 * and UserName extras the friend list uses. The tests then check the story slider, the year
 * spinner and the three tabs (interests, interactions, hangouts), taps within each tab, reloads
 * when the year changes, the same-day cache, refused calls and logout. The tab helpers switch
 * mTabHost to a tab and call idle() before looking up its fragment by tag, since the interactions
 * and hangouts fragments are only reached through that switch.
 */
package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.lornetec.objects.Page;
import com.lornetec.objects.Post;
import com.lornetec.objects.User;
import com.lornetec.objects.Visits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	// Nora has three friends, so each has a home card
	private static final String NORA = "nora-access-token";

	@Before
	public void setUp() throws Exception {
		startService();
		openSession(NORA);
	}

	@After
	public void tearDown() {
		reset();
	}

	private static ProfileActivity openBen() {
		return openFriend("Ben Cole");
	}

	/* Opens a friend's profile from their home card */
	private static ProfileActivity openFriend(String name) {
		MainActivity main = start(MainActivity.class);
		ListView cards = (ListView) main.findViewById(R.id.lvHomeList);
		waitFor("home cards", () -> cards.getAdapter() != null);
		for (int i = 0; i < cards.getAdapter().getCount(); i++) {
			View card = cards.getAdapter().getView(i, null, cards);
			if (((TextView) card.findViewById(R.id.TVUserName)).getText().toString().trim().equals(name)) {
				card.findViewById(R.id.RLProfileLink).performClick();
			}
		}
		// Starts the profile from the intent the card click recorded on MainActivity.
		ProfileActivity profile = start(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).get();
		// The interests answer already holds the first category's pages, so the grid fills without
		// a tap. Waiting for it means the profile has loaded.
		waitFor("the interests", () -> interests(profile) != null && interests(profile).gridView.getAdapter() != null);
		return profile;
	}

	/* Opens a profile as the friend list does */
	private static ProfileActivity openProfile(String userId, String name) {
		return start(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
				.putExtra("UserID", userId).putExtra("UserName", name)).get();
	}

	private static InterestTabFragment interests(ProfileActivity profile) {
		return (InterestTabFragment) profile.getSupportFragmentManager().findFragmentByTag("tab1");
	}

	private static InteractionTabFragment interactions(ProfileActivity profile) {
		profile.mTabHost.setCurrentTabByTag("tab2");
		idle();
		return (InteractionTabFragment) profile.getSupportFragmentManager().findFragmentByTag("tab2");
	}

	private static HangoutTabFragment hangouts(ProfileActivity profile) {
		profile.mTabHost.setCurrentTabByTag("tab3");
		idle();
		return (HangoutTabFragment) profile.getSupportFragmentManager().findFragmentByTag("tab3");
	}

	/**
	 * Turns each adapter item into the text a user sees: the name for a User or Page, the message
	 * for a Post, and the place name otherwise, which is cast as a Visits. A view without an
	 * adapter gives an empty list.
	 */
	private static List<String> names(AdapterView<?> view) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof User ? ((User) item).Name : item instanceof Page ? ((Page) item).Name
					: item instanceof Post ? ((Post) item).message : ((Visits) item).place.Name);
		}
		return names;
	}

	private static void tap(AdapterView<?> view, int position) {
		// Passes no view and uses the position as the id. idle() then runs whatever the click
		// listener queued.
		view.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void profileShowsStoriesAndYears() {
		ProfileActivity profile = openBen();
		assertEquals("Ben Cole", profile.UserName);
		// current picture, most liked picture, most visited place, recent famous post, first status
		assertEquals(5, profile.VPSlider.getAdapter().getCount());
		List<String> years = new ArrayList<String>();
		for (int i = 0; i < profile.spinner.getAdapter().getCount(); i++) {
			years.add((String) profile.spinner.getAdapter().getItem(i));
		}
		// The spinner lists "All", then each year from the current one down to 2012. In year Y
		// that is Y - 2012 + 1 years plus "All", which the size check encodes.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("All", years.get(0));
		assertEquals(String.valueOf(year), years.get(1));
		assertEquals("2012", years.get(years.size() - 1));
		assertEquals(year - 2012 + 2, years.size());
	}

	@Test
	public void interestsTabShowsCategoriesAndFetchesTappedOnesPages() {
		InterestTabFragment tab = interests(openBen());
		// Categories come ordered by like count, with equal counts ordered by name. The grid holds
		// the first category's pages, which arrive with the summary.
		assertEquals(Arrays.asList("Music", "Sports", "Books", "Movies", "Technology"), names(tab.listview));
		assertEquals(Arrays.asList("Jazz Corner", "Rock Hall"), names(tab.gridView));

		// Position 1 is Sports. The tap fetches that category's pages, which replace the grid's
		// contents.
		tap(tab.listview, 1);
		waitFor("Sports pages", () -> tab.gridView.getAdapter() != null);
		assertEquals(Arrays.asList("City Runners", "Goal Club"), names(tab.gridView));
	}

	/**
	 * The service splits the raw query on "&" before decoding each value. So "Food & Drink"
	 * reaches it whole only if the app encodes the ampersand in the category parameter.
	 */
	@Test
	public void aCategoryNameWithAnAmpersandGetsItsPages() {
		InterestTabFragment tab = interests(openFriend("Sam Carter"));
		assertEquals("Food & Drink", names(tab.listview).get(1));
		tap(tab.listview, 1);
		// The grid already has an adapter from the first category, so the test waits on the task's
		// status instead of on the adapter.
		waitFor("the category's pages", () -> tab.tabTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Arrays.asList("Corner Bistro"), names(tab.gridView));
	}

	@Test
	public void aRefusedFetchOfATappedEntryEndsItsSpinner() {
		ProfileActivity profile = openBen();
		// Waits for the first load to finish, so that only the fetches made after the token change
		// below are refused.
		waitFor("the interactions", () -> !profile.interactionPending);
		openSession("unknown-token");

		InterestTabFragment interests = interests(profile);
		tap(interests.listview, 1);
		// After a refused fetch the spinner must be hidden. The interests tab must also show its
		// no-interests text.
		waitFor("the refused pages", () -> interests.tabTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(View.GONE, interests.progress.getVisibility());
		assertTrue(interests.txtNoInterests.isShown());

		InteractionTabFragment tab = interactions(profile);
		tap(tab.listview, 1);
		waitFor("the refused posts", () -> tab.tabTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(View.GONE, tab.progress.getVisibility());
	}

	@Test
	public void aLateAnswerLeavesThePostsOfThePersonTappedLast() {
		ProfileActivity profile = openBen();
		waitFor("the interactions", () -> !profile.interactionPending);
		InteractionTabFragment tab = interactions(profile);
		// The task started by the first tap (position 1) is held in this list instead of running.
		// After reset the second tap (position 0) runs normally, and the held task runs last on
		// the serial executor. Its answer therefore arrives after the later tap's.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		tap(tab.listview, 1);
		ShadowPausedAsyncTask.reset();
		tap(tab.listview, 0);
		held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		waitFor("Nora's posts", () -> tab.tabTask.getStatus() == AsyncTask.Status.FINISHED);

		// Both the list and the post opened from it must belong to the entry tapped last.
		assertEquals("Band practice", names(tab.postListView).get(0));
		tap(tab.postListView, 0);
		assertEquals("Band practice", shadowOf(profile).getNextStartedActivity().getStringExtra("Message"));
	}

	@Test
	public void interactionsTabShowsPeopleAndTheirPostsAndOpensAPost() {
		ProfileActivity profile = openBen();
		waitFor("the interactions", () -> !profile.interactionPending);
		InteractionTabFragment tab = interactions(profile);
		// Six people are expected, ordered by the number of shared posts and then by name. The
		// first person's eight posts come with the summary.
		assertEquals(Arrays.asList("Sam Carter", "Nora Brooks", "Eve Ford", "Finn Gray", "Tara Diaz", "Dan Evans"),
				names(tab.listview));
		assertEquals(8, tab.postListView.getAdapter().getCount());

		tap(tab.listview, 1);
		waitFor("Nora's posts", () -> tab.postListView.getAdapter() != null);
		// A person's posts are listed newest first.
		assertEquals(Arrays.asList("Race day", "This one is for you", "Happy birthday Ben!", "Nora at the lake",
				"Finished my first marathon", "First day at the new studio!"), names(tab.postListView));

		tap(tab.postListView, 0);
		Intent post = shadowOf(profile).getNextStartedActivity();
		assertEquals(PostCommentsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("photo", post.getStringExtra("Type"));
		assertEquals("Race day", post.getStringExtra("Message"));
		assertEquals("2015-10-11", post.getStringExtra("Time"));
		assertEquals(3, ((List<?>) post.getSerializableExtra("Likes")).size());
		assertEquals("Go Ben", ((List<Post.PostComments>) post.getSerializableExtra("Comments")).get(0).message);
		// The service gives the photo URL without a query, so the "type" and "access_token" parts
		// seen here are added by the app.
		assertTrue(post.getStringExtra("PhotoTypePicture").endsWith("/picture/5008?type=normal&access_token=" + NORA));
	}

	@Test
	public void hangoutsTabShowsPeopleAndTheVisitsWithThem() {
		ProfileActivity profile = openBen();
		waitFor("the hangouts", () -> !profile.hangoutPending);
		HangoutTabFragment tab = hangouts(profile);
		// People are ordered by visit count and then by name, and the list shows the first
		// person's visits. The summary carries every person's visits, so the tap at 385 shows
		// Sam's without a fetch or wait.
		assertEquals(Arrays.asList("Nora Brooks", "Sam Carter", "Ava Hall", "Dan Evans"), names(tab.listview));
		assertEquals(Arrays.asList("Blue Cafe", "Central Park"), names(tab.hangoutsListView));

		tap(tab.listview, 1);
		assertEquals(Arrays.asList("Blue Cafe", "Harbor Gym"), names(tab.hangoutsListView));
	}

	@Test
	public void anotherYearReloadsTheTabs() {
		// Makes a selection in every tab before the year changes. The asserts after the change can
		// then tell whether the tabs reloaded or kept old state.
		ProfileActivity profile = openBen();
		InterestTabFragment interests = interests(profile);
		tap(interests.listview, 1);
		waitFor("Sports pages", () -> interests.gridView.getAdapter() != null);
		InteractionTabFragment interactions = interactions(profile);
		waitFor("the interactions", () -> interactions.postListView.getAdapter() != null);
		tap(interactions.listview, 1);
		waitFor("Nora's posts", () -> interactions.postListView.getAdapter() != null);
		HangoutTabFragment hangouts = hangouts(profile);
		tap(hangouts.listview, 2);

		// Selecting 2014 must reload all three tabs; the wait covers all three pending flags.
		profile.spinner.setSelection(ProfileActivity.items.indexOf("2014"));
		waitFor("2014", () -> !profile.interestPending && !profile.interactionPending && !profile.hangoutPending);
		// The service finds no 2014 visits with Ben, so the hangouts tab shows its empty text.
		assertTrue(hangouts.txtNoHangouts.isShown());

		InteractionTabFragment tab2 = interactions(profile);
		waitFor("2014 interactions", () -> tab2.postListView.getAdapter() != null);
		assertEquals(Arrays.asList("Sam Carter", "Nora Brooks", "Eve Ford", "Finn Gray"), names(tab2.listview));
		assertEquals(Arrays.asList("Happy birthday Ben!", "Sunset", "Nora at the lake"), names(tab2.postListView));
		tap(tab2.listview, 1);
		waitFor("Nora's 2014 posts", () -> tab2.postListView.getAdapter() != null);
		assertEquals(Arrays.asList("Happy birthday Ben!", "Nora at the lake"), names(tab2.postListView));

		profile.mTabHost.setCurrentTabByTag("tab1");
		idle();
		InterestTabFragment tab1 = interests(profile);
		// The interests tab shows 2014's categories and the first one's pages, not the Sports
		// pages tapped before the change.
		assertEquals(Arrays.asList("Books", "Sports", "Technology"), names(tab1.listview));
		assertEquals(Arrays.asList("Page Turners"), names(tab1.gridView));
	}

	@Test
	public void secondOpenTheSameDayReadsTheCache() {
		List<String> categories = names(interests(openBen()).listview);

		// The service now refuses every call: what shows comes from the cache
		openSession("unknown-token");
		ProfileActivity again = openProfile("1003", "Ben Cole");
		waitFor("the interests", () -> interests(again) != null && interests(again).gridView.getAdapter() != null);
		assertEquals("Service Not available", ShadowToast.getTextOfLatestToast());
		assertEquals(5, again.VPSlider.getAdapter().getCount());
		assertEquals(categories, names(interests(again).listview));
		waitFor("the interactions", () -> !again.interactionPending);
		assertEquals(6, interactions(again).listview.getAdapter().getCount());
		waitFor("the hangouts", () -> !again.hangoutPending);
		assertEquals(4, hangouts(again).listview.getAdapter().getCount());
	}

	@Test
	public void refusedTabAnswersAreNotCached() {
		openBen(); // fills the year list, which a refused joining year leaves as it is
		openSession("unknown-token");
		ProfileActivity refused = openProfile("1001", "Sam Carter");
		// taskHangout is checked for null first, since that task may not have started yet when the
		// wait begins.
		waitFor("the refused answers", () -> refused.taskHangout != null
				&& refused.taskInterest.getStatus() == AsyncTask.Status.FINISHED
				&& refused.taskInteraction.getStatus() == AsyncTask.Status.FINISHED
				&& refused.taskHangout.getStatus() == AsyncTask.Status.FINISHED);

		// With Nora's token back, Sam's full lists show, so none of the refused answers was
		// stored. The seven categories appear in name order, which is how the service orders equal
		// counts.
		openSession(NORA);
		ProfileActivity sam = openFriend("Sam Carter");
		assertEquals(Arrays.asList("Books", "Food & Drink", "Local Business", "Movies", "Music", "Sports", "Technology"),
				names(interests(sam).listview));
		waitFor("the interactions", () -> !sam.interactionPending);
		assertEquals(7, interactions(sam).listview.getAdapter().getCount());
		waitFor("the hangouts", () -> !sam.hangoutPending);
		assertEquals(7, hangouts(sam).listview.getAdapter().getCount());
	}

	@Test
	public void logoutClosesTheSessionAndReturnsToLogin() {
		ProfileActivity profile = openBen();
		shadowOf(profile).clickMenuItem(R.id.logout);
		// Logout must close the active session and return to MainActivity, which then shows the
		// login button again.
		assertTrue(Session.getActiveSession().isClosed());

		Intent home = shadowOf(profile).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, home).get();
		assertTrue(main.findViewById(R.id.authButton).isShown());
	}
}

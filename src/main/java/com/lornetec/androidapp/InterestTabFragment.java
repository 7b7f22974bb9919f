/*
 * Shows a user's interests as a horizontal strip of categories above a grid of liked pages,
 * reading the category data from the hosting ProfileActivity's interestResult. onCreateView builds
 * the views and calls PopulateData once the activity holds a result that is not still pending.
 * PopulateData fills the strip, shows the grid for interestClicked and wires category taps. A
 * tapped category whose Pages list is still null is fetched by a ProfileCategoryCall task, which
 * parses the JSON reply into that category's Pages on a worker thread and then calls
 * PopulateGridView on the UI thread. interestShowed and interestClicked record which category is
 * displayed and which was tapped last, so a late task result fills the grid only if its category
 * is still selected.
 */
package com.lornetec.androidapp;

import Helpers.HelpingFunctions;
import Helpers.HttpManager;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetec.adapters.CategoryLVAdapter;
import com.lornetec.adapters.PagesInterestAdapter;
import com.lornetec.objects.Page;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestTabFragment extends Fragment {

	// Data members of this class
	View view;
	/**
	 * Shown while a category's pages load, and hidden once the grid is filled or the no-interests
	 * text is shown.
	 */
	public ProgressBar progress;
	JSONObject responseObject;
	String access_token;
	/**
	 * When true, onCreateView only reads the session token and does not populate the views.
	 */
	Boolean isFirstTime = false;
	HorizontalListView listview;
	GridView gridView;
	PagesInterestAdapter PagesGridView;
	public TextView txtNoInterests;
	/**
	 * Top of the content area in pixels, below the status and action bars. The grid's touch
	 * listener compares it with the tab host's on-screen y.
	 */
	int actionBarHeight = 0;
	int statusHeight = 0;
	/**
	 * Most recent category fetch started from a tap.
	 */
	ProfileCategoryCall tabTask = null;
	/**
	 * Index of the category whose pages the grid is set to show. It starts at 0, matching the
	 * first grid shown by PopulateData.
	 */
	public int interestShowed = 0;
	/**
	 * Index of the category tapped last. A fetch result reaches the grid only when its index still
	 * equals this value.
	 */
	public int interestClicked = 0;

	// Constructor of Interest tab
	public InterestTabFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Referencing the components
		view = inflater.inflate(R.layout.interest_tab_fragment, container,
				false);
		progress = (ProgressBar) view.findViewById(R.id.pb);
		listview = (HorizontalListView) view.findViewById(R.id.LVCategory);
		listview.setVisibility(View.GONE);

		gridView = (GridView) view.findViewById(R.id.gvPages);
		txtNoInterests = (TextView) view.findViewById(R.id.txtNoInterests);

		// Calculating the height
		int abHeight = 50;
		// abHeight stays at 50 pixels when the theme does not resolve actionBarSize. Otherwise the
		// dimension is converted to pixels, so 48dp at density 2.0 gives 96.
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true))
			abHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		statusHeight = HelpingFunctions.getStatusBarHeight(getActivity());
		// For example, a 50 px status bar and a 96 px action bar give 146.
		actionBarHeight = statusHeight + abHeight;
		
		// Getting the active session
		if (isFirstTime) {
			// Only the access token is refreshed here. The flag is cleared only when an open
			// session was found.
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				access_token = session.getAccessToken();
				isFirstTime = false;
			}
		} else if ((((ProfileActivity) getActivity()).interestResult != null)
				&& !(((ProfileActivity) getActivity()).interestPending)) {
			// The views are filled only when the activity already has a result that is not still
			// loading.
			PopulateData();
		}

		return view;
	}

	// Populates the data in LVCategory and gets the data for the pages of first
	// category at start
	public void PopulateData() {
		// Any exception while populating is logged through HttpManager and swallowed, so the views
		// keep whatever state they had reached.
		try {
			// Setting adapter to the Listview
			final CategoryLVAdapter adapter = new CategoryLVAdapter(
					getActivity(), R.layout.category_item_template,
					((ProfileActivity) getActivity()).interestResult.categories);

			// With at least one category, the strip is shown and the grid starts at
			// interestClicked. An empty list hides the loader and shows the no-interests text
			// instead.
			if ((((ProfileActivity) getActivity()).interestResult != null)
					&& ((ProfileActivity) getActivity()).interestResult.categories
							.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				PopulateGridView(interestClicked);
			} else {
				progress.setVisibility(View.GONE);
				txtNoInterests.setVisibility(View.VISIBLE);
			}

			// A tap on the category already shown does nothing. A tap on another category clears
			// the grid, then either reuses its cached Pages or fetches them.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View viewClicked,
						int selectedCategory, long position) {
					
					// Recorded before any fetch starts, so a slower task for an earlier tap will
					// not replace the grid.
					interestClicked = selectedCategory;
					// Make grid view adapter null to get new data
					if (interestShowed != selectedCategory) {
						gridView.setAdapter(null);
						// A null Pages list means the category was never fetched. Any list, even
						// an empty one, is reused without a request.
						if (((ProfileActivity) getActivity()).interestResult.categories
								.get(selectedCategory).Pages == null) {
							// The token is re-read on each fetch. If the session is not open, the
							// previous access_token is kept.
							Session session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								access_token = session.getAccessToken();
							}
							String CategoryName = ((ProfileActivity) getActivity()).interestResult.categories
									.get(selectedCategory).Name;
							String year = ((ProfileActivity) getActivity()).spinnerSelectedYear;
							// Fills the ProfilePersonInterest placeholders in this order: the
							// literal "LoginUserId", the user id, the token, the encoded category
							// name and the selected year. Uri.encode turns "Arts & Music" into
							// "Arts%20%26%20Music".
							String categoryURL = String.format(
									getString(R.string.ProfilePersonInterest),
									"LoginUserId",
									((ProfileActivity) getActivity()).UserId,
									access_token, Uri.encode(CategoryName), year);
							((ProfileActivity) getActivity()).isInterestDataChanged = true;
							// The task carries the tapped index, so its pages are stored in that
							// category even if another one is tapped before it finishes.
							tabTask = new ProfileCategoryCall(interestClicked);
							tabTask.execute(categoryURL);
						} else {
							PopulateGridView(selectedCategory);
						}
						// Set before the fetch completes, so tapping the same category again while
						// it loads starts no second request.
						interestShowed = selectedCategory;
						adapter.notifyDataSetChanged();
					}
				}
			});
			// Runs when population is first set up. The click listener body runs later, on each
			// tap.
			progress.setVisibility(View.GONE);// Hiding the progress bar

		} catch (Exception e) {
			HttpManager.LogCall("UserId", e.toString());
			e.printStackTrace();
		}

	}

	// Method to populate grid view with the data according to the category and
	// either hide/show the loader and no interest text view
	@SuppressWarnings("unused")
	private void PopulateGridView(int CategoryNumber) {
		// The condition below holds exactly when categories is non-null and non-empty. A fresh
		// PagesInterestAdapter is built over the category's Pages on every call.
		try {
			// Setting Adapter to the GridView
			if (((ProfileActivity) getActivity()).interestResult.categories != null
					&& ((((ProfileActivity) getActivity()).interestResult.categories == null) || (((ProfileActivity) getActivity()).interestResult.categories
							.size() > 0))) {

				PagesGridView = new PagesInterestAdapter(
						getActivity(),
						R.layout.pages_griditem,
						((ProfileActivity) getActivity()).interestResult.categories
								.get(CategoryNumber).Pages);

				// With no pages the loader is hidden and the no-interests text shown instead.
				if (PagesGridView != null && (PagesGridView.getCount() > 0)) {
					// Only the selected category is shown, so a task finishing for an older tap
					// caches its pages but leaves the grid alone.
					if (interestClicked == CategoryNumber) {
						txtNoInterests.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						gridView.setAdapter(PagesGridView);
					}

					// Decides, per gesture, whether vertical drags go to the grid or to its
					// ancestor views. The listener is attached again each time a non-empty
					// category is populated.
					gridView.setOnTouchListener(new View.OnTouchListener() {
						private float mInitialY;

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							int[] locations1;
							int[] locations2;
							int y2 = 0;
							int y1 = 0;
							int action = event.getAction();
							switch (action) {
							case MotionEvent.ACTION_DOWN:
								// The starting y tells the direction of the later ACTION_MOVE
								// events.
								mInitialY = event.getY();
								// On action down tell the parent view not to
								// lock the horizontal scroll.
								v.getParent().requestDisallowInterceptTouchEvent(
										true);
								break;
							case MotionEvent.ACTION_MOVE:
								final float y = event.getY();
								// A positive yDiff means the finger moved down since ACTION_DOWN.
								final float yDiff = y - mInitialY;

								// If we're on the top of the list and we're
								// scrolling down then we want to tell the parent
								// to not lock the vertical scroll
								if (yDiff > 0) {
									// With the first item visible, the grid cannot scroll further
									// up, so the parent may take the drag while the grid snaps to
									// position 0.
									if (((GridView) v).getFirstVisiblePosition() == 0) {
										v.getParent()
												.requestDisallowInterceptTouchEvent(
														false);
										((GridView) v)
												.smoothScrollToPosition(0);
									} else {
										v.getParent()
												.requestDisallowInterceptTouchEvent(
														true);
									}
								} else if (yDiff < 0) {

									// The finger is moving up. This expects the FragmentTabHost to
									// sit five parents above the grid. If its top equals
									// actionBarHeight (146 and 146 in the earlier example), the
									// grid keeps the drag; otherwise the parents may intercept.
									locations1 = new int[2];
									((FragmentTabHost) v.getParent().getParent()
											.getParent().getParent()
											.getParent()).getLocationOnScreen(locations1);
									y1 = locations1[1];

									if (y1 == actionBarHeight) {
										v.getParent()
												.requestDisallowInterceptTouchEvent(
														true);
									} else {
										v.getParent()
												.requestDisallowInterceptTouchEvent(
														false);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								locations2 = new int[2];
								((FragmentTabHost) v.getParent().getParent()
										.getParent().getParent()
										.getParent()).getLocationOnScreen(locations2);
								y2 = locations2[1];

								// On release the rule is reversed: at the resting position parents
								// may intercept again, and elsewhere the grid keeps the touch.
								if (y2 == actionBarHeight) {
									// Allow the parent views to intercept touch
									v.getParent()
											.requestDisallowInterceptTouchEvent(
													false);
								} else {
									// In all other cases make sure our touch to this
									// list view is acquired
									v.getParent()
											.requestDisallowInterceptTouchEvent(
													true);
								}
								break;
							default:
								break;
							}
							// The event is forwarded so the grid still scrolls and handles taps.
							// Returning true consumes it.
							v.onTouchEvent(event);
							return true;
						}

					});
				} else if (interestClicked == CategoryNumber) {
					// An empty page list for the selected category shows the no-interests text.
					progress.setVisibility(View.GONE);
					txtNoInterests.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			HttpManager.LogCall("UserId", e.toString());
			e.printStackTrace();
		}
	}

	// Async Task that is called when user clicks on categories.
	class ProfileCategoryCall extends AsyncTask<String, String, String> {

		// Data member of class
		int selectedListitem = 0;

		// Constructor of class
		public ProfileCategoryCall(int position) {
			// Index into interestResult.categories where the parsed pages are stored and which
			// onPostExecute displays.
			selectedListitem = position;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loader appears as soon as
			// execute is called.
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			// A new client per request, whose connections are shut down in the finally block.
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			Gson gson = null;
			// Only a 200 reply body is read. A 403 shows a toast and leaves responseString null.
			// Any other status closes the content and throws, and the catch below logs it.
			try {
				// The category name comes encoded; spaces elsewhere in the URL are encoded here.
				response = httpclient.execute(new HttpGet(uri[0].replace(" ",
						"%20")));
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The body is buffered, then decoded with the platform default charset by
					// toString.
					response.getEntity().writeTo(out);
					out.close();
					responseString = out.toString();
				} else if (statusLine.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
					// The toast is posted to the UI thread because doInBackground runs on a worker
					// thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),
									"Service Not available", Toast.LENGTH_LONG)
									.show();
						}
					});

				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				HelpingFunctions.ErrorLog("Testuser", "ClientProtocolException - " + e.toString());
			} catch (IOException e) {
				HelpingFunctions.ErrorLog("Testuser", "IOException - " + e.toString());
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			// These defaults mean a failed request or a missing key still yields an empty array.
			// The category's Pages then becomes an empty list, so later taps show the no-interests
			// text without refetching.
			JSONObject likes = new JSONObject();
			JSONArray pagesArray = new JSONArray();
			try {
				// No response body when the request failed
				if (responseString != null) {
					// Expects {"CategoryLikesResult":{"pages":[...]}}. A missing key throws
					// JSONException and leaves pagesArray empty.
					responseObject = new JSONObject(responseString);
					likes = responseObject
							.getJSONObject("CategoryLikesResult");
					pagesArray = likes.getJSONArray("pages");
				}
			} catch (JSONException e) {
				HelpingFunctions.ErrorLog("Testuser", "JSONException - " + e.toString());
				e.printStackTrace();
			}

			// Converting jsonArray of pages in to the List<Page>.
			try {
				gson = new Gson();
				try {
					// The TypeToken captures the generic ArrayList<Page> type for Gson. The list
					// is written into the activity's shared category data on the worker thread,
					// before onPostExecute reads it.
					Type listType = new TypeToken<ArrayList<Page>>() {
					}.getType();
					((ProfileActivity) getActivity()).interestResult.categories
							.get(selectedListitem).Pages = gson.fromJson(
							pagesArray.toString(), listType);
				} catch (Exception e) {
					HelpingFunctions.ErrorLog("Testuser", "Exception - " + e.toString());
					Log.i("myyyy", e.getMessage());
					e.printStackTrace();
				}
			} catch (Throwable t) {
				HelpingFunctions.ErrorLog("Testuser", "Throwable - " + t.toString());
				Log.e("My App",
						"Could not parse malformed JSON: " + t.getMessage());
			}
			// The return value is unused; onPostExecute reads the stored pages instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and fills the grid only if this index is still
			// interestClicked.
			PopulateGridView(selectedListitem);
		}
	}
}

/*
 * Shows the home list of friend cards in a fragment, loading it from a web service when online and
 * from the cached "homeObject" when offline. onStart decides: if MainActivity's isDataFetched is
 * set, it rebuilds the list from MainActivity.resultObj; otherwise an open Facebook session leads
 * to makeMeRequest, which starts StalkerHomeCall with the access token appended to a URL. The task
 * shows the splash views, fetches the JSON and parses it with Gson, builds each friend's slider,
 * writes the cache and hands an adapter back to the UI thread. Session changes reported through
 * UiLifecycleHelper rerun the fetch, and resultObj and isDataFetched on MainActivity carry the
 * data between fragment instances.
 */
package com.lornetec.androidapp;

import Helpers.CacheData;
import Helpers.HelpingFunctions;
import Helpers.HttpManager;

import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.gson.Gson;
import com.lornetec.adapters.HomeCardListItemAdapter;
import com.lornetec.objects.HomeCardDetails;
import com.lornetec.objects.HomeCardResult;
import com.lornetec.objects.HomeSliderClassForAdapter;
import com.lornetec.objects.Stalkability;
import com.lornetec.objects.eStoryType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StalkerHomeActivity extends Fragment {
	
	List<Stalkability> rowItems;
	public ListView listView;
	/**
	 * Holds the token of the open Facebook session; onStart and makeMeRequest both set it before a
	 * request.
	 */
	public String access_token;
	
	AsyncTask<String, String, String> FirstResponse;
	String responseString;
	
	/*Splash screen stuff*/
	private ProgressBar progress;
	/**
	 * The progress bar, loading text and logo together form the splash shown while the task runs;
	 * every path that shows the list hides all three.
	 */
	private TextView loadingText;
	private ImageView stalkHawkLogo;
	
	/*Action Bar*/
	private ActionBar actionBar;
	/**
	 * Holds the theme's action bar height in pixels, or stays 0 when the theme does not define it.
	 */
	int actionBarSize;
	
	/*For Changing background image and color*/
	LinearLayout linearLayout;
	
	View myContainer;
	
	TextView tvCall;
	
	/**
	 * Holds the most recent home request; each makeMeRequest call replaces it with a new task.
	 */
	StalkerHomeCall task = null;

	// Facebook stuff
	private UiLifecycleHelper uiHelper;

	/**
	 * Only activity results with this request code are passed to the Facebook helper in
	 * onActivityResult.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;

	/*Facebook session callback*/
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// UiLifecycleHelper, built in onCreate with this callback, routes each Facebook
			// session change here.
			onSessionStateChange(session, state, exception);
		}
	};
	
	/*Fragment create view*/
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is not attached to the container here, because the fragment manager attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.activity_stalker_home, container, false);
        myContainer = view;
        
		actionBar = getActivity().getActionBar();
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			// Converts the theme's dimension value into pixels for the current display, so the
			// height matches the device density.
			actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		if(!actionBar.isShowing())
		{
			actionBar.show();
		}
		// These lookups must run before onStart, since onStart and the task use these views
		// without null checks.
		progress = (ProgressBar) view.findViewById(R.id.pbHome);
		loadingText = (TextView) view.findViewById(R.id.txtLoadingText);
		stalkHawkLogo = (ImageView) view.findViewById(R.id.IVStalkHawkLogo);
		
		/*Getting reference of listView*/
		listView = (ListView) view.findViewById(R.id.lvHomeList);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The main layout belongs to the activity, not to this fragment's view, so it is looked up
		// through getActivity() once the activity exists.
		super.onActivityCreated(savedInstanceState);
		
		// To change background
		linearLayout = (LinearLayout) getActivity().findViewById(
				R.id.mainLayout);
	}

	/*StalkerHomeActivity's Onstart*/
	@Override
	public void onStart() {
		super.onStart();
		try
		{
		// May be null when no Facebook session has been opened yet; the null check below then
		// skips the request.
		Session session = Session.getActiveSession();

		// isDataFetched lives on MainActivity, so a recreated fragment reuses resultObj instead of
		// fetching again.
		if (!(((MainActivity) getActivity()).isDataFetched)) {
			// Online without an open session nothing is loaded here; the list then waits for
			// onSessionStateChange.
			if (HttpManager.isOnline(getActivity())) {
				if (session != null && session.isOpened()) {
					
					access_token = session.getAccessToken();
					makeMeRequest(session);
					
				}
			}
			else
			{
				// The flag below is set as soon as the cache is read, before the list is built, so
				// later starts take the reuse branch with that resultObj.
				try {
						((MainActivity) getActivity()).resultObj = (HomeCardResult)CacheData.readObject(getActivity(), "homeObject",0);
						
						((MainActivity) getActivity()).isDataFetched = true;
						
						// A cached object without HomeData throws a NullPointerException here,
						// which the two catches below do not handle; the outer catch in onStart
						// logs it.
						HomeCardListItemAdapter adapter = new HomeCardListItemAdapter(
								getActivity(), R.layout.home_cardlist_item,
								((MainActivity) getActivity()).resultObj.HomeData.FriendSummary);

						progress.setVisibility(View.GONE);
						loadingText.setVisibility(View.GONE);
						stalkHawkLogo.setVisibility(View.GONE);

						if (!actionBar.isShowing()) {
							actionBar.show();
						}
						
						linearLayout.setBackgroundResource(R.drawable.stalker_background);
						
						/*Setting adapter for ListView*/
						listView.setAdapter(adapter);
						
					} catch (ClassNotFoundException e) {
						HelpingFunctions.ErrorLog("Testuser", "ClassNotFoundException - " + e.toString());
						
						e.printStackTrace();
					} catch (IOException e) {
						HelpingFunctions.ErrorLog("Testuser", "IOException - " + e.toString());
						
						// The toast below is shown after the catches, so it appears whether or not
						// the cache read worked.
						e.printStackTrace();
					}
				/*Toast to display network is not available*/
				Toast.makeText(getActivity(), "Network Not available.",
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			/*Data already fetched, showing it again*/
			HomeCardListItemAdapter adapter = new HomeCardListItemAdapter(
					getActivity(), R.layout.home_cardlist_item,
					((MainActivity) getActivity()).resultObj.HomeData.FriendSummary);

			progress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			stalkHawkLogo.setVisibility(View.GONE);

			if (!actionBar.isShowing()) {
				actionBar.show();
			}

			linearLayout.setBackgroundResource(R.drawable.stalker_background);

			listView.setAdapter(adapter);
		}
		}
		catch(Exception e)
		{
			// Any other failure in onStart is logged and swallowed, leaving the splash views as
			// they were.
			HttpManager.LogCall("UserId", Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	/*Function for get access token to make graph API call*/
	public void makeMeRequest(Session session) {
		try
		{
		access_token = session.getAccessToken();

		// The token is appended directly to the configured URL string, so that resource must end
		// where the token belongs.
		String URL = getString(R.string.HomeRandomUrl)+ access_token;

		/*Calling async task to get home screen results*/
		task = new StalkerHomeCall();
		// The task runs on a background thread; the list is set later in onPostExecute.
		task.execute(URL);
		}
		catch(Exception e)
		{
			HttpManager.LogCall("UserId", Log.getStackTraceString(e));
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper must be created before the lifecycle calls below forward to it; each override
		// passes its state on so the Facebook SDK can track the session.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code are not passed to the Facebook helper.
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*Function for checking when session state change*/
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (HttpManager.isOnline(getActivity())) {
			// When session is successfully opened
			if (session != null && session.isOpened()) {
				// The old list is emptied first, so stale cards are not shown while the new
				// request loads.
				if (listView.getAdapter() != null) {
					((HomeCardListItemAdapter) listView.getAdapter()).clear();
					((HomeCardListItemAdapter) listView.getAdapter())
							.notifyDataSetChanged();
				}
				
				makeMeRequest(session);
			}
			// When session is closed
			else {
				// A closed session hides the action bar and shows a plain white background, with
				// no list request.
				actionBar.hide();
				linearLayout.setBackgroundColor(getResources().getColor(
						R.color.StalkerWhite));
			}
		} else {
				// Unlike onStart, this offline path does not set isDataFetched, so the next
				// onStart with no data fetched reads the cache again.
				try {
					((MainActivity) getActivity()).resultObj = (HomeCardResult)CacheData.readObject(getActivity(), "homeObject",0);
					
					HomeCardListItemAdapter adapter = new HomeCardListItemAdapter(
							getActivity(), R.layout.home_cardlist_item,
							((MainActivity) getActivity()).resultObj.HomeData.FriendSummary);

					progress.setVisibility(View.GONE);
					loadingText.setVisibility(View.GONE);
					stalkHawkLogo.setVisibility(View.GONE);

					if (!actionBar.isShowing()) {
						actionBar.show();
					}
					
					linearLayout.setBackgroundResource(R.drawable.stalker_background);
					
					listView.setAdapter(adapter);
					
				} catch (ClassNotFoundException e) {
					HelpingFunctions.ErrorLog("Testuser", "ClassNotFoundException - " + e.toString());
					
					e.printStackTrace();
				} catch (IOException e) {
					HelpingFunctions.ErrorLog("Testuser", "IOException - " + e.toString());
					
					e.printStackTrace();
				}
				// Shown after the catches, so it appears even when the cache loaded.
				Toast.makeText(getActivity(), "Network Not available.",
					Toast.LENGTH_LONG).show();
			}
	}

	/*Home page call*/
	class StalkerHomeCall extends AsyncTask<String, String, HomeCardListItemAdapter> 
	{

		/**
		 * Runs on the UI thread before doInBackground and puts the screen into its splash state:
		 * no list, no action bar, progress and logo visible.
		 */
		protected void onPreExecute() {
			/*clearing adapter before loading*/
			listView.setAdapter(null);

			actionBar.hide();
			progress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);

			// linearLayout is only assigned in onActivityCreated, so it is checked here before
			// use.
			if (linearLayout != null) {
				linearLayout.setBackgroundColor(getResources().getColor(
						R.color.StalkerWhite));
			}
			stalkHawkLogo.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		/*Fetches the home data from the service when online, otherwise uses the cached home data*/
		@Override
		protected HomeCardListItemAdapter doInBackground(String... uri) {
			
			HomeCardListItemAdapter adapter = null;

			// Online, or on any exception while reading the cache or building the adapter from it,
			// the task goes to the network fetch below. That includes a cached result with no HomeData.
			try {
						if (HttpManager.isOnline(getActivity())) {
							throw new IOException("Online: the home data is fetched anew");
						}
						((MainActivity) getActivity()).resultObj = (HomeCardResult)CacheData.readObject(getActivity(), "homeObject",0);
					
						adapter =  new HomeCardListItemAdapter(getActivity(),
							     R.layout.home_cardlist_item,((MainActivity) getActivity()).resultObj.HomeData.FriendSummary);
			}
				
			catch(Exception e)
			{
				HelpingFunctions.ErrorLog("Testuser", " - " + e.toString());
				/*Parsing REAL DB data service response*/
				
				String responseString = HttpManager.GetData(uri[0]);
				
				if(responseString.equalsIgnoreCase("error"))
				{
					// doInBackground runs off the UI thread, so the toast is posted through
					// runOnUiThread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),"Service Not available",Toast.LENGTH_LONG).show();
							}
						});
				}
				else
				{
				// If the response is not valid JSON or lacks UserHomeResult, the task ends with no
				// adapter, and neither parses nor caches anything.
				JSONObject homeCardJson = new JSONObject();
				try {
					JSONObject userHomeJson = new JSONObject(responseString);

					homeCardJson = userHomeJson.getJSONObject("UserHomeResult");

				} catch (JSONException e1) {
					HelpingFunctions.ErrorLog("Testuser", " - " + e1.toString());
					e1.printStackTrace();
					return null;
				}

				try {

					Gson gson = new Gson();
					// An exception from Gson or from building any slider stops the loop and skips
					// the cache write below; the check at the end still builds an adapter if
					// resultObj has HomeData.
					try {
						((MainActivity) getActivity()).resultObj = gson.fromJson(
								homeCardJson.toString(), HomeCardResult.class);

					// Each friend's slider starts with the current photo, then adds up to three
					// more slides, in the fixed order DP, visited place, post.
					for (HomeCardDetails friendStory : ((MainActivity) getActivity()).resultObj.HomeData.FriendSummary) {

						List<HomeSliderClassForAdapter> slider = new ArrayList<HomeSliderClassForAdapter>();

						slider.add(new HomeSliderClassForAdapter(
								eStoryType.currentDp,
								null,
								friendStory.photoUrl,
								null,null,null,null,null));

						// Example: a FamousDp with likeCount 12 gives the caption "12Likes", a
						// like count of "12" and the label "DP".
						if (friendStory.Stories.FamousDp != null && friendStory.Stories.FamousDp.photoUrl != null) {
							slider.add(new HomeSliderClassForAdapter(
									eStoryType.dp,
									String.valueOf(friendStory.Stories.FamousDp.likeCount)+"Likes",
									friendStory.Stories.FamousDp.photoUrl,
									null,
									String.valueOf(friendStory.Stories.FamousDp.likeCount),
									null,
									"DP",
									friendStory.Stories.FamousDp.createdTime));
						}
						
						// A visited place is only shown when it has a photo and a name, and it
						// carries no counts or time.
						if (friendStory.Stories.MostVisitedPlace != null && friendStory.Stories.MostVisitedPlace.photoUrl != null && friendStory.Stories.MostVisitedPlace.Name != null) {
							slider.add(new HomeSliderClassForAdapter(
									eStoryType.visitedPlace,
									String.valueOf(friendStory.Stories.MostVisitedPlace.Name),
									
									friendStory.Stories.MostVisitedPlace.photoUrl,
									null,
									null,
									null,
									"Visited",
									null));
						}
						
						// The post caption comes from the message, else from the description, else
						// is empty; in each case the image is photoTypePicture when present,
						// otherwise the Graph API picture URL built from object_id.
						if (friendStory.Stories.RecentFamousPost != null && friendStory.Stories.RecentFamousPost.message != null) 
						{
							if(friendStory.Stories.RecentFamousPost.photoTypePicture == null)
							{
								slider.add(new HomeSliderClassForAdapter(
										eStoryType.famousPost,
									    String.valueOf(friendStory.Stories.RecentFamousPost.message),
									    "https://graph.facebook.com/"+ friendStory.Stories.RecentFamousPost.object_id + "/picture",
									    friendStory.Stories.RecentFamousPost.source,
									    String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?0:friendStory.Stories.RecentFamousPost.likes.data.length), 
									    String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?0:friendStory.Stories.RecentFamousPost.comments.data.length), 
									    friendStory.Stories.RecentFamousPost.type,
									    friendStory.Stories.RecentFamousPost.createdTime));
							}
							else
							{
								slider.add(new HomeSliderClassForAdapter(
										eStoryType.famousPost,
					    	            String.valueOf(friendStory.Stories.RecentFamousPost.message),
										friendStory.Stories.RecentFamousPost.photoTypePicture,
										friendStory.Stories.RecentFamousPost.source,
										String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?0:friendStory.Stories.RecentFamousPost.likes.data.length), 
									    String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?0:friendStory.Stories.RecentFamousPost.comments.data.length),  
									    friendStory.Stories.RecentFamousPost.type,
									    friendStory.Stories.RecentFamousPost.createdTime));
							}
								
						}
						else if (friendStory.Stories.RecentFamousPost != null) 
						{
							if(friendStory.Stories.RecentFamousPost.description != null)
							{
								if(friendStory.Stories.RecentFamousPost.photoTypePicture == null)
								{
									slider.add(new HomeSliderClassForAdapter(
											eStoryType.famousPost,
										    String.valueOf(friendStory.Stories.RecentFamousPost.description),
										    "https://graph.facebook.com/"+ friendStory.Stories.RecentFamousPost.object_id + "/picture",
										    friendStory.Stories.RecentFamousPost.source,
										    String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?0:friendStory.Stories.RecentFamousPost.likes.data.length), 
										    String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?0:friendStory.Stories.RecentFamousPost.comments.data.length),  
										    friendStory.Stories.RecentFamousPost.type,
										    friendStory.Stories.RecentFamousPost.createdTime));
								}
								else
								{
									slider.add(new HomeSliderClassForAdapter(
											eStoryType.famousPost,
						    	            String.valueOf(friendStory.Stories.RecentFamousPost.description),
											friendStory.Stories.RecentFamousPost.photoTypePicture,
											friendStory.Stories.RecentFamousPost.source,
											String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?0:friendStory.Stories.RecentFamousPost.likes.data.length), 
								    	    String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?0:friendStory.Stories.RecentFamousPost.comments.data.length), 
								    	    friendStory.Stories.RecentFamousPost.type,
										    friendStory.Stories.RecentFamousPost.createdTime));
								}
							}
							else
							{
								if(friendStory.Stories.RecentFamousPost.photoTypePicture == null)
								{
									slider.add(new HomeSliderClassForAdapter(
											eStoryType.famousPost,
										    "",
										    "https://graph.facebook.com/"+ friendStory.Stories.RecentFamousPost.object_id + "/picture",
										    friendStory.Stories.RecentFamousPost.source,
										    String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?"0":friendStory.Stories.RecentFamousPost.likes.data.length), 
											String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?"0":friendStory.Stories.RecentFamousPost.comments.data.length), 
											friendStory.Stories.RecentFamousPost.type,
											friendStory.Stories.RecentFamousPost.createdTime));
								}
								else
								{
									slider.add(new HomeSliderClassForAdapter(
											eStoryType.famousPost,
											"",
											friendStory.Stories.RecentFamousPost.photoTypePicture,
											friendStory.Stories.RecentFamousPost.source,
											String.valueOf((friendStory.Stories.RecentFamousPost.likes == null)?0:friendStory.Stories.RecentFamousPost.likes.data.length), 
						    	            String.valueOf((friendStory.Stories.RecentFamousPost.comments == null)?0:friendStory.Stories.RecentFamousPost.comments.data.length),
						    	            friendStory.Stories.RecentFamousPost.type,
						    	            friendStory.Stories.RecentFamousPost.createdTime));
								}
							}
						}

						// The slider is stored on the friend object itself, so it is serialized
						// into the cache with resultObj.
						friendStory.slider = slider;
					}
						
						// The cache is written only after every friend has a slider; this is the
						// object the offline paths read back.
						CacheData.writeObject(getActivity(), "homeObject", ((MainActivity) getActivity()).resultObj);
					} catch (Exception e1) {
						HelpingFunctions.ErrorLog("Testuser", " - " + e1.toString());
						Log.i("myyyy", String.valueOf(e1.getMessage()));
						e1.printStackTrace();
					}
				} catch (Throwable t) {
					HelpingFunctions.ErrorLog("Testuser", " - " + t.toString());
					Log.e("My App", "Could not parse malformed JSON: "
							+ t.getMessage());
				}

				// An adapter is only built when resultObj has HomeData; otherwise the task returns
				// null.
				if (((MainActivity) getActivity()).resultObj != null && ((MainActivity) getActivity()).resultObj.HomeData != null) {
					adapter = new HomeCardListItemAdapter(getActivity(),
							R.layout.home_cardlist_item,
							((MainActivity) getActivity()).resultObj.HomeData.FriendSummary);
				}
			}
			}

			return adapter;
		}

		protected void onPostExecute(HomeCardListItemAdapter result) {
			
			// The splash views are hidden whatever the result, so the loading state never stays on
			// screen.
			progress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			stalkHawkLogo.setVisibility(View.GONE);
			// The task can finish after the fragment is detached, when getActivity() returns null.
			// Without a result nothing counts as fetched, so the next start asks again.
			if (getActivity() != null && result != null) 
			{
				((MainActivity) getActivity()).isDataFetched = true;
			}
			// A null result means the service reported an error or sent no home data, so the splash
			// views are hidden but the list and action bar are not restored.
			if (result != null) 
			{	
				actionBar.show();
				linearLayout.setBackgroundResource(R.drawable.stalker_background);
				listView.setAdapter(result);
			} 
		}
	}
}

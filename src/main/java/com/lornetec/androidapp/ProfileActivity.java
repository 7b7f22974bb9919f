/*
 * Shows one user's profile: a top slider of story cards and three tabs with interest, interaction
 * and hangout summaries, filtered by a year picked from an action-bar spinner. onCreate builds the
 * UI, reads the user id and name from the launching intent and, with an open Facebook session,
 * starts a joining-year task and a stories task. The joining-year task fills the shared year list
 * and wires the spinner. Each year pick then starts one background task per tab, which tries a
 * local cache first and otherwise makes an HTTP call parsed with org.json and Gson. Results land
 * in public fields of the activity. A tab task refreshes its fragment, found by tag, only when the
 * answer still matches the selected year and the fragment is visible.
 */
package com.lornetec.androidapp;

import Helpers.AdColonyHelper;
import Helpers.CacheData;
import Helpers.HelpingFunctions;
import Helpers.HttpManager;
import Helpers.TypefaceSpan;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.gson.Gson;
import com.lornetec.adapters.UserStoryAdapter;
import com.lornetec.objects.HomeSliderClassForAdapter;
import com.lornetec.objects.InteractionSummaryResult;
import com.lornetec.objects.LikeCategorySummaryResult;
import com.lornetec.objects.LocationFriendResult;
import com.lornetec.objects.StoryResult;
import com.lornetec.objects.eStoryType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support-library FragmentActivity so the FragmentTabHost and the tasks can reach the
 * three tab fragments through getSupportFragmentManager.
 */
public class ProfileActivity  extends FragmentActivity  {
	FragmentTabHost mTabHost;
	/**
	 * These three results are written from background threads by the tab tasks. Each becomes null
	 * when its response lacks the expected JSON object, and keeps its earlier value when Gson
	 * fails to parse.
	 */
	public LocationFriendResult hangoutResult;
	public InteractionSummaryResult interactionResult;
	public LikeCategorySummaryResult interestResult;
	ScrollView myScroll;
	/**
	 * Set only when onCreate finds an open session, before any request URL is built; every URL
	 * embeds it.
	 */
	String AccessToken;
	/**
	 * Starts as an empty object but is replaced wholesale by the stories task, from the cache or
	 * from Gson, possibly with null; getSlider treats null as having no stories.
	 */
	StoryResult Stories = new StoryResult();
	Activity act;
	ViewPager VPSlider;
	private ProgressBar progress;
	int actionBarHeight;
	public boolean isInterestDataChanged = false;
	public boolean isInteractionDataChanged = false;
	public boolean isHangoutDataChanged = false;
	/**
	 * All three are set to true together when a year is picked. The interest and interaction tasks
	 * clear their own flag only when their answer matches the current year.
	 */
	public boolean interestPending = false;
	public boolean interactionPending = false;
	public boolean hangoutPending = false;
	/**
	 * Latest task of each kind. A new year pick replaces these references without cancelling older
	 * tasks, so each onPostExecute filters answers by year.
	 */
	ProfileStoriesCall taskStories = null;
	ProfileInterestCall taskInterest = null;
	ProfileInteractionCall taskInteraction = null;
	ProfileHangoutCall taskHangout = null;
	public int joiningYear;
	/**
	 * Becomes true on the first touch in the drop-down list and is not reset here; it switches the
	 * closed spinner from the icon to the year text.
	 */
	public boolean selected;
	public Spinner spinner;
	/**
	 * Current year filter, "All" or a string taken from items; the tab tasks compare their own
	 * year against it by reference.
	 */
	public String spinnerSelectedYear;
	public String UserId;
	public boolean isSpinnerSelected;
	/**
	 * Static, so it is shared by every instance of this activity; the joining-year task clears and
	 * refills it from a background thread.
	 */
	public static List<String> items = new ArrayList<String>();
	/**
	 * Kept so that onCreateOptionsMenu can replay its onPostExecute if the task finished before
	 * the menu existed.
	 */
	joingYearCall JoiningYearTask = null;
	public boolean isAdvAvailable = false;
	RelativeLayout linearLayout;
	LinearLayout serviceError;
	public String UserName;
	/**
	 * Parsed from a string resource in initUI and passed to every cache read.
	 */
	int cacheExpiry;

	/**
	 * Fixed when the activity is built; it is appended to every cache write key.
	 */
	String formattedDate;

	public ArrayAdapter<String> YearSpinnerAdapter ;

	/**
	 * Assigned in initUI, so the spinner adapter can inflate rows only after that has run.
	 */
	private LayoutInflater mInflator;

	private TextView loadingText;

    /**
     * The window feature must be requested before setContentView, because Android rejects it once
     * content is set. Any exception from setup or from starting requests is sent with the user id
     * to HttpManager.LogCall and printed, which can leave the screen partly built. Without an open
     * session no request starts, and the tab host stays hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_profile);
		try{
			isSpinnerSelected = false;
			
			AdColonyHelper.showAdv();

			initUI();

			Session session = Session.getActiveSession();
			if(session!=null && session.isOpened())
			{	
				AccessToken = session.getAccessToken();

				makeStoriesRequest(session);
			}	
		}
		catch (Exception e) {
			HttpManager.LogCall(UserId, Log.getStackTraceString(e));
			e.printStackTrace();
		}
	}

	/**
	 * act must be set first because setActionBarText uses it for the typeface span.
	 * setActionBarText must also run before any request, since it reads UserId from the intent. A
	 * non-integer CacheExpiry resource throws NumberFormatException here; onCreate catches it, and
	 * setTabs and the default year are then skipped.
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		act = this;

		VPSlider = (ViewPager)findViewById(R.id.VPSlider);
		progress = (ProgressBar)findViewById(R.id.pb);
		loadingText=(TextView)findViewById(R.id.txtLoadingText);

		myScroll = (ScrollView) findViewById(R.id.svProfile);

		mInflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		linearLayout = (RelativeLayout) findViewById(R.id.profileLayout);
		serviceError = (LinearLayout) findViewById(R.id.serviceError);

		linearLayout.setBackgroundResource(R.drawable.stalker_background);

		setActionBarText();


		// With the dd-MM-yyyy pattern, a new day produces a new suffix for every cache write key.
		SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
	      Calendar c = Calendar.getInstance();
		formattedDate = curFormater.format(c.getTime());	    	   
		cacheExpiry = Integer.parseInt(getResources().getString(R.string.CacheExpiry));

		setTabs();

		// "All" stays the filter until the spinner reports a pick.
		spinnerSelectedYear = "All";
	}

	/**
	 * The spinner exists only once the menu is inflated, so the year adapter is attached here if
	 * the spinner has none.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {    
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.stalker_profile_menu, menu);

		MenuItem item=menu.findItem(R.id.spListOpt);
		spinner=(Spinner)MenuItemCompat.getActionView(item);
		spinner.setBackgroundResource(R.drawable.spinner);

		if(spinner.getAdapter()==null)
		{
			spinner.setAdapter(YearsSpinnerAdapter);
		}
		// A joining-year answer that came before the menu is handed to its spinner now.
		if(JoiningYearTask!=null && JoiningYearTask.getStatus()==AsyncTask.Status.FINISHED)
		{
			// An empty argument is enough, because onPostExecute ignores its parameter.
			JoiningYearTask.onPostExecute("");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Invites is consumed with no action. Logout closes the Facebook session and clears its
		// token unless it is already closed, then opens MainActivity; this activity is not
		// finished, so it remains below.
		switch (item.getItemId()) {

		case R.id.invites:
			return true;
		case R.id.logout:
			Session session = Session.getActiveSession();

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
			Intent HomeActivity = new Intent(this, MainActivity.class);
			startActivity(HomeActivity);	

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts the joining-year task and the stories task back to back. Both URLs come from format
	 * resources filled, in order, with the literal "LoginUserId", UserId and AccessToken.
	 */
	private void makeStoriesRequest(Session session)
	{
		String joiningYearApi = String.format(getString(R.string.ProfileJoiningYear),"LoginUserId",UserId,AccessToken);
		JoiningYearTask = new joingYearCall();
		JoiningYearTask.execute(joiningYearApi);
		
		String URL = String.format(getString(R.string.ProfileStory),"LoginUserId",UserId, AccessToken);
		taskStories = new ProfileStoriesCall();
		taskStories.execute(URL);
	}

	/**
	 * Each tab request adds the year as a fourth format argument and also stores it in the task,
	 * so that onPostExecute can tell whether the answer still belongs to the selected year.
	 */
	private void makeInterestRequest(Session session,String year)
	{
		String URL = String.format(getString(R.string.ProfileInterests),"LoginUserId",UserId, AccessToken,year);
		taskInterest = new ProfileInterestCall(year);
		taskInterest.execute(URL);
	}

	/**
	 * Same pattern as the interest request, for the hangout tab.
	 */
	private void makeHangoutRequest(Session session,String year)
	{
		String URL = String.format(getString(R.string.ProfileHangouts),"LoginUserId",UserId, AccessToken,year);
		taskHangout = new ProfileHangoutCall(year);
		taskHangout.execute(URL);
	}

	private void makeInteractionRequest(Session session,String year)
	{
		String URL = String.format(getString(R.string.ProfileInteractions),"LoginUserId",UserId, AccessToken,year);
		taskInteraction = new ProfileInteractionCall(year);
		taskInteraction.execute(URL);
	}
	
	/**
	 * Reads the static items list on every call. After the joining-year task refills the list,
	 * setting this adapter again in its onPostExecute makes the spinner show the new years.
	 */
	public SpinnerAdapter YearsSpinnerAdapter = new BaseAdapter() {

		private TextView text;
		
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// Closed spinner shows only an icon until the user has picked a year
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if(view==null){
				view = mInflator.inflate(R.layout.spinner_hint_item, null);
			}


			text = (TextView) view.findViewById(R.id.spinnerTarget);
			text.setSingleLine(true);


			// Before the first drop-down touch, the closed view gets a 30 by 30 pixel icon with 10
			// pixels of padding and no text; after it, the view shows the year at that position.
			if(!selected){
				Drawable img = getResources().getDrawable( R.drawable.time_stalk);
				img.setBounds(0, 0, 30, 30);
				text.setCompoundDrawables(img, null, null, null );
				text.setCompoundDrawablePadding(10);
			}
			else{
				text.setText(items.get(position));
			}
			return view;
		}

		// Each drop-down row gets a touch listener. Returning false leaves the touch unconsumed,
		// so the spinner still handles the selection itself.
		@Override 
		public View getDropDownView(final int position, View view, ViewGroup parent) {
			if(view==null){
				view = mInflator.inflate(R.layout.spinner_item, null);
			}

			text = (TextView) view.findViewById(R.id.spinnerTarget);
			text.setSingleLine(true);

			text.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Setting the flag and notifying makes getView redraw the closed spinner with
					// the year text instead of the icon.
					selected = true;
					((BaseAdapter)YearsSpinnerAdapter).notifyDataSetChanged();

					return false;
				}
			});



			text.setText(items.get(position));
			return view;
		}
	};
	/**
	 * Returns null when Stories or its Story is null. Otherwise the current profile picture card
	 * comes first, followed by the famous picture, most visited place, one famous-post card and
	 * the first status, each added only when its fields are present. Runs on the stories task's
	 * background thread and reads the shared Stories field.
	 */
	private List<HomeSliderClassForAdapter> getSlider()
	{
		List<HomeSliderClassForAdapter> slider = new ArrayList<HomeSliderClassForAdapter>();
		if(Stories != null && Stories.Story != null)
		{	
			slider.add(new HomeSliderClassForAdapter(eStoryType.currentDp,null,"https://graph.facebook.com/"+UserId+"/picture",null,null,null,null,null));
			if(Stories.Story.FamousDp!=null && Stories.Story.FamousDp.photoUrl!=null)
			{
				// The like count appears both in the caption, where 12 gives "12 Likes", and as a
				// separate count argument.
				slider.add(new HomeSliderClassForAdapter(eStoryType.dp,String.valueOf(Stories.Story.FamousDp.likeCount) + " Likes",Stories.Story.FamousDp.photoUrl ,null,String.valueOf(Stories.Story.FamousDp.likeCount),null,"DP",HelpingFunctions.DateFormatter(Stories.Story.FamousDp.createdTime)));
			}
			if(Stories.Story.MostVisitedPlace!=null && Stories.Story.MostVisitedPlace.photoUrl!=null && Stories.Story.MostVisitedPlace.Name!=null)
			{
				slider.add(new HomeSliderClassForAdapter(eStoryType.visitedPlace,String.valueOf(Stories.Story.MostVisitedPlace.Name),Stories.Story.MostVisitedPlace.photoUrl ,null,null,null,"Visited",null));
			}

			// Only one famous-post card is added: message text wins, then description, then the
			// story text of a question post. A non-null photoTypePicture replaces the picture URL
			// built from object_id. Likes and comments are the lengths of their data arrays, or
			// "0" when absent.
			if(Stories.Story.RecentFamousPost!=null && Stories.Story.RecentFamousPost.message!=null){
				if(Stories.Story.RecentFamousPost.photoTypePicture==null)
				{
					slider.add(new HomeSliderClassForAdapter(eStoryType.famousPost,String.valueOf(Stories.Story.RecentFamousPost.message),"https://graph.facebook.com/" + Stories.Story.RecentFamousPost.object_id + "/picture",Stories.Story.RecentFamousPost.source,String.valueOf(Stories.Story.RecentFamousPost.likes!=null ? Stories.Story.RecentFamousPost.likes.data.length : "0"),String.valueOf(Stories.Story.RecentFamousPost.comments!=null ? Stories.Story.RecentFamousPost.comments.data.length : "0"),Stories.Story.RecentFamousPost.type,Stories.Story.RecentFamousPost.createdTime));
				}
				else
				{
					slider.add(new HomeSliderClassForAdapter(eStoryType.famousPost,String.valueOf(Stories.Story.RecentFamousPost.message),Stories.Story.RecentFamousPost.photoTypePicture ,Stories.Story.RecentFamousPost.source,String.valueOf(Stories.Story.RecentFamousPost.likes!=null ? Stories.Story.RecentFamousPost.likes.data.length : "0"),String.valueOf(Stories.Story.RecentFamousPost.comments!=null ? Stories.Story.RecentFamousPost.comments.data.length : "0"),Stories.Story.RecentFamousPost.type,Stories.Story.RecentFamousPost.createdTime));
				}
			}else if(Stories.Story.RecentFamousPost!=null && Stories.Story.RecentFamousPost.description!=null){
				if(Stories.Story.RecentFamousPost.photoTypePicture==null)
				{
					slider.add(new HomeSliderClassForAdapter(eStoryType.famousPost,String.valueOf(Stories.Story.RecentFamousPost.description),"https://graph.facebook.com/" + Stories.Story.RecentFamousPost.object_id + "/picture",Stories.Story.RecentFamousPost.source,String.valueOf(Stories.Story.RecentFamousPost.likes!=null ? Stories.Story.RecentFamousPost.likes.data.length : "0"),String.valueOf(Stories.Story.RecentFamousPost.comments!=null ? Stories.Story.RecentFamousPost.comments.data.length : "0"),Stories.Story.RecentFamousPost.type,Stories.Story.RecentFamousPost.createdTime));
				}
				else
				{
					slider.add(new HomeSliderClassForAdapter(eStoryType.famousPost,String.valueOf(Stories.Story.RecentFamousPost.description),Stories.Story.RecentFamousPost.photoTypePicture ,Stories.Story.RecentFamousPost.source,String.valueOf(Stories.Story.RecentFamousPost.likes!=null ? Stories.Story.RecentFamousPost.likes.data.length : "0"),String.valueOf(Stories.Story.RecentFamousPost.comments!=null ? Stories.Story.RecentFamousPost.comments.data.length : "0"),Stories.Story.RecentFamousPost.type,Stories.Story.RecentFamousPost.createdTime));
				}
			}
			// For question type
			else if(Stories.Story.RecentFamousPost!=null && Stories.Story.RecentFamousPost.type.equalsIgnoreCase("question")){
				slider.add(new HomeSliderClassForAdapter(eStoryType.famousPost,Stories.Story.RecentFamousPost.story,"https://graph.facebook.com/" + Stories.Story.RecentFamousPost.object_id + "/picture",Stories.Story.RecentFamousPost.source,String.valueOf(Stories.Story.RecentFamousPost.likes!=null ? Stories.Story.RecentFamousPost.likes.data.length : "0"),String.valueOf(Stories.Story.RecentFamousPost.comments!=null ? Stories.Story.RecentFamousPost.comments.data.length : "0"),Stories.Story.RecentFamousPost.type,Stories.Story.RecentFamousPost.createdTime));
			}

			//First Status summary
			if(Stories.Story.FirstStatus!=null){
				// Passes an empty picture URL and formats createdTime with
				// HelpingFunctions.DateFormatter, while the famous-post cards pass createdTime
				// unchanged.
				slider.add(new HomeSliderClassForAdapter(eStoryType.firstStatus,Stories.Story.FirstStatus.message,"",null,String.valueOf(Stories.Story.FirstStatus.likes!=null ? Stories.Story.FirstStatus.likes.data.length:"0"),String.valueOf(Stories.Story.FirstStatus.comments!=null? Stories.Story.FirstStatus.comments.data.length:"0"),Stories.Story.FirstStatus.type,HelpingFunctions.DateFormatter(Stories.Story.FirstStatus.createdTime)));
			}
		}
		else
		{
			slider = null;
		}
		return slider;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Sizes the tab host to fill the screen below the status bar and the action bar: 1920 - 75 -
	 * 168 = 1677 pixels. The tags tab1, tab2 and tab3 are how the tasks and the spinner listener
	 * later find each fragment. The host starts hidden; the first task to finish shows it.
	 */
	void setTabs()
	{
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);

		Point size = HelpingFunctions.ScreenSize(getWindowManager());
		actionBarHeight = HelpingFunctions.ActionBarSize(this);
		int height = size.y - HelpingFunctions.getStatusBarHeight(this) - actionBarHeight;
		mTabHost.getLayoutParams().height = height;

		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.interest)),
				InterestTabFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getResources().getString(R.string.interaction)),
				InteractionTabFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getResources().getString(R.string.hangout)),
				HangoutTabFragment.class, null);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.commit();
			}
		});
		
		mTabHost.setVisibility(View.GONE);
	}

	void setActionBarText()
	{
		Intent intent = getIntent();
		// getExtras must be non-null. Otherwise the NullPointerException ends initUI early and
		// reaches onCreate's catch.
		UserId = intent.getExtras().getString("UserID");
		UserName = intent.getExtras().getString("UserName");
		isAdvAvailable = intent.getExtras().getBoolean("advAvailability");
		ActionBar actionBar = getActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

		// The title is the user name plus a trailing space, drawn over the whole span in the app's
		// blue with the custom typeface, on a white bar.
		SpannableString s = new SpannableString( UserName +" ");
		s.setSpan(new TypefaceSpan(act.getApplicationContext(),"kaushan_script_regular_3.otf",getResources().getColor(R.color.StalkerBlue)), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		actionBar.setTitle(s);
		actionBar.setIcon(getResources().getDrawable(R.drawable.stalkhawk_small_logo));
	}

	/**
	 * Builds the slider adapter on the background thread; onPreExecute shows the loading views and
	 * onPostExecute hides them.
	 */
	class ProfileStoriesCall extends AsyncTask<String, String, UserStoryAdapter> {

		@Override
		protected UserStoryAdapter doInBackground(String... uri) { 
			
			UserStoryAdapter adapter = null;
			try {
				
				// Any exception from the cache read sends the task to the network path below. If
				// the read returns null instead, getSlider gives null, no adapter is made, and
				// onPostExecute shows the single picture slide.
				Stories = (StoryResult)CacheData.readObject(act,"ProfileStory-"+UserId,cacheExpiry);
				
				List<HomeSliderClassForAdapter> slider = getSlider();
				if(slider!=null)
					adapter = new UserStoryAdapter(act,slider);
				
			} 
			catch (Exception e) {
				
				// An "error" reply only shows a toast on the UI thread and leaves the adapter
				// null.
				String responseString = HttpManager.GetData(uri[0]);
				if(responseString.equalsIgnoreCase("error"))
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(act,"Service Not available",Toast.LENGTH_LONG) .show();
						}
					});
				}
				else
				{
					// If the response has no StoryResult object, the task returns a null adapter
					// and caches nothing.
					JSONObject ProfileStoryString = new JSONObject ();
					try {
						ProfileStoryString = new JSONObject (responseString).getJSONObject("StoryResult");
					} catch (JSONException e1) {
						HelpingFunctions.ErrorLog("Testuser", "JSONException - "+e1.toString());
						e1.printStackTrace();
						return null;
					}
					try{
						//parse response to object
						final Gson gson = new Gson();
						try{
							Stories = gson.fromJson(ProfileStoryString.toString(), StoryResult.class);
							CacheData.writeObject(act,"ProfileStory"+"-"+UserId+"-"+formattedDate,Stories);
						}
						catch(Exception ex)
						{
							// When Gson fails, Stories keeps its earlier value, because the cache
							// read threw before assigning it, and getSlider below still runs on
							// that value.
							HelpingFunctions.ErrorLog("Testuser", "Exception - "+ex.toString());
							Log.i("profile", String.valueOf(ex.getMessage()));
							ex.printStackTrace();
						}
					}catch(Throwable t) {
						HelpingFunctions.ErrorLog("Testuser", "Throwable - "+t.toString());
						Log.e("Profile Story Call", "Could not parse malformed JSON: " + t.getMessage());
					}			

					List<HomeSliderClassForAdapter> slider = getSlider();

					// getSlider never returns an empty list, since the picture card is always
					// added first, so any non-null result here produces an adapter.
					if(slider!=null && slider.size()>0)
						adapter = new UserStoryAdapter(act,slider);
				}
			}	
			return adapter;
		}

		/**
		 * The slider height is a third of the screen height, truncated: 1920 gives 633. With no
		 * adapter, a one-card slider holding just the profile picture is shown, so the pager is
		 * never empty.
		 */
		@Override
		protected void onPostExecute(UserStoryAdapter result) {

			progress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);

			if(mTabHost!=null && !mTabHost.isShown())
				mTabHost.setVisibility(View.VISIBLE);

			Point size;
			size = HelpingFunctions.ScreenSize(getWindowManager());
			VPSlider.getLayoutParams().height = (int) (size.y * 0.33);

			if(result==null)
			{
				List<HomeSliderClassForAdapter> slider = new ArrayList<HomeSliderClassForAdapter>();

				slider.add(new HomeSliderClassForAdapter(eStoryType.currentDp,null,
						"https://graph.facebook.com/"+UserId+"/picture",null,null,null,null,null));

				UserStoryAdapter adapter = new UserStoryAdapter(act,slider);
				VPSlider.setAdapter(adapter);
			}
			else
			{
				VPSlider.setAdapter(result);
			}

		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Loads one year's interest summary into interestResult. doInBackground returns "error" when
	 * the response lacks LikeCategorySummaryResult, and an empty string in every other case,
	 * including a cache hit or a Gson failure.
	 */
	class ProfileInterestCall extends AsyncTask<String, String, String> {
		String selectedYear = "";
		
		public ProfileInterestCall(String year)
		{
			selectedYear = year;
		}
		@Override
		protected void onPreExecute() {
			// The progress bar is shown only when the tab1 fragment exists and is visible.
			if(getSupportFragmentManager().findFragmentByTag("tab1")!=null && getSupportFragmentManager().findFragmentByTag("tab1").isVisible()){
				((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).progress.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected String doInBackground(String... uri) { 	

			try {
				interestResult = (LikeCategorySummaryResult)CacheData.readObject(act,"ProInterest-"+UserId+"-"+selectedYear,cacheExpiry);
			} 
			catch (Exception e) 
			{
				// Of the three tab calls, only the interest URL has its spaces replaced with %20
				// before the request.
				String responseString = HttpManager.GetData(uri[0].replace(" ", "%20"));
				JSONObject ProfileInterestString = new JSONObject();
				try {
					ProfileInterestString = new JSONObject (responseString).getJSONObject("LikeCategorySummaryResult");
				} catch (JSONException e1) {
					HelpingFunctions.ErrorLog("Testuser", "JSONException - "+e1.toString());
					e1.printStackTrace();
					interestResult = null;
					return "error";
				}
				try{
					//parse response to object
					final Gson gson = new Gson();
					try{

						interestResult = gson.fromJson(ProfileInterestString.toString(), LikeCategorySummaryResult.class);
						CacheData.writeObject(act,"ProInterest-"+UserId+"-"+selectedYear+"-"+formattedDate,interestResult);
					}
					catch(Exception ex)
					{
						HelpingFunctions.ErrorLog("Testuser", "Exception - "+ex.toString());
						Log.i("interest", String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					}
				}catch(Throwable t) {
					HelpingFunctions.ErrorLog("Testuser", "Throwable - "+t.toString());
					Log.e("Profile Interest Call", "Could not parse malformed JSON: \"\"" + t.getMessage());
				} 
			}

			// An answer that is no summary returns "error" above, with no result and nothing
			// cached; then onPostExecute leaves the tab as it is.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if(mTabHost!=null && !mTabHost.isShown())
				mTabHost.setVisibility(View.VISIBLE);

			// Reference comparison: true only while spinnerSelectedYear still holds the same
			// String object the task was built with, so answers for an older pick are dropped
			// without touching interestPending. A hidden fragment is not refreshed here.
			if(selectedYear==spinnerSelectedYear){
				interestPending = false;
				
				if(result!=null && !result.equalsIgnoreCase("error") && getSupportFragmentManager().findFragmentByTag("tab1")!=null && getSupportFragmentManager().findFragmentByTag("tab1").isVisible()){
					((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).PopulateData();
					((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).progress.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same cache-then-network flow as the interest task, for InteractionSummaryResult under tab2;
	 * its URL is sent without space encoding.
	 */
	class ProfileInteractionCall extends AsyncTask<String, String, String> {
		String selectedYear = "";
		public ProfileInteractionCall(String year)
		{
			selectedYear = year;
		}
		@Override
		protected void onPreExecute() {
			if(getSupportFragmentManager().findFragmentByTag("tab2")!=null && getSupportFragmentManager().findFragmentByTag("tab2").isVisible()){
				((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).progress.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected String doInBackground(String... uri) { 

			try {
				interactionResult = (InteractionSummaryResult)CacheData.readObject(act,"ProInteraction-"+UserId+"-"+selectedYear,cacheExpiry);
			} catch (Exception e) {
				
				String responseString = HttpManager.GetData(uri[0]);
				JSONObject ProfileInteractionString = new JSONObject ();
				try {
					ProfileInteractionString = new JSONObject (responseString).getJSONObject("InteractionSummaryResult");
				} catch (JSONException e1) {
					HelpingFunctions.ErrorLog("Testuser", "JSONException - "+e1.toString());
					e1.printStackTrace();
					interactionResult = null;
					return "error";
				}

				try{
					//parse response to object
					final Gson gson = new Gson();
					try{

						interactionResult = gson.fromJson(ProfileInteractionString.toString(), InteractionSummaryResult.class);
						CacheData.writeObject(act,"ProInteraction-"+UserId+"-"+selectedYear+"-"+formattedDate,interactionResult);
					}
					catch(Exception ex)
					{
						HelpingFunctions.ErrorLog("Testuser", "Exception - "+ex.toString());
						Log.i("interaction", String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					}
				}catch(Throwable t) {
					HelpingFunctions.ErrorLog("Testuser", "Throwable - "+t.toString());
					Log.e("Profile Interaction Call", "Could not parse malformed JSON: " + t.getMessage());
				} 
			}
			return "";	
		}

		@Override
		protected void onPostExecute(String result) {

			if(mTabHost!=null && !mTabHost.isShown())
				mTabHost.setVisibility(View.VISIBLE);

			// Same reference check as the interest task, so interactionPending is cleared only by
			// the answer for the current pick.
			if(selectedYear==spinnerSelectedYear){
				interactionPending = false;
				if(result!=null && !result.equalsIgnoreCase("error") && getSupportFragmentManager().findFragmentByTag("tab2")!=null && getSupportFragmentManager().findFragmentByTag("tab2").isVisible()){
					((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).PopulateData();
					((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).progress.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same flow for the hangout tab; the answer is taken from the HangoutsPersonSummaryResult key
	 * but parsed into LocationFriendResult.
	 */
	class ProfileHangoutCall extends AsyncTask<String, String, String> {
		String selectedYear = "";
		
		public ProfileHangoutCall(String year)
		{
			selectedYear = year;
		}
		@Override
		protected void onPreExecute() {
			if(getSupportFragmentManager().findFragmentByTag("tab3")!=null && getSupportFragmentManager().findFragmentByTag("tab3").isVisible()){
				((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).progress.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected String doInBackground(String... uri) { 

			try {

				hangoutResult = (LocationFriendResult)CacheData.readObject(act,"ProHangout-"+UserId+"-"+selectedYear,cacheExpiry);

			} catch (Exception e) {
				String responseString = HttpManager.GetData(uri[0]);
				JSONObject ProfileHangoutString =new JSONObject ();
				try {
					ProfileHangoutString = new JSONObject (responseString).getJSONObject("HangoutsPersonSummaryResult");
				} catch (JSONException e1) {
					HelpingFunctions.ErrorLog("Testuser", "JSONException - "+e1.toString());
					e1.printStackTrace();
					hangoutResult = null;
					return "error";
				}

				try{
					//parse response to object
					final Gson gson = new Gson();
					try{

						hangoutResult = gson.fromJson(ProfileHangoutString.toString(), LocationFriendResult.class);
						CacheData.writeObject(act,"ProHangout-"+UserId+"-"+selectedYear+"-"+formattedDate,hangoutResult);
					}
					catch(Exception ex)
					{
						HelpingFunctions.ErrorLog("Testuser", "Exception - "+ex.toString());
						Log.i("hangout", String.valueOf(ex.getMessage()));
						ex.printStackTrace();
					}
				}catch(Throwable t) {
					HelpingFunctions.ErrorLog("Testuser", "Throwable - "+t.toString());
					Log.e("Profile Hangout Call", "Could not parse malformed JSON: " + t.getMessage());
				} 
			}
			return "";	
		}

		@Override
		protected void onPostExecute(String result) {

			if(mTabHost!=null && !mTabHost.isShown())
				mTabHost.setVisibility(View.VISIBLE);

			// Unlike the other two tasks, hangoutPending is cleared on every answer, including
			// errors and answers for an older year.
			hangoutPending = false;
			if(result!=null && !result.equalsIgnoreCase("error")){
				if(getSupportFragmentManager().findFragmentByTag("tab3")!=null && getSupportFragmentManager().findFragmentByTag("tab3").isVisible()){
					if(selectedYear==spinnerSelectedYear){
						hangoutPending = false;
						((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).progress.setVisibility(View.GONE);
						((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).PopulateData();
					}
				}
			}

		}
	}

	/**
	 * Fetches the user's joining year and rebuilds the shared year list. Its onPostExecute
	 * attaches the adapter and the selection listener that drives the three tab tasks.
	 */
	class joingYearCall extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {


		}

		@Override
		protected String doInBackground(String... uri) {

			String responseString = HttpManager.GetData(uri[0]);
			// An "error" reply shows a toast and leaves items as it was.
			if(responseString.equalsIgnoreCase("error"))
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(act,"Service Not available",Toast.LENGTH_LONG) .show();
					}
				});
			}
			else
			{
				try {

					JSONObject year = new JSONObject (responseString).getJSONObject("ProfileInfoResult");
					// A missing key or a non-numeric year leaves items untouched, because the list
					// is cleared only after parsing succeeds.
					joiningYear  = Integer.parseInt( year.getString("joiningYear"));

					items.clear();

					int currentYear =  Calendar.getInstance().get(Calendar.YEAR);

					items.add("All");


					// Years run newest first: with current year Y and joining year Y-2, items
					// becomes All, Y, Y-1, Y-2. A joining year later than the current year leaves
					// only All.
					while(currentYear >= joiningYear)
					{
						items.add(String.valueOf(currentYear--));
					}
				} catch (JSONException | NumberFormatException e) {
					HelpingFunctions.ErrorLog("Testuser", "JSONException - "+e.toString());
					e.printStackTrace();
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Before the menu is created there is no spinner; onCreateOptionsMenu calls this again.
			if(spinner==null)
				return;
			//populates the Spinner with adapter
			spinner.setAdapter(YearsSpinnerAdapter);

			// Android's Spinner also reports its initial selection once an adapter is set, so
			// position 0, All, can start the three tab requests without a tap.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try{
						// Every pick, including the same year again, resets the counters and lists
						// of each tab fragment that exists, then restarts all three requests.
						// Fragments that were never created are skipped.
						spinnerSelectedYear = items.get(arg2);
						Session session = Session.getActiveSession();
						if(session!=null && session.isOpened())
						{	
							//Clear tab contents when a year is selected
							if(getSupportFragmentManager().findFragmentByTag("tab1")!=null){
								((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).interestClicked = 0;
								((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).interestShowed = 0;
								((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).gridView.setAdapter(null);
								((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).listview.setVisibility(View.GONE);
								((InterestTabFragment)getSupportFragmentManager().findFragmentByTag("tab1")).txtNoInterests.setVisibility(View.GONE);
							}
							if(getSupportFragmentManager().findFragmentByTag("tab2")!=null){
								((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).interactionClicked = 0;
								((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).interactionShowed = 0;
								((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).postListView.setAdapter(null);
								((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).listview.setVisibility(View.GONE);
								((InteractionTabFragment)getSupportFragmentManager().findFragmentByTag("tab2")).txtNoInteraction.setVisibility(View.GONE);
							}
							if(getSupportFragmentManager().findFragmentByTag("tab3")!=null){
								((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).hangoutShowed = 0;
								((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).hangoutsListView.setAdapter(null);
								((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).listview.setVisibility(View.GONE);
								((HangoutTabFragment)getSupportFragmentManager().findFragmentByTag("tab3")).txtNoHangouts.setVisibility(View.GONE);
							}
							// The flags are raised before the requests start, so each task's
							// onPostExecute finds its flag set and can clear it.
							interestPending = true;
							interactionPending = true;
							hangoutPending = true;
							
							makeInterestRequest(session,spinnerSelectedYear);
							makeInteractionRequest(session,spinnerSelectedYear);
							makeHangoutRequest(session,spinnerSelectedYear);
						}
						else
						{
							// Without an open session the pick is only recorded; no request runs.
							isSpinnerSelected = true;
						}
					}
					catch(Exception ex)
					{
						HttpManager.LogCall(UserId, Log.getStackTraceString(ex));
						ex.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		}
	}
}

/*
 * Shows a grid of friends passed in from the previous screen. The user can narrow it with a search
 * box and with gender and relationship spinners, and can reorder it by stalkability or by name.
 * FinalList holds the unfiltered list. filter builds a subset of FinalList from the current search
 * text and spinner codes, then sort reorders FriendList, the list on screen, and rebuilds the grid
 * adapter. The three spinner listeners store their code in a shared field and rerun filter or
 * sort, but all of them stay idle until the relationship listener has cleared RunningFirstTime.
 * Tapping a grid cell or the profile menu item opens ProfileActivity, but only when the device is
 * online.
 */
package com.lornetec.androidapp;

import Helpers.HttpManager;
import Helpers.TypefaceSpan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.lornetec.adapters.FriendListGridViewAdapter;
import com.lornetec.objects.Stalkability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FListActivity extends Activity {

	GridView gridView;
	/**
	 * Filled in by initUI; the filter and sort listeners read the choices through their own fields
	 * rather than these views.
	 */
	Spinner SortBy, Gender, RelationshipStatus;
	/**
	 * FinalList is set once, on the first populateFriendList call, and is the source every filter
	 * pass reads from; FriendList is a copy of whatever was last handed to the grid, and sort
	 * reorders it in place.
	 */
	List<Stalkability> FriendList,FinalList;
	/**
	 * Refreshed from the active Facebook session on each grid tap before it is passed to
	 * ProfileActivity.
	 */
	public String access_token;
	/**
	 * Kept so the inner listener classes can use the activity as a Context for intents, toasts and
	 * the online check.
	 */
	Activity MyActivity;

	FriendListGridViewAdapter friendListGridView;

	/***************************Variables used for filter and sort**************/
	Boolean RunningFirstTime = true;
	String GenderFilter = "Both";
	String RelStatusFilter = "All";
	/**
	 * "S" sorts by stalkability, highest first; any other value sorts by name, and the sort
	 * listener sets "N" for that.
	 */
	String SortOrder = "S";
	String SearchString = "";
	/**
	 * UserId and Name come from the launching intent; UserId is also sent with error logs, so it
	 * is still empty if onCreate fails before reading the extras.
	 */
	String UserId = "";
	String Name="";
	
	/***************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The overlay feature has to be requested before setContentView, or the platform rejects
		// the request.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_friend_list);
		ActionBar actionbar = getActionBar();
		SpannableString s = new SpannableString(getResources().getText(R.string.friend_list));
        // Draws the whole title, from index 0 to its full length, in the bundled script font and
        // the app's blue.
        s.setSpan(new TypefaceSpan(getApplicationContext(), "kaushan_script_regular_3.otf", getResources().getColor(R.color.StalkerBlue)), 0, s.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(s);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        MyActivity = this;
		try
		{
			// initUI must run first because populateFriendList writes into gridView, which initUI
			// looks up.
			initUI();
			/***************************Data From Previous Screen***************/
			Intent intent = getIntent();
			UserId =  intent.getStringExtra("UserId");
			Name=intent.getStringExtra("Name");            	  
			// The friend list arrives as a Serializable extra and is cast without a check; a
			// missing or mistyped extra throws and lands in the catch below.
			ArrayList<Stalkability> Friends = (ArrayList<Stalkability>)intent.getExtras().getSerializable("Friends");
			/********************************************************************/
			populateFriendList(Friends);
			gridView.setOnItemClickListener(new MyFriendGridOnItemSelectedListener());
		}
		catch(Exception ex)
		{
			// Any failure while building the screen is sent to the server log with the stack
			// trace; the activity stays open with whatever UI was set up before the failure.
			HttpManager.LogCall(UserId, Log.getStackTraceString(ex));
			ex.printStackTrace();
		}
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar

		MenuInflater menuInflater = getMenuInflater();
		// The menu resource must hold the search, profile and logout items that the lookups below
		// and onOptionsItemSelected use.
		menuInflater.inflate(R.menu.friend_list_menu, menu);
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView =
				(SearchView) menu.findItem(R.id.search).getActionView();
		// Binds the SearchView to this activity's searchable configuration.
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		
		//code for change color
		int searchMagId=searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		// Platform view ids are looked up by name at run time; getIdentifier returns 0 when the
		// name is unknown, so the plate and its text view are null-checked before recoloring.
		View searchPlateView = searchView.findViewById(searchMagId);
		if(searchPlateView!=null)
		{
			int searchTextId=searchPlateView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchTextView=(TextView)searchPlateView.findViewById(searchTextId);
			if(searchTextView!=null)
			{
				searchTextView.setTextColor(getResources().getColor(R.color.StalkerBlue));
				searchTextView.setHintTextColor(getResources().getColor(R.color.StalkerBlue));
			}
		}
		//code for search close button image
		int closeButtonId=getResources().getIdentifier("android:id/search_close_btn", null, null);
		ImageView closeButtonImage=(ImageView)searchView.findViewById(closeButtonId);
		// The close button and the go button both get the same search_close drawable.
		closeButtonImage.setImageResource(R.drawable.search_close);
		//code for search icon image
		int HintIconId=getResources().getIdentifier("android:id/search_go_btn", null, null);
		ImageView hintImage=(ImageView)searchView.findViewById(HintIconId);
		hintImage.setImageResource(R.drawable.search_close);
		
		// checking the entered text
		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Every keystroke reruns the full filter and sort, so the grid follows the text as
				// it is typed.
				SearchTextChanged(newText);
				// Returning true marks the change as handled here.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				//Here u can get the value "query" which is entered in the search box.
				SearchTextChanged(query);
				return true;
			}
		};

		searchView.setOnQueryTextListener(textChangeListener);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bConsumed = false;

		switch (item.getItemId()) {

		case R.id.search:

			// The SearchView in the action bar does the searching itself, so selecting the item
			// only needs to be consumed.
			bConsumed = true;
			break;
			
		case R.id.profile:
			
				if(HttpManager.isOnline(this))
				{
					Intent ProfileActivity=new Intent(FListActivity.this,ProfileActivity.class);
					// Opens the profile for the UserId and Name this screen received, not for a
					// friend in the grid.
					ProfileActivity.putExtra("UserID", UserId);
					ProfileActivity.putExtra("UserName", Name);
					ProfileActivity.putExtra("AccessToken", Session.getActiveSession().getAccessToken());
					startActivity(ProfileActivity);
				}
				else
				{
					Toast.makeText(this, "Internet not available", Toast.LENGTH_LONG).show();
				}  
			
			bConsumed = true;
			break;
			
		case R.id.logout:
			Session session = Session.getActiveSession();
			// Closes the Facebook session and clears its cached token; this method does not leave
			// the screen afterwards.
			session.closeAndClearTokenInformation();
			
			bConsumed = true;
			break;

			
		default:
			bConsumed = super.onOptionsItemSelected(item);
		}

		return bConsumed;
	}
	
	
	/*Spinner Sort By*/
	private String[] sortItems;
	/**
	 * Each spinner has its own inflater, item array and selected flag; the flag switches the
	 * closed spinner from its hint text to the chosen item.
	 */
	private LayoutInflater mInflatorSort;
	private boolean selectedSort;
	/*Spinner Sort By*/
	
	/*Spinner Gender*/
	private String[] genderItems;
	private LayoutInflater mInflatorGender;
	private boolean selectedGender;
	/*End Spinner Gender*/
	
	/*Spinner Relationship*/
	private String[] relationItems;
	private LayoutInflater mInflatorRelation;
	private boolean selectedRelation;
	/*Spinner End Relationship*/

	private void initUI() {
		gridView = (GridView)findViewById(R.id.gridView1);
		SortBy = (Spinner) findViewById(R.id.spnSortBy);
		Gender = (Spinner) findViewById(R.id.spnGender);
		RelationshipStatus = (Spinner) findViewById(R.id.spnRelationshipStatus);
		
		selectedSort = false;
		sortItems = getResources().getStringArray(R.array.sort_by);
		// The adapters are field initializers, so they already exist here; their arrays and
		// inflaters are set in this method before the spinner first builds its views.
		SortBy.setAdapter(SortBySpinnerAdapter);
		SortBy.setOnItemSelectedListener(new MyOnItemSelectedListener());
		mInflatorSort= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		selectedGender = false;
		genderItems = getResources().getStringArray(R.array.gender);
		Gender.setAdapter(GenderSpinnerAdapter);
		Gender.setOnItemSelectedListener(new MyOnGenderSelectedListener());
		mInflatorGender = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		selectedRelation = false;
		relationItems = getResources().getStringArray(R.array.r_status);
		RelationshipStatus.setAdapter(RelationSpinnerAdapter);
		RelationshipStatus.setOnItemSelectedListener(new MyOnRelationshipSelectedListener());
		mInflatorRelation = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	//This Method is used to initialize grid view
	public void populateFriendList(List<Stalkability> myFriendList)
	{
		// FriendList always gets a copy, while the adapter gets the caller's list, so sorting
		// FriendList later does not reorder the adapter already showing.
		FriendList = Stalkability.copy(myFriendList);
		if(FinalList==null)
			FinalList = Stalkability.copy(myFriendList);
		// A new adapter is built on every call; filter plus sort therefore replaces the grid
		// adapter twice per change.
		friendListGridView = new FriendListGridViewAdapter(this,R.layout.friend_list_griditem,myFriendList);
		gridView.setAdapter(friendListGridView);
    	
	}
	
	//Method to filter based on  gender,relationship and name

	public void filter(String Search, String Gender, String RelStatus)
	{
		
		// When the search is empty and both spinners are at their "match all" values, the full
		// FinalList is restored; otherwise one branch below picks which criteria to test. For
		// example, GenderFilter "M", RelStatus "All" and Search "ann" fail the first four tests
		// and reach the RelStatus "All" branch, which keeps entries whose sex equals "m" ignoring
		// case and whose name contains "ann".
		if(!Search.equalsIgnoreCase("") || !Gender.equalsIgnoreCase("Both") || !RelStatus.equalsIgnoreCase("All"))
		{
			if (Search == "" && Gender.equalsIgnoreCase("Both")) {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					if (item.relationship_status.equalsIgnoreCase(RelStatus)) {
						temp.add(item);
					}
				}
				populateFriendList(temp);
			}
			else if (Search == "" && RelStatus.equalsIgnoreCase("All")) {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					if (item.sex.equalsIgnoreCase(Gender))
						temp.add(item);
				}
				populateFriendList(temp);
			}
			else if (RelStatus.equalsIgnoreCase("All") && Gender.equalsIgnoreCase("Both")) {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					// Both sides are lowercased with Locale.US, so the search "Ann" matches the
					// name "JoANNa".
					if (item.Name.toLowerCase(Locale.US).contains(Search.toLowerCase(Locale.US)))
						temp.add(item);
				}
				populateFriendList(temp);
			}
			else if (Gender.equalsIgnoreCase("Both")) {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					if (item.relationship_status.equalsIgnoreCase(RelStatus) && item.Name.toLowerCase(Locale.US).contains(Search.toLowerCase(Locale.US)))
						temp.add(item);
				}
				populateFriendList(temp);
			}
			else if (RelStatus.equalsIgnoreCase("All")) {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					if (item.sex.equalsIgnoreCase(Gender) && item.Name.toLowerCase(Locale.US).contains(Search.toLowerCase(Locale.US)))
						temp.add(item);
				}
				populateFriendList(temp);
			}
			else {
				List<Stalkability> temp = new ArrayList<Stalkability>();
				for (Stalkability item : FinalList) {
					if (item.sex.equalsIgnoreCase(Gender) && item.relationship_status.equalsIgnoreCase(RelStatus) && item.Name.toLowerCase(Locale.US).contains(Search.toLowerCase(Locale.US)))
						temp.add(item);
				}
				populateFriendList(temp);
			}
		}
		else
			populateFriendList(FinalList);
		// Sorting after every filter keeps the chosen order when the subset changes.
		sort();
	}
	/*Method to sort the list*/
	public void sort()
	{
		if(SortOrder.equalsIgnoreCase("S"))
		{
			// Highest stalkability comes first: comparing 80 with 45 puts 80 ahead, and values
			// that differ only after the point keep that order too.
			Collections.sort(FriendList, new Comparator<Stalkability>() {
                public int compare(Stalkability obj1, Stalkability obj2) {
                    return Double.compare(obj2.stalkability, obj1.stalkability);
                     
                }
            });
			populateFriendList(FriendList);
		}
		else
		{
			Collections.sort(FriendList, new Comparator<Stalkability>() {
                public int compare(Stalkability obj1, Stalkability obj2) {
                    // Name order ignores case, so "adam" sorts before "Bella".
                    return obj1.Name.compareToIgnoreCase(obj2.Name);
                     
                }
            });
			populateFriendList(FriendList);
		}
	}
	
	
	public void SearchTextChanged(String text)
	{
		SearchString=text;
		filter(SearchString,GenderFilter,RelStatusFilter);
	}
	
	/*This Method is used for navigating to profile screen */
	public class MyFriendGridOnItemSelectedListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on FriendList having the same order as the list shown in the grid, which sort
			// keeps by handing FriendList itself to the adapter.
			Stalkability temp = FriendList.get(position);
			String UserId = temp.Id;
			String UserName = temp.Name;
			if(HttpManager.isOnline(MyActivity))
			{
			Intent ProfileActivity=new Intent(MyActivity,ProfileActivity.class);
			ProfileActivity.putExtra("UserID", UserId);
			ProfileActivity.putExtra("UserName", UserName);
			// Reads the token from the active Facebook session at tap time, so a closed or cleared
			// session affects this value.
			access_token = Session.getActiveSession().getAccessToken();
			ProfileActivity.putExtra("AccessToken", access_token);
			startActivity(ProfileActivity);
			}
			else
			{
				Toast.makeText(MyActivity, "Internet not available", Toast.LENGTH_LONG).show();
			}
		}    

	}

	/*Sort By Spinner Methods*/
	
	private SpinnerAdapter SortBySpinnerAdapter = new BaseAdapter() {
	// getItem and getView index sortItems directly, so the sort_by array needs at least these 2
	// entries.
	private int count = 2;
	  private TextView text;

	  @Override
	  public int getCount() {
	    return count;
	  }

	  @Override
	  public Object getItem(int position) {
	    return sortItems[position];
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      convertView = mInflatorSort.inflate(R.layout.spinner_hint_item, null);
	    }
	    
	    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
	    text.setSingleLine(true);

	    // Until the user touches an entry in the drop-down, the closed spinner shows the "Sort By"
	    // hint instead of the selected item.
	    if (!selectedSort) {
	      text.setText("Sort By");
	    } else {
	      text.setText(sortItems[position]);
	    }

	    return convertView;
	  }

	  @Override
	  public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      convertView = mInflatorSort.inflate(R.layout.spinner_item, null);
	    }

	    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
	    text.setSingleLine(true);
	    // A new listener is attached each time the row view is bound, including recycled views.
	    text.setOnTouchListener(new OnTouchListener() {

	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	        // Marks the spinner as chosen and redraws the closed view so it shows the real item
	        // text from then on.
	        selectedSort = true;
	        ((BaseAdapter) SortBySpinnerAdapter).notifyDataSetChanged();
	        // Returning false lets the touch continue, so the spinner still selects the row.
	        return false;
	      }
	    });

	    text.setText(sortItems[position]);

	    return convertView;
	  }
	};

	public class MyOnItemSelectedListener implements OnItemSelectedListener {

		  @Override
		  public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			  // Ignored until the relationship listener has cleared RunningFirstTime, so
			  // selections delivered while the screen is still setting up do not re-sort.
			  if(!RunningFirstTime)
			  {
			  // Position 0 sorts by stalkability and position 1 by name, matching the order of the
			  // sort_by array.
			  if(pos==0)
		    	{
				  SortOrder="S";
		    		sort();
		    	}
		    	else if(pos==1)
		    	{
		    		SortOrder="N";
		    		sort();
		    	}
			  }
		  } 

		  @Override
		  public void onNothingSelected(AdapterView<?> parent) {
		  } 

		}
	
	/*Gender Spinner Methods*/
	public class MyOnGenderSelectedListener implements OnItemSelectedListener {

		  @Override
		  public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			  if(!RunningFirstTime)
			  {
			  // Positions 0, 1 and 2 map to "Both", "M" and "F", which filter compares with each
			  // entry's sex ignoring case.
			  if(pos==0)
		    	{
				  GenderFilter="Both";
				  filter(SearchString,GenderFilter,RelStatusFilter);
		    	}
		    	else if(pos==1)
		    	{
		    		GenderFilter="M";
		    		filter(SearchString,GenderFilter,RelStatusFilter);
		    	}
		    	else if(pos==2)
		    	{
		    		GenderFilter="F";
		    		filter(SearchString,GenderFilter,RelStatusFilter);
		    	}
			  }
		  } 

		  @Override
		  public void onNothingSelected(AdapterView<?> parent) {
		  } 

		}
	
	private SpinnerAdapter GenderSpinnerAdapter = new BaseAdapter() {
		// The gender array needs at least 3 entries, because getItem and getView index it
		// directly.
		private int count = 3;
		  private TextView text;

		  @Override
		  public int getCount() {
		    return count;
		  }

		  @Override
		  public Object getItem(int position) {
		    return genderItems[position];
		  }

		  @Override
		  public long getItemId(int position) {
		    return position;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    if (convertView == null) {
		      convertView = mInflatorGender.inflate(R.layout.spinner_hint_item, null);
		    }
		    
		    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
		    text.setSingleLine(true);

		    // Shows the "Gender" hint until a drop-down row has been touched.
		    if (!selectedGender) {
		      text.setText("Gender");
		    } else {
		      text.setText(genderItems[position]);
		    }

		    return convertView;
		  }

		  @Override
		  public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    if (convertView == null) {
		      convertView = mInflatorGender.inflate(R.layout.spinner_item, null);
		    }

		    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
		    text.setSingleLine(true);
		    text.setOnTouchListener(new OnTouchListener() {

		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
		        // Same behavior as the sort spinner: the first touch flips the flag and redraws,
		        // and returning false keeps normal selection.
		        selectedGender = true;
		        ((BaseAdapter) GenderSpinnerAdapter).notifyDataSetChanged();
		        return false;
		      }
		    });

		    text.setText(genderItems[position]);

		    return convertView;
		  }
		};
	
/*Relationship spinner methods*/
public class MyOnRelationshipSelectedListener implements OnItemSelectedListener {

	  @Override
	  public void onItemSelected(AdapterView<?> parent, View view,
			int pos, long id) {
		  // The first selection this listener receives only clears the flag; that flag also
		  // unlocks the sort and gender listeners.
		  if(RunningFirstTime)
		  {
			  RunningFirstTime = false;  
		  }
		  else
		  {
		  // Positions 0 to 11 map to "All" and then to one-letter codes, which filter compares
		  // with each entry's relationship_status ignoring case; position 3, for example, keeps
		  // only entries whose status is "E" or "e".
		  if(pos==0)
	    	{
			  RelStatusFilter = "All";
			  filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==1)
	    	{
	    		RelStatusFilter = "S";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==2)
	    	{
	    		RelStatusFilter = "R";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==3)
	    	{
	    		RelStatusFilter = "E";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==4)
	    	{
	    		RelStatusFilter = "M";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==5)
	    	{
	    		RelStatusFilter = "O";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==6)
	    	{
	    		RelStatusFilter = "C";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==7)
	    	{
	    		RelStatusFilter = "P";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==8)
	    	{
	    		RelStatusFilter = "D";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==9)
	    	{
	    		RelStatusFilter = "W";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==10)
	    	{
	    		RelStatusFilter = "N";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
	    	else if(pos==11)
	    	{
	    		RelStatusFilter = "U";
	    		filter(SearchString,GenderFilter,RelStatusFilter);
	    	}
		  }
	  } 

	  @Override
	  public void onNothingSelected(AdapterView<?> parent) {
	  } 
	
	}

private SpinnerAdapter RelationSpinnerAdapter = new BaseAdapter() {
	// r_status needs at least 12 entries, one for each position the relationship listener maps.
	private int count = 12;
	  private TextView text;

	  @Override
	  public int getCount() {
	    return count;
	  }

	  @Override
	  public Object getItem(int position) {
	    return relationItems[position];
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      convertView = mInflatorRelation.inflate(R.layout.spinner_hint_item, null);
	    }
	    
	    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
	    text.setSingleLine(true);

	    // Shows the "Relationship" hint until a drop-down row has been touched.
	    if (!selectedRelation) {
	      text.setText("Relationship");
	    } else {
	      text.setText(relationItems[position]);
	    }

	    return convertView;
	  }

	  @Override
	  public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	      convertView = mInflatorRelation.inflate(R.layout.spinner_item, null);
	    }

	    text = (TextView) convertView.findViewById(R.id.spinnerTarget);
	    text.setSingleLine(true);
	    text.setOnTouchListener(new OnTouchListener() {

	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	        // The touch marks the spinner as chosen and redraws its closed view; returning false
	        // lets the row still be selected.
	        selectedRelation = true;
	        ((BaseAdapter) RelationSpinnerAdapter).notifyDataSetChanged();
	        return false;
	      }
	    });

	    text.setText(relationItems[position]);

	    return convertView;
	  }
	};
}

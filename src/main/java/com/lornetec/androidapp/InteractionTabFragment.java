/*
 * Shows one profile's interactions: a horizontal strip of people taken from the hosting
 * ProfileActivity's interactionResult, and a vertical list of the posts for whichever person was
 * tapped last. Posts are loaded lazily: a tap on a person whose Posts is still null starts a
 * ProfilePersonCall, which fetches JSON over HTTP, stores the parsed posts on that person in the
 * activity's shared result, and then calls PopulateListView on the UI thread. interactionClicked
 * and interactionShowed track the tapped and displayed person, so a late response cannot overwrite
 * a newer selection. Tapping a post opens PostCommentsActivity with that post's fields, comments
 * and likes as extras.
 */
package com.lornetec.androidapp;

import Helpers.HelpingFunctions;
import Helpers.HttpManager;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetec.adapters.PersonInteractionAdapter;
import com.lornetec.adapters.PersonLVAdapter;
import com.lornetec.objects.Post;
import com.lornetec.objects.User;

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

public class InteractionTabFragment extends Fragment{
	HorizontalListView listview;
	PersonInteractionAdapter PersonListView;
	ListView postListView;
	View view;
	JSONObject responseObject;
	Boolean isFirstTime = false;
	public  ProgressBar progress;
	String access_token;
	/**
	 * Status bar plus action bar height in pixels. The post list's touch listener compares it with
	 * the tab host's on-screen top to tell whether the tab host sits directly under the action
	 * bar.
	 */
	int actionBarHeight = 0;
	int statusHeight = 0;
	ProfilePersonCall tabTask = null;
	public TextView txtNoInteraction;
	/**
	 * Index of the person whose posts are currently bound. Starts at 0, so the first person's
	 * posts are the ones shown first.
	 */
	public int interactionShowed = 0;
	/**
	 * Index of the person tapped last. PopulateListView binds only when its argument equals this
	 * value.
	 */
	public int interactionClicked = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.interaction_tab_fragment, container, false);
		progress = (ProgressBar) view.findViewById(R.id.pb);
		listview = (HorizontalListView) view.findViewById(R.id.LVTopFriends);
		txtNoInteraction = (TextView) view.findViewById(R.id.txtNoInteractions);
		listview.setVisibility(View.GONE);
		postListView = (ListView) view.findViewById(R.id.lvPosts);
		// Fallback in pixels, used when the theme does not resolve actionBarSize.
		int abHeight = 50;
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		abHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

		}
		statusHeight = HelpingFunctions.getStatusBarHeight(getActivity());
		// For example, a 24 px status bar plus a 56 px action bar gives 80.
		actionBarHeight = statusHeight + abHeight; 
		Session session = Session.getActiveSession();
		access_token = session != null ? session.getAccessToken() : null;
		if(isFirstTime) {
			if(session != null && session.isOpened()) {
				isFirstTime = false;
				
			}
			
		}
		else{
			
			// Populates only when the activity already holds a result and no request is pending
			// for it.
			if(((ProfileActivity)getActivity()).interactionResult != null && !((ProfileActivity)getActivity()).interactionPending) {
				PopulateData();
			}
		}
		
		return view;
	}
	public void PopulateData() {
		try {
			// The tap listener below also uses this adapter, to redraw the strip after the
			// selection changes.
			final PersonLVAdapter adapter = new PersonLVAdapter(getActivity(), R.layout.category_item_template, ((ProfileActivity)getActivity()).interactionResult.interactions);
			if(((ProfileActivity)getActivity()).interactionResult != null && ((ProfileActivity)getActivity()).interactionResult.interactions.size() > 0)
			{
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				// Shows the posts for the last tapped index, which is 0 on the first load.
				PopulateListView(interactionClicked);
				
			}
			else
			{
				progress.setVisibility(View.GONE);
				txtNoInteraction.setVisibility(View.VISIBLE);
			}
			// A tap on the person already shown does nothing. A tap on another person clears the
			// post list, then either fetches that person's posts or binds the copy already cached
			// on them.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				interactionClicked = position;
				if(interactionShowed != position){
					postListView.setAdapter(null);
					if(((ProfileActivity)getActivity()).interactionResult.interactions.get(position).Posts == null) {
						Session session = Session.getActiveSession();
						if(session != null && session.isOpened()) {
							// Takes a fresh token from an open session. Otherwise the token read
							// in onCreateView is kept.
							access_token = session.getAccessToken();
						}
						String PersonId = ((ProfileActivity)getActivity()).interactionResult.interactions.get(position).Id;
						String year = ((ProfileActivity)getActivity()).spinnerSelectedYear;
						// The request URL is built from a string resource. Its arguments are the
						// literal "LoginUserId", the activity's UserId, the tapped person's Id,
						// the token and the year selected in the activity's spinner.
						String personURL = String.format(getString(R.string.ProfilePersonInteraction), "LoginUserId", ((ProfileActivity)getActivity()).UserId, PersonId,access_token, year);
						((ProfileActivity)getActivity()).isInteractionDataChanged = true;
						// The task carries the tapped index, so its result is stored on the right
						// person even if the user taps someone else meanwhile.
						tabTask = new ProfilePersonCall(interactionClicked);
						tabTask.execute(personURL);
					} else {
						// Posts already loaded for this person
						PopulateListView(position);
	
					}
					// Set before the fetch completes, so tapping the same person again while it
					// loads does not start a second request.
					interactionShowed = position;
					adapter.notifyDataSetChanged();
				}
			}
			
			});
		progress.setVisibility(View.GONE);
		} catch (Exception e) {
			// Any exception thrown while setting up is logged and printed. The UI is left as it
			// was at that point.
			HttpManager.LogCall("UserId", e.toString());
			e.printStackTrace();
		}
		
	}
	/**
	 * Binds the adapter and its listeners only if PersonNumber is still the last clicked index, so
	 * a late response for an earlier tap cannot replace the current list or what its clicks open.
	 * The fetched posts stay cached either way. With no posts only the loader is hidden.
	 */
	private void PopulateListView(int PersonNumber ){
		try {
			
			if(((ProfileActivity)getActivity()).interactionResult.interactions != null) {
				if(((ProfileActivity)getActivity()).interactionResult.interactions == null || ((ProfileActivity)getActivity()).interactionResult.interactions.size() >  0) {
					if(interactionClicked != PersonNumber) {
						return;
					}
					final int GetPersonInteractionNumber = PersonNumber;
					// Builds a new adapter over the cached posts of this person.
					PersonListView = new PersonInteractionAdapter(getActivity(), R.layout.profile_post_item_template, ((ProfileActivity)getActivity()).interactionResult.interactions.get(PersonNumber).Posts);
					if(PersonListView != null && PersonListView.getCount() > 0){
						if(interactionClicked == PersonNumber){
							progress.setVisibility(View.GONE);
							postListView.setVisibility(View.VISIBLE);
							postListView.setAdapter(PersonListView);
						}
	
						// Coordinates scrolling between this list and the scrolling containers
						// that hold it, by choosing per event whether the parent may intercept the
						// gesture.
						postListView.setOnTouchListener(new View.OnTouchListener() {
							private float mInitialY;
						    @Override
						    public boolean onTouch(View v, MotionEvent event) {
						        switch (event.getAction()) {
						        case MotionEvent.ACTION_DOWN:   
						        	// Records where the touch started and keeps the parent from
						        	// stealing the gesture.
						        	mInitialY = event.getY();
						        	v.getParent().requestDisallowInterceptTouchEvent(true);
						        	break;
						        case MotionEvent.ACTION_MOVE:
						        	final float y = event.getY();
						        	final float yDiff = y - mInitialY;
						        	 // A positive difference means the finger moved down. At the
						        	 // top of the list the parent may take over and scroll its own
						        	 // content; otherwise the list keeps scrolling.
						        	 if (yDiff > 0.0) {
						        		 if(((ListView) v).getFirstVisiblePosition() == 0){
						        			 ((ListView) v).smoothScrollToPosition(0);
						        			 v.getParent().requestDisallowInterceptTouchEvent(false);
						        		 }
						        		 else{
						        			 v.getParent().requestDisallowInterceptTouchEvent(true);
						        		 }
						                
						            } else if (yDiff < 0.0) {
						            	int [] locations = new int [2];
						            	// Relies on the tab host being exactly five parents above
						            	// the list. Changing the layout nesting makes this cast
						            	// fail.
						            	FragmentTabHost t = (FragmentTabHost)v.getParent().getParent().getParent().getParent().getParent();
						            	t.getLocationOnScreen(locations);
							        	int y1 = locations[1];
							        	// The list scrolls only when the tab host's top equals
							        	// actionBarHeight. For example, with actionBarHeight 80
							        	// and the tab host at y=300, an upward drag goes to the
							        	// parent until the tab host reaches 80.
							        	if(y1 == actionBarHeight){
							        		v.getParent().requestDisallowInterceptTouchEvent(true);
							        	}
							        	else{
							        		v.getParent().requestDisallowInterceptTouchEvent(false);
							        	}
						            }
						            break;
						        case MotionEvent.ACTION_UP:
						        	int[] locations2 = new int[2];
						        	FragmentTabHost t2 = (FragmentTabHost)v.getParent().getParent().getParent().getParent().getParent();
						        	t2.getLocationOnScreen(locations2);
						        	int y2 = locations2[1];
						        	if(y2 == actionBarHeight){
						        		v.getParent().requestDisallowInterceptTouchEvent(false);
						        	}
						        	// This call runs in every case, so the gesture ends with
						        	// parent interception disallowed.
						        	v.getParent().requestDisallowInterceptTouchEvent(true);
						            break;
						        }
						        // Every event also goes to the list's own handler, and the
						        // listener then reports it consumed.
						        v.onTouchEvent(event);
						        return true;
						    }
						});
						// GetPersonInteractionNumber fixes the person for these clicks, so a row
						// position maps into that person's posts.
						postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Post ClickedPost = ((ProfileActivity)getActivity()).interactionResult.interactions
										.get(GetPersonInteractionNumber).Posts.get(position);
								// Copies the comment and like arrays into ArrayLists. These travel
								// as Serializable extras, so their elements must be serializable.
								ArrayList<Post.PostComments> comments = new ArrayList<Post.PostComments>();
								if(ClickedPost.comments != null) {
									if(ClickedPost.comments.data.length != 0 ){
										for(Post.PostComments postComments : ClickedPost.comments.data) {
											comments.add(postComments);
										}
									}
								}
								
								ArrayList<User> likes = new ArrayList<User>();
								if(ClickedPost.likes != null){
									if(ClickedPost.likes.data.length != 0){
										for(User postLikes:ClickedPost.likes.data){
											likes.add(postLikes);
										}
									}
								}
								
								
								Intent PostCommentsActivity = new Intent(getActivity() ,PostCommentsActivity.class);
								// Keeps only the first ten characters of createdTime.
								PostCommentsActivity.putExtra("Time",ClickedPost.createdTime.substring(0,10));
								// Falls back to the story and then to an empty string when the
								// post has no message.
								PostCommentsActivity.putExtra("Message",
										ClickedPost.message == null ? 
												(ClickedPost.story == null ? "" : ClickedPost.story)
												: ClickedPost.message);
								PostCommentsActivity.putExtra("Type",
										ClickedPost.type );
								PostCommentsActivity.putExtra("FullPicture",ClickedPost.full_picture);
								// Only photo posts get PhotoTypePicture, which is photoTypePicture
								// with "?type=normal&access_token=" and the current token
								// appended.
								if(ClickedPost.type != null && ClickedPost.type.equalsIgnoreCase("photo")){
									PostCommentsActivity.putExtra("PhotoTypePicture",
											ClickedPost.photoTypePicture.
											concat("?type=normal&access_token="+access_token));
								}
								PostCommentsActivity.putExtra("Picture",ClickedPost.picture);
								PostCommentsActivity.putExtra("Description", ClickedPost.description);
								PostCommentsActivity.putExtra("Name",ClickedPost.name);
								PostCommentsActivity.putExtra("Story",ClickedPost.story);
								PostCommentsActivity.putExtra("Source",ClickedPost.source);
								PostCommentsActivity.putExtra("Comments", comments);
								PostCommentsActivity.putExtra("Likes", likes);
								getActivity().startActivity(PostCommentsActivity);
							}
						});
					} else {
						progress.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			HttpManager.LogCall("UserId", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Runs the HTTP request for one person's posts off the UI thread. onPostExecute then rebinds
	 * the post list for that person.
	 */
	class ProfilePersonCall extends AsyncTask<String, String, String> {
		
		int selectedListitem = 0;
		
		public  ProfilePersonCall(int position) {
			selectedListitem = position;
		}
		@Override
		protected void onPreExecute() 	{ 
			// Runs on the UI thread before the request starts, so the loader shows during the
			// fetch.
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute(); 
		}	
		@Override
		protected String doInBackground(String... uri) {
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
			    // Only spaces are percent-encoded. Other characters in the URL pass through
			    // unchanged.
			    response = httpclient.execute(new HttpGet(uri[0].replace(" ", "%20")));
			    StatusLine statusLine = response.getStatusLine();
			    // On 200 the whole body is read into memory and decoded with the platform default
			    // charset.
			    if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			        ByteArrayOutputStream out = new ByteArrayOutputStream();
			        response.getEntity().writeTo(out);
			        out.close();
			        responseString = out.toString();
			    } else{
			        if(statusLine.getStatusCode() == HttpStatus.SC_FORBIDDEN){
			        	// doInBackground runs off the UI thread, so the toast is posted to it. On
			        	// 403, responseString stays null.
			        	getActivity().runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	Toast.makeText(getActivity(), "Service Not available", Toast.LENGTH_LONG).show();
			                }
						});
			        }
			        else {
			        
			        //Closes the connection.
			        response.getEntity().getContent().close();
			        // Other statuses close the content and throw. The catch below logs the error,
			        // and responseString stays null.
			        throw new IOException(statusLine.getReasonPhrase());
			        }
			    }
			} catch (ClientProtocolException e) {
				HelpingFunctions.ErrorLog("Testuser", "ClientProtocolException - " + e.toString());
			} catch (IOException e) {
				HelpingFunctions.ErrorLog("Testuser", "IOException - " + e.toString());
			} finally {
				// Each task makes its own client, so its connections are shut down here in every
				// case.
				httpclient.getConnectionManager().shutdown();
			}
			// If the request failed or parsing fails with a JSONException, PostData stays an empty
			// array. Posts then becomes an empty list, so the person counts as fetched.
			JSONObject interaction = new JSONObject();
			JSONArray PostData = new JSONArray(); 
			
			try {
				// No response body when the request failed
				if(responseString != null) {
					// Stored in the fragment field. Posts are read from
					// FriendInteractionDetailResult.interaction.Posts.
					responseObject = new JSONObject(responseString);
					interaction = responseObject.getJSONObject("FriendInteractionDetailResult").getJSONObject("interaction");
					PostData = interaction.getJSONArray("Posts");
				}
			} catch (JSONException e) {
				HelpingFunctions.ErrorLog("Testuser", "JSONException - " + e.toString());
				e.printStackTrace();
			}
			
			try {
				Gson gson = new Gson();
				try {
					// Gson turns the JSON array into an ArrayList<Post> and writes it, from this
					// background thread, onto the selected person in the activity's shared list.
					Type listType = new TypeToken<ArrayList<Post>>(){}.getType();
					 ((ProfileActivity)getActivity()).interactionResult.interactions.get(selectedListitem).Posts  = gson.fromJson(PostData.toString(), listType);
			        
			     } catch (Exception e) {
			    	 HelpingFunctions.ErrorLog("Testuser", "Exception - " + e.toString());
			    	 Log.i("myyyy",e.getMessage());
			         e.printStackTrace();
			     }
		        
		    } catch (Throwable t) {
		    	HelpingFunctions.ErrorLog("Testuser", "Throwable - " + t.toString());
		        Log.e("My App", "Could not parse malformed JSON: \"" + t.getMessage());
		    }
			// The return value is unused. onPostExecute reads the posts from the person instead.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			// If another person was tapped while this request ran, PopulateListView returns
			// without binding, and these posts stay cached for a later tap.
			PopulateListView(selectedListitem);
		}
	}
}

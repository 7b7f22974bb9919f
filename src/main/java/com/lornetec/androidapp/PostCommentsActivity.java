/*
 * Shows one post full screen: its message and time, a body chosen by post type, up to three liker
 * avatars with an overflow count, and a scrolling list of comments. All data arrives in the
 * launching Intent's extras. onCreate reads them, inflates a status, photo, link or video template
 * into the PostItems frame, and loads images through the shared ImageLoader with options built at
 * the start. For video posts a GestureDetector turns single taps on the VideoView into play/pause
 * toggles. Errors during setup are logged through HttpManager and can leave the screen partly
 * filled.
 */
package com.lornetec.androidapp;

import Helpers.HelpingFunctions;
import Helpers.HttpManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.adapters.PostCommentsAdapter;
import com.lornetec.objects.Post;
import com.lornetec.objects.User;

import java.util.ArrayList;

public class PostCommentsActivity extends Activity {

	// Data Members of class
	TextView PostMessage, txtTime, LinkName, LinkDescription, Link,
			StatusText, txtLikeCount;
	ImageView PostImage, PlayImage, LikedBy1, LikedBy2, LikedBy3;
	ListView lvComments;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	FrameLayout PostItems;
	ImageButton btnClose;
	ProgressBar pbLoading;
	VideoView PostVideo;
	/**
	 * Created only for video posts, which are the only views given mTouchListener.
	 */
	GestureDetector mGestureDetector;

	// Implementing touch listeners to playVideo
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Every touch goes to the detector. Returning true keeps the gesture stream, so
			// single-tap confirmation can fire.
			mGestureDetector.onTouchEvent(motionEvent);
			return true;
		}
	};

	// Simple Gesture listeners to listen the touch events
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Fires only after the double-tap timeout has passed, and toggles playback.
			if (PostVideo.isPlaying()) {
				PostVideo.pause();
			} else {
				PostVideo.start();
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post_comments);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Loading Image
		BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
		// Asks the decoder to subsample. A 1200x900 image decodes at about 400x300, and the
		// decoder may round the factor to a power of two.
		resizeOptions.inSampleSize = 3;
		resizeOptions.inScaled = false;
		imageLoader = ImageLoader.getInstance();
		// Shared by both display methods: a loading placeholder, memory and disk caching, and
		// stretched scaling.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.large_load).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.decodingOptions(resizeOptions).build();

		// Link with views
		PostMessage = (TextView) findViewById(R.id.txtPostMsg);
		txtTime = (TextView) findViewById(R.id.txtPostCreatedTime);
		LikedBy1 = (ImageView) findViewById(R.id.IVlikeBy1);
		LikedBy2 = (ImageView) findViewById(R.id.IVlikeBy2);
		LikedBy3 = (ImageView) findViewById(R.id.IVlikeBy3);
		txtLikeCount = (TextView) findViewById(R.id.txtlikeByTotalCount);
		lvComments = (ListView) findViewById(R.id.lvCommentList);
		PostItems = (FrameLayout) findViewById(R.id.postItems);
		btnClose = (ImageButton) findViewById(R.id.btnPostActivityClosed);

		// Set height my manipulating percentage of Height
		Point size = HelpingFunctions.ScreenSize(getWindowManager());
		// The comment list is fixed at half the screen height, so a 1920 px screen gives 960 px.
		lvComments.getLayoutParams().height = (int) (size.y * 0.5);
		try {

			// Action listener on image that closes activity
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Getting the data from previous activity
			Intent intent = getIntent();
			// Comments and Likes must arrive as serialized ArrayLists. Missing extras throw, and
			// the catch below logs the error, skipping the rest of the setup.
			@SuppressWarnings("unchecked")
			ArrayList<Post.PostComments> comments = (ArrayList<Post.PostComments>) intent
					.getExtras().getSerializable("Comments");
			@SuppressWarnings("unchecked")
			ArrayList<User> likes = (ArrayList<User>) intent.getExtras()
					.getSerializable("Likes");
			String type = intent.getExtras().getString("Type");
			String source = intent.getExtras().getString("Source");
			String linkName = intent.getExtras().getString("Name");
			String linkDescription = intent.getExtras().getString("Description");
			String message = intent.getExtras().getString("Message");
			PostMessage.setText(message);
			txtTime.setText(HelpingFunctions.DateFormatter(intent.getExtras()
					.getString("Time")));

			// Link with element and populating the image, videos etc.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Type is compared case-insensitively. A null type throws here, so neither the likes
			// nor the comments are shown.
			if (type.equalsIgnoreCase("status")) {
				View v = inflater.inflate(R.layout.status_post_activity_template,
						null, false);
				StatusText = (TextView) v.findViewById(R.id.TVMessage);
				// For status posts the message moves from the header into the template, so it
				// appears only once.
				PostMessage.setText("");
				StatusText.setText(message);
				PostItems.addView(v);
			} else if (type.equalsIgnoreCase("photo")) {
				View v = inflater.inflate(R.layout.image_post_activity_template,
						null, false);
				PostImage = (ImageView) v.findViewById(R.id.postImage);
				pbLoading = (ProgressBar) v.findViewById(R.id.pbImagePost);
				// Photo posts use the variant that toggles the template's spinner while loading.
				display(PostImage, intent.getExtras().getString(
						"PhotoTypePicture"), pbLoading);
				PostImage.setAdjustViewBounds(true);
				PostItems.addView(v);
			} else if (type.equalsIgnoreCase("link")) {
				View v = inflater.inflate(R.layout.link_post_activity_template,
						null, false);
				PostImage = (ImageView) v.findViewById(R.id.IVLinkimage);
				// Link images load without any progress feedback.
				display(PostImage, intent.getExtras().getString("FullPicture"));
				LinkName = (TextView) v.findViewById(R.id.txtLinkName);
				LinkDescription = (TextView) v.findViewById(R.id.txtLinkMessage);
				LinkName.setText(linkName);
				LinkDescription.setText(linkDescription);
				PostItems.addView(v);
			} else if (type.equalsIgnoreCase("video")) {
				View v = inflater.inflate(
						R.layout.video_post_activity_template, null, false);
				// Built before the touch listener is attached, because that listener calls it on
				// every touch.
				mGestureDetector = new GestureDetector(this, mGestureListener);
				PostVideo = (VideoView) v.findViewById(R.id.postVideo);
				PlayImage = (ImageView) v.findViewById(R.id.IVplay);
				Uri vidUri = Uri.parse(source);
				PostVideo.setVideoURI(vidUri);
				// A 200 ms position is requested before preparation. Playback then starts
				// automatically in onPrepared.
				PostVideo.seekTo(200);
				PostVideo.setOnTouchListener(mTouchListener);
				// Draws the video surface above the window's other content.
				PostVideo.setZOrderOnTop(true);
				PostVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
					}
				});
				PostItems.addView(v);
			}

			// Shows the number of User that like the post
			if (likes != null) {
				// With more than three likers, three avatars are shown plus a count, so 5 likers
				// gives "+2". With one to three likers, that many avatars are shown and no count.
				if (likes.size() > 3) {
					display(LikedBy1, likes.get(0).photoUrl);
					display(LikedBy2, likes.get(1).photoUrl);
					display(LikedBy3, likes.get(2).photoUrl);
					txtLikeCount.setText("+"
							+ String.valueOf(likes.size() - 3));
					txtLikeCount.setBackgroundColor(getResources().getColor(
							R.color.StalkerBlue));
				} else if (likes.size() == 3) {
					display(LikedBy1, likes.get(0).photoUrl);
					display(LikedBy2, likes.get(1).photoUrl);
					display(LikedBy3, likes.get(2).photoUrl);
				} else if (likes.size() == 2) {
					display(LikedBy1, likes.get(0).photoUrl);
					display(LikedBy2, likes.get(1).photoUrl);
				} else if (likes.size() == 1) {
					display(LikedBy1, likes.get(0).photoUrl);
				}
			}

			// Adapter that shows the comments on the post
			PostCommentsAdapter adapter = new PostCommentsAdapter(this,
					R.layout.post_comments_item_template, comments);
			lvComments.setAdapter(adapter);

			// providing touch listeners.
			lvComments.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().getParent()
								.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						v.getParent().getParent()
								.requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
					}
					// The event is forwarded so the list still scrolls and handles taps, then
					// consumed.
					v.onTouchEvent(event);
					return true;
				}
			});
		} catch (Resources.NotFoundException e) {
			// A failed resource lookup is logged with its stack trace and printed. Other
			// exceptions are only logged.
			HttpManager.LogCall("UserId", Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (Exception ex) {
			HttpManager.LogCall("UserId", Log.getStackTraceString(ex));
		}
	}

	// Load the images using universal image library
	public void display(ImageView img, String url, final ProgressBar spinner) {
		// The spinner is visible while loading and hidden on failure or completion. A cancelled
		// load leaves it as it was.
		imageLoader.displayImage(url, img, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	// Load the images using universal image library
	public void display(ImageView img, String url) {
		// Same loading and options as the spinner variant, but with no progress feedback.
		imageLoader.displayImage(url, img, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}
}

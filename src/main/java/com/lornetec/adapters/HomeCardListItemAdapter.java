/*
 * Builds home feed cards: each HomeCardDetails supplies a name, a profile picture, two
 * interactions and two interests with icons and count bars, and a ViewPager of story images a
 * third of the screen high. Pictures load through the shared image loader using two display
 * overloads, one that toggles a spinner and uses unrounded options, and one that uses rounded
 * options. Both evict a cached copy and retry once when loading that copy fails. Tapping the
 * profile area opens ProfileActivity for the card's user when the device is online. The context
 * must be MainActivity, and an active Facebook session must exist whenever a card is bound.
 */
package com.lornetec.adapters;

import Helpers.HelpingFunctions;
import Helpers.HttpManager;
import Helpers.fontCache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lornetec.androidapp.MainActivity;
import com.lornetec.androidapp.R;
import com.lornetec.objects.HomeCardDetails;

import java.io.File;
import java.util.List;

public class HomeCardListItemAdapter extends ArrayAdapter<HomeCardDetails> {
	/**
	 * This size name is appended as ?type=small to every profile and insight picture URL.
	 */
	String SIZE = "small";
	Context context;
	//imageloader using image loader library to fetch images from server
	public ImageLoader imageLoader;
	//to configure imageloader for story slider, profile picture gallery
	DisplayImageOptions options;
	//to configure imageloader for profile picture
	DisplayImageOptions DPoptions;

	public HomeCardListItemAdapter(Context context, int resourceId,
			List<HomeCardDetails> items) {
		super(context, resourceId, items);

		// decoding options shared by both imageloader configurations
		BitmapFactory.Options cacheoptions = new BitmapFactory.Options();
		cacheoptions.inSampleSize = 1;
		// In this class, options, with rounded 100 pixel corners, serves the two-argument display
		// used for interaction and interest pictures, while DPoptions, without rounding, serves
		// the spinner overload used for the profile picture.
		imageLoader = ImageLoader.getInstance();
		//options for story slider and profile gallery
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_small_load)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.decodingOptions(cacheoptions)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		//options for profile picture
		DPoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dp_load)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.decodingOptions(cacheoptions).build();
		this.context = context;
	}

	/**
	 * The holder caches every view of a card and is stored as the card's tag, so a recycled card
	 * skips the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView imageView, IVInteraction1, IVInteraction2, IVInterest1,
				IVInterest2;
		TextView txtName, txtInteraction1, txtInteraction2, txtInterest1,
				txtInterest2;
		ProgressBar pb, pbInteraction1, pbInteraction2, pbInterest1, pbInterest2;
		RelativeLayout RLProfileLink;
		ViewPager VPSlider;
	}

	/**
	 * create card item one by one
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// to maintain the objects that needs to be displayed on card i.e name,
		// insights and slider images
		HomeCardDetails rowItem = getItem(position);
		
		//LayoutInflater used for inflating custom view
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		
		//To inflate and inject the objects in fresh card
		if (convertView == null || position == 0) {
			// Position 0 always gets a freshly inflated card, even when a recycled one is offered;
			// every other position reuses the recycled card and its tagged holder.
			convertView = mInflater.inflate(R.layout.home_cardlist_item, null);
			holder = new ViewHolder();

			holder.txtName = (TextView) convertView
					.findViewById(R.id.TVUserName);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.IVProfilePic);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.txtInteraction1 = (TextView) convertView
					.findViewById(R.id.txtInteraction1);
			holder.IVInteraction1 = (ImageView) convertView
					.findViewById(R.id.IVInteraction1);
			holder.pbInteraction1 = (ProgressBar) convertView
					.findViewById(R.id.pbInteractionCounting1);
			holder.txtInteraction2 = (TextView) convertView
					.findViewById(R.id.txtInteraction2);
			holder.IVInteraction2 = (ImageView) convertView
					.findViewById(R.id.IVInteraction2);
			holder.pbInteraction2 = (ProgressBar) convertView
					.findViewById(R.id.pbInteractionCounting2);
			holder.txtInterest1 = (TextView) convertView
					.findViewById(R.id.txtInterest1);
			holder.IVInterest1 = (ImageView) convertView
					.findViewById(R.id.IVInterest1);
			holder.pbInterest1 = (ProgressBar) convertView
					.findViewById(R.id.pbInterestCounting1);
			holder.txtInterest2 = (TextView) convertView
					.findViewById(R.id.txtInterest2);
			holder.IVInterest2 = (ImageView) convertView
					.findViewById(R.id.IVInterest2);
			holder.pbInterest2 = (ProgressBar) convertView
					.findViewById(R.id.pbInterestCounting2);
			holder.VPSlider = (ViewPager) convertView
					.findViewById(R.id.VPSlider);
			holder.RLProfileLink = (RelativeLayout) convertView
					.findViewById(R.id.RLProfileLink);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		//set name
		holder.txtName.setText(rowItem.Name + " ");
		// The typeface comes through fontCache rather than being loaded from assets on each bind.
		holder.txtName
				.setTypeface(fontCache.get("fonts/kaushan_script_regular_3.otf",
						context));
		//set display picture
		display(holder.imageView, rowItem.photoUrl.concat("?type=" + SIZE),
				holder.pb);

		//set interactions
		if (rowItem.Interactions.size() >= 2) {
			// Both interaction slots are filled only when the list holds at least two entries;
			// with one entry or none, both slots are cleared, so a single interaction is never
			// shown.
			holder.txtInteraction1.setText(rowItem.Interactions.get(0).Name);
			display(holder.IVInteraction1,
					rowItem.Interactions.get(0).photoUrl
							.concat("?type=" + SIZE));
			holder.pbInteraction1.setProgress(rowItem.Interactions.get(0).count);

			holder.txtInteraction2.setText(rowItem.Interactions.get(1).Name);
			display(holder.IVInteraction2,
					rowItem.Interactions.get(1).photoUrl
							.concat("?type=" + SIZE));
			holder.pbInteraction2.setProgress(rowItem.Interactions.get(1).count);
		} else {
			// Clearing is needed because a recycled card may still show another user's insights.
			clearInsight(holder.txtInteraction1, holder.IVInteraction1, holder.pbInteraction1);
			clearInsight(holder.txtInteraction2, holder.IVInteraction2, holder.pbInteraction2);
		}
		//set interest on card
		if (rowItem.Interests.size() >= 2) {
			// Interests follow the same rule: both slots are filled from the first two entries, or
			// both are cleared.
			holder.txtInterest1.setText(rowItem.Interests.get(0).Name);
			display(holder.IVInterest1, rowItem.Interests.get(0).photoUrl
					.concat("?type=" + SIZE));
			holder.pbInterest1.setProgress(rowItem.Interests.get(0).count);

			holder.txtInterest2.setText(rowItem.Interests.get(1).Name);
			display(holder.IVInterest2,
					rowItem.Interests.get(1).photoUrl
							.concat("?type=" + SIZE));
			holder.pbInterest2.setProgress(rowItem.Interests.get(1).count);
		} else {
			clearInsight(holder.txtInterest1, holder.IVInterest1, holder.pbInterest1);
			clearInsight(holder.txtInterest2, holder.IVInterest2, holder.pbInterest2);
		}
		
		// A new UserStoryAdapter is built on every bind, so the pager always shows this user's
		// slider images.
		UserStoryAdapter adapter = new UserStoryAdapter((Activity) context,
				rowItem.slider);
		Point size = HelpingFunctions.ScreenSize(((Activity) context)
				.getWindowManager());
		// The pager is a third of the screen height; on a 1920 pixel tall screen, 1920 × 0.33 =
		// 633.6, which truncates to 633.
		holder.VPSlider.getLayoutParams().height = (int) (size.y * 0.33);
		holder.VPSlider.setAdapter(adapter);

		// These values are copied into final locals so the click listener captures this card's
		// user and not whichever user the recycled card shows later.
		final String UserId = rowItem.Id;
		final String UserName = rowItem.Name;
		// An active Facebook session is required when the card is bound, because the token is read
		// now and not at click time.
		final String Token = Session.getActiveSession().getAccessToken();
		
		holder.RLProfileLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Activity activity = (Activity) context;
				// Open profile activity with userid, accesstoken and username
				// put as extra
				if (HttpManager.isOnline(activity)) {
					// The ad flag is read from MainActivity at click time, so the cast needs the
					// adapter's context to be that activity.
					Intent ProfileActivity = new Intent(context,
							com.lornetec.androidapp.ProfileActivity.class);
					ProfileActivity.putExtra("UserID", UserId);
					ProfileActivity.putExtra("UserName", UserName);
					ProfileActivity.putExtra("AccessToken", Token);
					ProfileActivity.putExtra("advAvailability",
							((MainActivity) context).isAdvLoaded);
					context.startActivity(ProfileActivity);
				} else {
					// When offline, a tap only shows a toast and no activity is started.
					Toast.makeText(activity, "Internet not available",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		return convertView;
	}

	// to empty an insight that a reused card still shows for its previous user
	private void clearInsight(TextView name, ImageView picture, ProgressBar count) {
		// A null URI makes the image loader cancel any pending load for this view and blank it, so
		// a late download for the previous user cannot land here.
		name.setText("");
		imageLoader.displayImage(null, picture);
		count.setProgress(0);
	}

	// to set the image using image loader for profile pic
	public void display(ImageView img, String url, final ProgressBar spinner) {

		// Each call creates its own listener, so cacheFound belongs to this one load of this view.
		imageLoader.displayImage(url, img, DPoptions,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					boolean cacheFound;

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);

						// check whether the image is already cached
						List<String> keys = MemoryCacheUtils
								.findCacheKeysForImageUri(imageUri,
										ImageLoader.getInstance()
												.getMemoryCache());
						// The flag records whether a memory or disk copy existed before loading,
						// with memory checked first; a disk lookup that returns null leaves it
						// false.
						cacheFound = !keys.isEmpty();
						if (!cacheFound) {
							File f = DiskCacheUtils.findInCache(imageUri,
									ImageLoader.getInstance().getDiskCache());
							if (f != null) {
								cacheFound = f.exists();
							}
						}

					}

					// if fail with cache, remove it from cache
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
						// Only a failure on a cached copy triggers recovery. Both caches drop the
						// URI, and the image is requested again with the loader's default options
						// and no listener, so a second failure is not retried.
						if (cacheFound) {
							MemoryCacheUtils.removeFromCache(imageUri,
									ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imageUri,
									ImageLoader.getInstance().getDiskCache());
							// try again to check
							ImageLoader.getInstance().displayImage(imageUri,
									(ImageView) view);
						}

					}

					// on complete stop progress bar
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

	// to set the image using image loader  for gallery and slider which dont have progress bars
	public void display(ImageView img, String url) {

		// This uses the same cache-and-retry scheme as the profile overload, but with the rounded
		// options and no spinner to toggle.
		imageLoader.displayImage(url, img, options,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					boolean cacheFound;

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						List<String> keys = MemoryCacheUtils
								.findCacheKeysForImageUri(imageUri,
										ImageLoader.getInstance()
												.getMemoryCache());
						cacheFound = !keys.isEmpty();
						if (!cacheFound) {
							File f = DiskCacheUtils.findInCache(imageUri,
									ImageLoader.getInstance().getDiskCache());
							if (f != null) {
								cacheFound = f.exists();
							}
						}

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						// A failed load from a cached copy evicts that copy from memory and disk
						// and retries once with the default options.
						if (cacheFound) {
							MemoryCacheUtils.removeFromCache(imageUri,
									ImageLoader.getInstance().getMemoryCache());
							DiskCacheUtils.removeFromCache(imageUri,
									ImageLoader.getInstance().getDiskCache());
							ImageLoader.getInstance().displayImage(imageUri,
									(ImageView) view);
						}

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

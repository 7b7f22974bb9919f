/*
 * Builds the pages of a ViewPager slider from a list of HomeSliderClassForAdapter items, choosing
 * a layout and a view holder for each page from its StoryType and, for famous posts, from its Type
 * string. instantiateItem inflates the chosen layout, fills its text views and starts background
 * image loads whose URLs carry the current session's access token, then adds the page to the pager
 * and returns the page view itself as the key object. destroyItem and isViewFromObject depend on
 * that key being the view. The item list is kept by reference, and getCount and getPageWidth both
 * read its current size.
 */
package com.lornetec.adapters;

import Helpers.HelpingFunctions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.R;
import com.lornetec.objects.HomeSliderClassForAdapter;
import com.lornetec.objects.eStoryType;

import java.util.List;

public class UserStoryAdapter extends PagerAdapter {


	Context context;
	Activity activity;
	List<HomeSliderClassForAdapter> imageArray;
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	/**
	 * Value of the type parameter used only for visited-place photo URLs, giving "&type=large".
	 */
	String VISIT = "large";
	
	public UserStoryAdapter(Activity activity, List<HomeSliderClassForAdapter> imageArray) {
		this.imageArray = imageArray;
		this.activity = activity;
		// The application context is used only to get the layout inflater, while the activity is
		// used to create the blank fallback page.
		this.context = activity.getApplicationContext();
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 3;
		o.inScaled=false;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.large_load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(
				ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.decodingOptions(o)
		.build();
	}

	@Override
	public int getCount() {
		// The page count follows the list's current size, so an empty list gives a pager with no
		// pages.
		return imageArray.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		// Each page creation builds a new Session from the pager's context and reads its access
		// token, which is then appended to the photo URLs below.
		Session session = new Session(collection.getContext());
		String token = session.getAccessToken();

		HomeSliderClassForAdapter oneItem = imageArray.get(position);
		int resId = 0;
		// Blank fallback view, so that an item whose StoryType matches no branch still adds and
		// returns an empty page.
		View imageLayout = new View(activity);
		
		FamousDpandPlaceHolder fdp_holder = null;
		StatusHolder fps_holder = null;
		StatusImageHolder status_image_holder = null;
		FamoustVideoHolder fpvideo_holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		if(oneItem.StoryType==eStoryType.currentDp)
		{
			resId = R.layout.currentdp_template;
			imageLayout = inflater.inflate(resId, null);
			
			fdp_holder = new FamousDpandPlaceHolder();
			fdp_holder.IVImage = (ImageView)imageLayout.findViewById(R.id.IVProfilePic);
			fdp_holder.pbloading = (ProgressBar)imageLayout.findViewById(R.id.progressBar1);
			imageLayout.setTag(fdp_holder);
			// The size parameters come first and the token last, so a PhotoURL of ".../p" becomes
			// ".../p?width=400&height=200&access_token=" followed by the token; PhotoURL must not
			// already contain a query string.
			display(fdp_holder.IVImage, oneItem.PhotoURL.concat("?width=400&height=200"+"&access_token="+token), fdp_holder.pbloading);
			// Keeping the view bounds in step with the image and cropping around the centre fills
			// the picture area without stretching it.
			fdp_holder.IVImage.setAdjustViewBounds(true);
			fdp_holder.IVImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			
		}
		else if(oneItem.StoryType==eStoryType.famousPost)
		{
			//get the template based on type of the post
			
			if(oneItem.Type.equalsIgnoreCase("status"))
			{
				// The Type is matched without regard to case, so "Status" and "STATUS" both take
				// this layout; Type must be non-null for these comparisons.
				resId = R.layout.famouspost_status_template;
				imageLayout = inflater.inflate(resId, null);
				
				fps_holder = new StatusHolder();
				fps_holder.txtDescription = (TextView)imageLayout.findViewById(R.id.txtStatus);
				fps_holder.txtlikesCount = (TextView)imageLayout.findViewById(R.id.txtLike);
				fps_holder.txtcommentsCount = (TextView)imageLayout.findViewById(R.id.txtComments);
				imageLayout.setTag(fps_holder);
				
				fps_holder.txtDescription.setText(oneItem.Description);
				// A null like or comment count is shown as "0".
				fps_holder.txtlikesCount.setText(oneItem.LikeCount==null?"0":oneItem.LikeCount);
				fps_holder.txtcommentsCount.setText(oneItem.CommentCount==null?"0":oneItem.CommentCount);
				
			}
			else if(oneItem.Type.equalsIgnoreCase("photo"))
			{
				resId = R.layout.famouspost_photo_template;
				imageLayout = inflater.inflate(resId, null);
				
				status_image_holder = new StatusImageHolder();
				status_image_holder.txtlikesCount = (TextView)imageLayout.findViewById(R.id.txtLike);
				status_image_holder.txtcommentsCount = (TextView)imageLayout.findViewById(R.id.txtComments);
				status_image_holder.IVPhoto = (ImageView)imageLayout.findViewById(R.id.IVPhoto);
				status_image_holder.pbloading = (ProgressBar)imageLayout.findViewById(R.id.pbFamPost);
				imageLayout.setTag(status_image_holder);
				
				// Builds ".../p?access_token=" followed by the token and "&type=normal".
				display(status_image_holder.IVPhoto, oneItem.PhotoURL.concat("?access_token="+token+"&type=normal"), status_image_holder.pbloading);
				status_image_holder.IVPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				status_image_holder.txtlikesCount.setText(oneItem.LikeCount==null?"0":oneItem.LikeCount);
				status_image_holder.txtcommentsCount.setText(oneItem.CommentCount==null?"0":oneItem.CommentCount);
				
			}
			else if(oneItem.Type.equalsIgnoreCase("video"))
			{
				resId = R.layout.famouspost_video_template;
				imageLayout = inflater.inflate(resId, null);
				
				fpvideo_holder = new FamoustVideoHolder();
				fpvideo_holder.txtlikesCount = (TextView)imageLayout.findViewById(R.id.txtLike);
				fpvideo_holder.txtcommentsCount = (TextView)imageLayout.findViewById(R.id.txtComments);
				fpvideo_holder.VVVideo = (ImageView)imageLayout.findViewById(R.id.VVVideo);
				fpvideo_holder.playButton = (ImageView)imageLayout.findViewById(R.id.playButton);
				fpvideo_holder.pbloading = (ProgressBar) imageLayout.findViewById(R.id.pbFamVdo);
				imageLayout.setTag(fpvideo_holder);
				
				display(fpvideo_holder.VVVideo, oneItem.PhotoURL.concat("?access_token="+token+"&type=normal"), fpvideo_holder.pbloading);
				// Raises the play icon above its siblings so it is drawn on top of the thumbnail
				// that loads into VVVideo.
				fpvideo_holder.playButton.bringToFront();
				fpvideo_holder.txtlikesCount.setText(oneItem.LikeCount==null?"0":oneItem.LikeCount);
				fpvideo_holder.txtcommentsCount.setText(oneItem.CommentCount==null?"0":oneItem.CommentCount);
				
			}
			else
			{
				// Any other Type reuses the status layout, but only the description is filled; the
				// like and comment views keep whatever the layout defines.
				resId = R.layout.famouspost_status_template;
				imageLayout = inflater.inflate(resId, null);
				FamoustPostHolder fps = new FamoustPostHolder();
				fps.txtDescription = (TextView)imageLayout.findViewById(R.id.txtStatus);
				imageLayout.setTag(fps);
				
				fps.txtDescription.setText(oneItem.Description);
							
			}
			
		}
		else if(oneItem.StoryType==eStoryType.dp)
		{
			resId = R.layout.famousdp_template;
			imageLayout = inflater.inflate(resId, null);
			
			fdp_holder = new FamousDpandPlaceHolder();
			fdp_holder.txtDescription = (TextView)imageLayout.findViewById(R.id.txtDate);
			fdp_holder.IVImage = (ImageView)imageLayout.findViewById(R.id.IVProfilePic);
			fdp_holder.txtlikesCount = (TextView)imageLayout.findViewById(R.id.txtLikeCount);
			fdp_holder.pbloading = (ProgressBar) imageLayout.findViewById(R.id.pbFamDp);
			imageLayout.setTag(fdp_holder);
			
			// The date goes through HelpingFunctions.DateFormatter here, and unlike the
			// famous-post branches the like count is set with no "0" substitute for null.
			fdp_holder.txtDescription.setText(HelpingFunctions.DateFormatter(oneItem.Date));
			fdp_holder.txtlikesCount.setText(oneItem.LikeCount);
			display(fdp_holder.IVImage, oneItem.PhotoURL.concat("?access_token="+token+"&type=normal"), fdp_holder.pbloading);
			fdp_holder.IVImage.setAdjustViewBounds(true);
			fdp_holder.IVImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
		}
		else if(oneItem.StoryType==eStoryType.visitedPlace)
		{
			resId = R.layout.visitedplace_template;
			imageLayout = inflater.inflate(resId, null);
			
			// Reuses the holder shape of the profile-picture branches, but leaves txtlikesCount
			// unset because this layout shows no like count.
			FamousDpandPlaceHolder vp_holder = new FamousDpandPlaceHolder();
			vp_holder.txtDescription = (TextView)imageLayout.findViewById(R.id.txtDescription);
			vp_holder.IVImage = (ImageView)imageLayout.findViewById(R.id.IVProfilePic);
			vp_holder.pbloading = (ProgressBar)imageLayout.findViewById(R.id.pbVisit);
			imageLayout.setTag(vp_holder);
			
			vp_holder.txtDescription.setText(oneItem.Description);
			display(vp_holder.IVImage, oneItem.PhotoURL.concat("?access_token="+token+"&type="+VISIT),vp_holder.pbloading);
			vp_holder.IVImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
		}
		else if(oneItem.StoryType==eStoryType.firstStatus)
		{
			resId = R.layout.first_status_template;
			imageLayout = inflater.inflate(resId, null);
			
			fps_holder = new StatusHolder();
			fps_holder.txtDescription = (TextView)imageLayout.findViewById(R.id.txtStatus);
			fps_holder.txtlikesCount = (TextView)imageLayout.findViewById(R.id.txtLike);
			fps_holder.txtcommentsCount = (TextView)imageLayout.findViewById(R.id.txtComments);
			fps_holder.txtDate = (TextView)imageLayout.findViewById(R.id.txtDate);
			imageLayout.setTag(fps_holder);
			
			// The date is shown exactly as stored, without the DateFormatter step the dp branch
			// applies.
			fps_holder.txtDate.setText(oneItem.Date);
			fps_holder.txtDescription.setText(oneItem.Description);
			fps_holder.txtlikesCount.setText(oneItem.LikeCount);
			fps_holder.txtcommentsCount.setText(oneItem.CommentCount);
			
		}
		
		((ViewPager) collection).addView(imageLayout, 0);
		// Padding is in pixels, leaving a 3 px gap on each side so that neighbouring pages do not
		// touch.
		imageLayout.setPadding(3, 0, 3, 0);
		// Returning the page view as the key object is what lets isViewFromObject compare by
		// identity and destroyItem cast it back to a View.
		return imageLayout;
		
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem, so removing it takes the page out of the
		// pager.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own, so pages are always rebuilt
		// from the list.
		return null;
	}
	
	// Let the next page peek in unless there is only one page
	@Override
	public float getPageWidth(int position) {
		  return((imageArray.size() == 1)?1.0f:0.95f);
		  
	}
	/**
	 * Shows the spinner when loading starts and hides it on failure or completion; a cancelled
	 * load leaves the spinner as it is.
	 */
	public void display(final ImageView img, String s, final ProgressBar spinner)
	{
		imageLoader.displayImage(s,img,options, new ImageLoadingListener() {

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
	
	/**
	 * Same request and options as the spinner version, with empty callbacks, so no extra view
	 * reacts to the load.
	 */
	public void display(final ImageView img, String s)
	{
		imageLoader.displayImage(s,img,options, new ImageLoadingListener() {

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
	
	/**
	 * Views of the famous-post photo page: like and comment counts, the photo and its loading bar.
	 */
	private class StatusImageHolder
	{
		TextView txtlikesCount,txtcommentsCount;
		ImageView IVPhoto;
		ProgressBar pbloading;
	}
	/**
	 * Holds only the status text, used by the fallback branch for unrecognised post types.
	 */
	private class FamoustPostHolder
	{
		TextView txtDescription;
		
	}
	/**
	 * Shared by the currentDp, dp and visitedPlace pages, each of which fills only the fields its
	 * layout has.
	 */
	private class FamousDpandPlaceHolder
	{
		TextView txtDescription;
		TextView txtlikesCount;
		ImageView IVImage;
		ProgressBar pbloading;
	}
	/**
	 * VVVideo is an ImageView that shows the video's thumbnail, with playButton drawn over it.
	 */
	private class FamoustVideoHolder
	{
		TextView txtlikesCount,txtcommentsCount;
		ImageView VVVideo,playButton;
		ProgressBar pbloading;
	}
	/**
	 * txtDate is filled only on the first-status page; the famous status page leaves it unset.
	 */
	private class StatusHolder
	{
		TextView txtlikesCount,txtcommentsCount,txtDescription,txtDate;
	}
	
	
}

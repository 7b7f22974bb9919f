/*
 * Binds a list of Page items to grid cells, each showing a name, a formatted date and a picture
 * loaded asynchronously through the shared Universal Image Loader singleton. The constructor
 * builds one DisplayImageOptions (placeholder, memory and disk caching, subsampled decoding), and
 * both display overloads reuse it. getView recycles cells through a PageInfoHolder kept in the
 * view tag and sizes the picture from the screen width. It then passes the photo URL to display,
 * whose listener shows the cell's progress bar while loading and hides it on completion or
 * failure.
 */
package com.lornetec.adapters;

import Helpers.HelpingFunctions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.R;
import com.lornetec.objects.Page;

import java.util.List;

public class PagesInterestAdapter extends ArrayAdapter<Page>
{
	/**
	 * Kept so getView can look up the layout inflater service for each new cell.
	 */
	Context context;
	DisplayImageOptions options;
	/**
	 * Shared singleton, so its caches are common to every adapter that calls getInstance; it must
	 * be configured before displayImage runs.
	 */
	public ImageLoader imageLoader;

	public PagesInterestAdapter(Context context, int resourceId, List<Page> items)
	{
		super(context, resourceId, items);

		BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
		// Requests subsampling by 3 in each dimension to cut decoded bitmap memory; the decoder
		// may round this down to a power of two.
		resizeOptions.inSampleSize = 3;
		resizeOptions.inScaled = false;
		
		// DISPLAY IMAGE
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by every cell; the large_load drawable is shown until the real
		// picture arrives.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.large_load).cacheInMemory(true)
		        .cacheOnDisk(true).decodingOptions(resizeOptions).build();
		
		this.context = context;
	}

	/* view holder class */
	public class PageInfoHolder
	{
		TextView txtName;
		ImageView IVpagePic;
		ProgressBar pbPages;
		TextView txtLikedDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// INFLATE LAYOUT AND INITIALIZE VIEWS
		Page rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		PageInfoHolder holder = null;

		// A null convertView means there is no recycled cell, so views are inflated and looked up
		// once and cached in the holder.
		if (convertView == null)
		{
			// Inflated with a null parent, so layout params from the XML root are not applied
			// against the grid.
			convertView = mInflater.inflate(R.layout.pages_griditem, null);
			holder = new PageInfoHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtPageName);
			holder.txtLikedDate = (TextView) convertView.findViewById(R.id.txtDateLiked);
			holder.IVpagePic = (ImageView) convertView.findViewById(R.id.IVPagePicture);
			holder.pbPages = (ProgressBar) convertView.findViewById(R.id.pbPages);
			// The holder is stored in the tag so that later recycled cells skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}
		else
		{
			// Recycled cells keep their old views, and the text and image below are overwritten
			// for the new position.
			holder = (PageInfoHolder) convertView.getTag();
		}
		// END

		// SET HEIGHT OF IMAGE
		Session session = new Session(getContext());
		session.getAccessToken();
				
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// Picture is about half the screen width minus a 10 px margin, and its height is 35% of
		// the width; on a 1080 px screen that gives 530 by 378.
		holder.IVpagePic.getLayoutParams().width = (int)(width*0.5)-10;
		holder.IVpagePic.getLayoutParams().height = (int)(width*0.35);
		// END

		// SET TEXT VIEWS
		holder.txtName.setText(rowItem.Name);
		// The formatting of rowItem.Date is delegated to HelpingFunctions.DateFormatter.
		holder.txtLikedDate.setText(HelpingFunctions.DateFormatter(rowItem.Date));
		// END

		// DISPLAY IMAGE
		String imgURL = rowItem.photoUrl.concat("?type=normal");

		// The photoUrl must be non-null or concat throws; "?type=normal" is appended before
		// loading.
		display(holder.IVpagePic, imgURL, holder.pbPages);
		// END

		return convertView;
	}
	
	
	/**
	 * Loads url into img with the shared options, and spinner tracks the load: visible from start,
	 * gone on success or failure.
	 */
	public void display(ImageView img, String url, final ProgressBar spinner)
	{
		imageLoader.displayImage(url, img, options, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View v)
			{
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				spinner.setVisibility(View.GONE);

			}

			// Cancellation leaves the spinner as it is.
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				spinner.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Same load without a progress indicator; every listener callback does nothing.
	 */
	public void display(ImageView img, String url)
	{
		imageLoader.displayImage(url, img, options, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View v)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
			}
		});

	}
}

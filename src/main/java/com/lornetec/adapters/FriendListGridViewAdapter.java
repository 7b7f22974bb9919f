/*
 * Binds Stalkability items to grid tiles that show a name in a font from assets and a picture
 * loaded through the shared image loader. getView reuses a recycled tile through the FriendHolder
 * kept in its tag, sizes the picture from the screen width, and hands loading to display, which
 * shows and hides the tile's spinner from the loader callbacks. The context must be an Activity,
 * because the screen width is read through its window manager.
 */
package com.lornetec.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lornetec.androidapp.R;
import com.lornetec.objects.Stalkability;

import java.util.List;

public class FriendListGridViewAdapter extends ArrayAdapter<Stalkability> {

	Context context;
	public ImageLoader imageLoader;									//imageloader to fetch images
	DisplayImageOptions options; 

	public FriendListGridViewAdapter(Context context, int resourceId,
			List<Stalkability> items) {
		super(context, resourceId, items);
		
		BitmapFactory.Options cacheoptions = new BitmapFactory.Options();
		// A sample size of 1 decodes images at full resolution, and these options set no scale
		// type or rounded displayer.
		cacheoptions.inSampleSize = 1;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.large_load)
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.decodingOptions(cacheoptions)
		.build();
		this.context = context;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Stalkability rowItem = getItem(position);
		
		FriendHolder holder = null;
		View cnvtView = null;

		//create view for each tile
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new tile is inflated only when no recycled view is given, and its holder is stored as
		// the tag so a recycled tile skips the findViewById lookups.
		if (convertView == null) {
			cnvtView = mInflater.inflate(
					R.layout.friend_list_griditem, null);
			holder = new FriendHolder();
			holder.txtName = (TextView) cnvtView.findViewById(R.id.txtFriendName);
			holder.IVprofilePic = (ImageView) cnvtView.findViewById(R.id.IVProfilePicture);
			holder.pbLoading = (ProgressBar) cnvtView.findViewById(R.id.pbFriendList);
			cnvtView.setTag(holder);
		} else {
			holder = (FriendHolder) convertView.getTag();
			cnvtView = convertView;
		}
		//according to screen set the height of grid view item
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// The picture height is 35 percent of the screen width and is recomputed on every bind; on
		// a 1080 pixel wide screen that is 378 pixels.
		holder.IVprofilePic.getLayoutParams().height = (int) (width * 0.35);
		//set name
		holder.txtName.setText(rowItem.Name);
		holder.txtName.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/segoeui.ttf"));
		//set image
		display(holder.IVprofilePic, rowItem.photoUrl.concat("?width=200&height=200"),holder.pbLoading);
		
		return cnvtView;
	}

	/**
	 * This holder sits in each tile's tag, and its views are looked up once, when the tile is
	 * first inflated.
	 */
	public class FriendHolder {
		TextView txtName;
		ImageView IVprofilePic;
		ProgressBar pbLoading;
	}

	
	//to set display picture without progress bar
   public void display(ImageView img, String url) {
   		
   		// This loads with the shared options and a listener that reacts to no event.
   		imageLoader.displayImage(url, img,options, new SimpleImageLoadingListener(){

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

   
 //to set display picture with progress bar
 public void display(ImageView img, String url,final ProgressBar pb) {
	   		
	   		// The bar is visible while loading and is hidden once the load fails or completes; a
	   		// cancelled load leaves it untouched.
	   		imageLoader.displayImage(url, img, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pb.setVisibility(View.VISIBLE);
				
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					pb.setVisibility(View.GONE);
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pb.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
	   		
		}
}

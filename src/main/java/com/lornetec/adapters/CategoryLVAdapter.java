/*
 * Binds Category items to list rows that show a name, a rounded picture loaded through the shared
 * image loader, and a progress bar set to the item's count. getView inflates every row anew and
 * uses the selected-row layout for the position that the profile screen's interest tab reports as
 * shown. display starts the asynchronous load and shows or hides the row's spinner from the loader
 * callbacks. The adapter works only inside ProfileActivity, whose fragment manager must hold an
 * InterestTabFragment under the tag "tab1".
 */
package com.lornetec.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.InterestTabFragment;
import com.lornetec.androidapp.ProfileActivity;
import com.lornetec.androidapp.R;
import com.lornetec.objects.Category;

import java.util.List;

public class CategoryLVAdapter extends ArrayAdapter<Category> {
	
	Context context;
	public ImageLoader imageLoader;			//imageloader to fetch images
	DisplayImageOptions options; 
	
	public CategoryLVAdapter(Context context, int resourceId,
			List<Category> items) {
		super(context, resourceId, items);
		
		
		
		// A sample size of 3 decodes images at one third of their width and height, so a 600x600
		// picture decodes to 200x200 before it is displayed.
		BitmapFactory.Options cacheoptions = new BitmapFactory.Options();
		cacheoptions.inSampleSize = 3;
		// decode without density scaling
		cacheoptions.inScaled = false;
		imageLoader = ImageLoader.getInstance();
    	// Every row shares these options: a placeholder while loading, memory and disk caching,
    	// images stretched to the view's exact size, and corners rounded with a 240 pixel radius.
    	options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.medium_load)
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .decodingOptions(cacheoptions)
        .displayer(new RoundedBitmapDisplayer(240))
        .build();
		
		this.context = context;
	}

	private class CategoryHolder {
		TextView txtName;
		ImageView IVCatPic;
		ProgressBar pbCategory,pbCounting;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		final Category rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cnvtView = null;
		CategoryHolder holder = null;
		// convertView is never reused here, so each call inflates a new row, and the row at index
		// interestShowed gets the selected layout. The casts fail unless getContext() is a
		// ProfileActivity that holds the interest fragment.
		if (position == ((InterestTabFragment) ((ProfileActivity) getContext())
				.getSupportFragmentManager().findFragmentByTag("tab1")).interestShowed) {

			cnvtView = mInflater
					.inflate(R.layout.category_selected_item_template, null);
			holder = new CategoryHolder();
			holder.txtName = (TextView) cnvtView.findViewById(R.id.txtCatName);
			holder.IVCatPic = (ImageView) cnvtView
					.findViewById(R.id.IVCategory);
			holder.pbCounting = (ProgressBar) cnvtView
					.findViewById(R.id.pbCounting);
			holder.pbCategory = (ProgressBar) cnvtView
					.findViewById(R.id.pbCategory);
			

		} else {
			cnvtView = mInflater.inflate(R.layout.category_item_template, null);
			holder = new CategoryHolder();
			holder.txtName = (TextView) cnvtView.findViewById(R.id.txtCatName);
			holder.IVCatPic = (ImageView) cnvtView
					.findViewById(R.id.IVCategory);
			holder.pbCounting = (ProgressBar) cnvtView
					.findViewById(R.id.pbCounting);
			holder.pbCategory = (ProgressBar) cnvtView
					.findViewById(R.id.pbCategory);

		}
		holder.txtName.setText(rowItem.Name);
		// The picture is requested with ?type=normal appended, so photoUrl must not be null.
		display(holder.IVCatPic, rowItem.photoUrl.concat("?type=normal"),holder.pbCategory);
		
			// count is measured against the bar's maximum, which is 100 unless the layout sets
			// another value.
			holder.pbCounting.setProgress(rowItem.count);
			holder.pbCounting.setBackgroundColor(context.getResources().getColor(
					R.color.StalkerWhite));
		
		return cnvtView;
	}
	
	//to set the image using image loader
		public void display(ImageView img, String url, final ProgressBar spinner) {
	   		
	   		// The spinner appears when loading starts and is hidden when the load fails or
	   		// completes; a cancelled load leaves it as it is.
	   		imageLoader.displayImage(url, img, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
	   		
		}
		//to set the image using image loader
		public void display(ImageView img, String url) {
	   		
	   		// This loads with the same options as the overload above but has no spinner, so every
	   		// callback is empty.
	   		imageLoader.displayImage(url, img, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
	   		
		} 
}

/*
 * Binds a list of post comments into list rows that show each commenter's name, the message, the
 * formatted creation date and a profile picture loaded in the background through the shared
 * ImageLoader singleton. getView reuses recycled rows through a CommentHolder stored as the view's
 * tag, so child lookups happen only when a row is first inflated. The constructor builds one
 * DisplayImageOptions object that both display overloads pass to the loader for every image; the
 * three-argument overload also shows and hides a progress bar.
 */
package com.lornetec.adapters;

import Helpers.HelpingFunctions;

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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.R;
import com.lornetec.objects.Post;

import java.util.List;

public class PostCommentsAdapter extends ArrayAdapter<Post.PostComments>{

	/**
	 * Built once in the constructor and shared by every image request from this adapter, so all
	 * rows use the same placeholder, caching and decoding settings.
	 */
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	Context context;
	public PostCommentsAdapter(Context context, int resource,List<Post.PostComments> objects) {
		super(context, resource, objects);
		// Decoding hints handed to the loader: a sample size of 3 and no density scaling of the
		// decoded bitmap.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 3;
		o.inScaled=false;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.large_load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.decodingOptions(o)
		.build();
		this.context = context;
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getItem reads from the list passed to the constructor, so position must be within that
		// list's current size.
		Post.PostComments rowItem = getItem(position);
        CommentHolder holder = null;

        LayoutInflater mInflater = (LayoutInflater)
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no row can be recycled, so a new row is inflated and its child
        // views are looked up once and cached in the tag; recycled rows skip straight to the
        // cached holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.post_comments_item_template, null);
            
            holder = new CommentHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtUserName);
            holder.IVDisplayPic = (ImageView) convertView.findViewById(R.id.IVDisplayPicture);
            holder.txtComment = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtCommentDate = (TextView) convertView.findViewById(R.id.txtCommentCreatedTime);
            
            convertView.setTag(holder);
        } else
            holder = (CommentHolder) convertView.getTag();
        
        
        // rowItem.from must be non-null, because its name and photoUrl are both read here.
        holder.txtName.setText(rowItem.from.Name);
        holder.txtComment.setText(rowItem.message);
        holder.txtCommentDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
        // The suffix is appended without checking for an existing query string, so a photoUrl of
        // ".../picture" becomes ".../picture?type=large".
        display(holder.IVDisplayPic, rowItem.from.photoUrl.concat("?type=large"));
        return convertView;
		
		
	}
	

	/**
	 * Caches the four child views of one row so that rebinding a recycled row does not search the
	 * view tree again.
	 */
	public class CommentHolder
	{
		TextView txtName,txtComment,txtCommentDate;
		ImageView IVDisplayPic;
	}
	
	/**
	 * While the load runs the spinner is shown; it is hidden again when the load fails or
	 * completes, and a cancelled load leaves its visibility unchanged.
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
	 * Uses the same shared options as the spinner version, but its listener callbacks do nothing,
	 * so the only visible feedback is the loader's own loading placeholder.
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
	

}

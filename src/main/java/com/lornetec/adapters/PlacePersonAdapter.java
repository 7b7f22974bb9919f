/*
 * Builds a row for each LocationResult from a rounded picture, a name, and a ProgressBar whose
 * progress is the result's count. The row at the position held in hangoutShowed, read from the
 * HangoutTabFragment tagged "tab3", is drawn with the selected-row template instead of the normal
 * one. That fragment is looked up through the hosting ProfileActivity on every getView call, so
 * the adapter depends on that activity and that fragment both being present. Pictures load through
 * the shared ImageLoader, and the row's category spinner is shown until each load ends.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.HangoutTabFragment;
import com.lornetec.androidapp.ProfileActivity;
import com.lornetec.androidapp.R;
import com.lornetec.objects.LocationResult;

import java.util.List;

public class PlacePersonAdapter extends ArrayAdapter<LocationResult> {

    public ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context;

    public PlacePersonAdapter(Context ctx, int layoutResourceId, List<LocationResult> items) {
        super(ctx, layoutResourceId, items);

        BitmapFactory.Options resizeOptions = new BitmapFactory.Options();

        // BitmapFactory rounds a sample size of 3 down to 2, halving each side: an 800x600 picture
        // decodes at 400x300.
        resizeOptions.inSampleSize = 3;
        resizeOptions.inScaled = false;

        imageLoader = ImageLoader.getInstance();
        // Pictures are drawn with 80-pixel rounded corners, with medium_load shown until they
        // arrive and cached in memory and on disk afterwards.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.medium_load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .decodingOptions(resizeOptions)
                .displayer(new RoundedBitmapDisplayer(80))
                .build();
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationResult rowItem = getItem(position);
        View view;
        PersonPlaceHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context has to be a ProfileActivity, and a fragment tagged "tab3" has to exist;
        // otherwise the cast throws ClassCastException, or reading hangoutShowed throws
        // NullPointerException.
        HangoutTabFragment hangoutTab = (HangoutTabFragment)((ProfileActivity)getContext()).getSupportFragmentManager().findFragmentByTag("tab3");

        // Only the row at hangoutShowed uses the selected template; a value outside the list's
        // positions leaves every row with the normal template.
        if (position==hangoutTab.hangoutShowed){//then apply selected template
            // Both templates must share the txtCatName, IVCategory, pbCounting and pbCategory ids,
            // so one set of holder assignments works for both.
            view = mInflater.inflate(R.layout.category_selected_item_template, null);
            holder = new PersonPlaceHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txtCatName);
            holder.IVCatPic = (ImageView) view.findViewById(R.id.IVCategory);
            holder.pbCounting = (ProgressBar) view.findViewById(R.id.pbCounting);
            holder.pbPlace = (ProgressBar) view.findViewById(R.id.pbCategory);
        }
        else{//apply normal template
            view = mInflater.inflate(R.layout.category_item_template, null);
            holder = new PersonPlaceHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txtCatName);
            holder.IVCatPic = (ImageView) view.findViewById(R.id.IVCategory);
            holder.pbCounting = (ProgressBar) view.findViewById(R.id.pbCounting);
            holder.pbPlace = (ProgressBar) view.findViewById(R.id.pbCategory);
        }
        //setting values
        holder.txtName.setText(rowItem.Name);
        // photoUrl must be non-null because concat is called on it; type=large is appended, and
        // pbPlace is shown until the load completes or fails.
        display(holder.IVCatPic,rowItem.photoUrl.concat("?type=large"),holder.pbPlace);
        // count goes straight into setProgress, so what it fills depends on the maximum the
        // template sets for pbCounting.
        holder.pbCounting.setProgress(rowItem.count);
        holder.pbCounting.setBackgroundColor(context.getResources().getColor(R.color.StalkerWhite));

        return view;
    }

    /**
     * The spinner appears as loading starts and disappears on failure or completion; a cancelled
     * load leaves its visibility untouched.
     */
    public void display(final ImageView img, String url, final ProgressBar spinner) {//image displayer
        imageLoader.displayImage(url, img, options, new ImageLoadingListener() {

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

    /**
     * Overload without a spinner; its callbacks do nothing, and getView in this adapter does not
     * call it.
     */
    public void display(final ImageView img, String url) {//image displayer
        imageLoader.displayImage(url, img, options, new ImageLoadingListener() {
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

    /**
     * Carries the four child views from inflation to the value-setting code; a new one is made for
     * every row.
     */
    private class PersonPlaceHolder {
        TextView txtName;
        ImageView IVCatPic;
        ProgressBar pbCounting;
        ProgressBar pbPlace;
    }
}

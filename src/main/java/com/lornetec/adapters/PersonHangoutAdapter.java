/*
 * Binds Visits to list rows that show a place's category, name, visit date and picture, plus
 * pictures of up to three tagged people and a "+N" count for any beyond three. The constructor
 * prepares one DisplayImageOptions that both display overloads share. getView inflates a fresh row
 * on every call, fills a PersonHangoutInfoHolder, and branches on the tag count to decide how many
 * tagged image views to load. The three-argument display drives the row's progress bar, and the
 * two-argument one loads with no feedback; both go through the ImageLoader singleton.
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

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lornetec.androidapp.R;
import com.lornetec.objects.Visits;

import java.util.List;

public class PersonHangoutAdapter extends ArrayAdapter<Visits>
{
	Context context;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Reassigned from a new Session on each getView call.
	 */
	String access_token;

	public PersonHangoutAdapter(Context context, int resourceId,
			List<Visits> items)
	{
		super(context, resourceId, items);

		BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
		// Subsampling by 3 per dimension reduces decoded bitmap memory; the decoder may round this
		// to a power of two.
		resizeOptions.inSampleSize = 3;
		resizeOptions.inScaled = false;

		// DISPLAY IMAGE
		imageLoader = ImageLoader.getInstance();
		// EXACTLY_STRETCHED scales the decoded image to the exact target view size, stretching it
		// if needed.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.large_load).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.decodingOptions(resizeOptions).build();

		this.context = context;
	}

	/* view holder class */
	public class PersonHangoutInfoHolder
	{
		ProgressBar pbloading;
		TextView txtPlaceName;
		ImageView IVPlacePic;
		ImageView IVtagged1;
		ImageView IVtagged2;
		ImageView IVtagged3;
		TextView txtPlaceDate;
		TextView txtCategoryName;
		TextView txttotalCounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// ////////////////////////////////////////////////////////////////////////////////////////
		// //////// INFLATE LAYOUT AND INIT LAYOUT VIEWS //////////////////////
		// ////////////////////////////////////////////////////////////////////////////////////////
		Visits rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Session session = new Session(getContext());
		access_token = session.getAccessToken();
		
		// A new row is inflated on every call and the passed convertView is replaced, so no text,
		// image or count from another position can remain in it.
		convertView = mInflater.inflate(R.layout.hangout_item_template, null);
		// The holder is built fresh here along with the view; it is only set as the tag and not
		// read back in this method.
		PersonHangoutInfoHolder holder = new PersonHangoutInfoHolder();

		// ///// init layout views /////////////////////////

		holder.txtCategoryName = (TextView) convertView
				.findViewById(R.id.txtPlaceCategory);
		holder.IVPlacePic = (ImageView) convertView
				.findViewById(R.id.IVPlaceImage);
		holder.txtPlaceName = (TextView) convertView
				.findViewById(R.id.txtPlaceName);
		holder.txtPlaceDate = (TextView) convertView
				.findViewById(R.id.txtPlaceVisitedTime);
		holder.IVtagged1 = (ImageView) convertView.findViewById(R.id.IVtagged1);
		holder.IVtagged2 = (ImageView) convertView.findViewById(R.id.IVtagged2);
		holder.IVtagged3 = (ImageView) convertView.findViewById(R.id.IVtagged3);
		holder.txttotalCounts = (TextView) convertView
				.findViewById(R.id.txttaggedTotalCount);
		holder.pbloading = (ProgressBar) convertView
				.findViewById(R.id.pbHangout);

		convertView.setTag(holder);

		// ////////////////////////////////////////////////////////////////////////////////////////
		// ///////////////////// SHOW PLACE INFO ///////////////
		// ////////////////////////////////////////////////////////////////////////////////////////

		if (rowItem.tags.data.length == 0)
		{
			// With zero tags only the place is shown, and the tagged image views and count keep
			// their inflated defaults.
			holder.txtCategoryName.setText(rowItem.place.category);
			display(holder.IVPlacePic, rowItem.place.photoUrl.concat("?type=large"), holder.pbloading);
			holder.txtPlaceName.setText(rowItem.place.Name);
			holder.txtPlaceDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
		}
		else if (rowItem.tags.data.length == 1)
		{
			holder.txtCategoryName.setText(rowItem.place.category);
			display(holder.IVPlacePic, rowItem.place.photoUrl.concat("?type=large"), holder.pbloading);
			holder.txtPlaceName.setText(rowItem.place.Name);
			holder.txtPlaceDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));

			// Tagged pictures load through the two-argument display, so only the place picture
			// drives pbloading.
			display(holder.IVtagged1, rowItem.tags.data[0].photoUrl.concat("?type=large"));

		}
		else if (rowItem.tags.data.length == 2)
		{
			holder.txtCategoryName.setText(rowItem.place.category);
			display(holder.IVPlacePic, rowItem.place.photoUrl.concat("?type=large"), holder.pbloading);
			holder.txtPlaceName.setText(rowItem.place.Name);
			holder.txtPlaceDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));

			display(holder.IVtagged1, rowItem.tags.data[0].photoUrl.concat("?type=large"));
			display(holder.IVtagged2, rowItem.tags.data[1].photoUrl.concat("?type=large"));

		}
		else if (rowItem.tags.data.length == 3)
		{
			holder.txtCategoryName.setText(rowItem.place.category);
			display(holder.IVPlacePic, rowItem.place.photoUrl.concat("?type=large"), holder.pbloading);
			holder.txtPlaceName.setText(rowItem.place.Name);
			holder.txtPlaceDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));

			display(holder.IVtagged1, rowItem.tags.data[0].photoUrl.concat("?type=large"));
			display(holder.IVtagged2, rowItem.tags.data[1].photoUrl.concat("?type=large"));
			display(holder.IVtagged3, rowItem.tags.data[2].photoUrl.concat("?type=large"));
		}
		else if (rowItem.tags.data.length > 3)
		{
			holder.txtCategoryName.setText(rowItem.place.category);
			display(holder.IVPlacePic, rowItem.place.photoUrl.concat("?type=large"), holder.pbloading);
			holder.txtPlaceName.setText(rowItem.place.Name);
			holder.txtPlaceDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));

			display(holder.IVtagged1, rowItem.tags.data[0].photoUrl.concat("?type=large"));
			display(holder.IVtagged2, rowItem.tags.data[1].photoUrl.concat("?type=large"));
			display(holder.IVtagged3, rowItem.tags.data[2].photoUrl.concat("?type=large"));

			// Only the first three tags get pictures, and the rest are counted; for example, 5
			// tags show three pictures and "+2".
			holder.txttotalCounts.setText("+"
					+ String.valueOf(rowItem.tags.data.length - 3));
			// The count's background is set only in this branch, so rows with three or fewer tags
			// keep the layout's default look.
			holder.txttotalCounts.setBackgroundColor(getContext().getResources().getColor(R.color.StalkerBlue));
		}

		// ///////////////////////////////////////////////////////////////////////////////////////
		// /////////////// END //////////////
		// ///////////////////////////////////////////////////////////////////////////////////////
		return convertView;

	}

	
	/**
	 * Loads url into img with the shared options; spinner becomes visible when loading starts and
	 * is hidden on completion or failure.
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

			// A cancelled load leaves the spinner's visibility unchanged.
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
	 * Loads with the same options but no progress indicator, and each listener callback is empty.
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

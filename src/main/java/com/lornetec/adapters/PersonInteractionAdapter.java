/*
 * Turns each Post in the list into its own row view, choosing one of four layouts by the post's
 * type (status, photo, link and video, with any other type falling back to the status layout).
 * Each row shows a name, a formatted date, a message trimmed to 160 characters, a profile picture,
 * and like and comment counts. Images go through the shared ImageLoader via the two display
 * overloads, which both apply the decoding and caching options built once in the constructor; the
 * three-argument form also shows a ProgressBar while the image loads. getView reads an access
 * token on every call and appends it only to photo-post image URLs, and it tags each row with a
 * new PersonInteractionInfoHolder holding the looked-up child views.
 */
package com.lornetec.adapters;

import Helpers.HelpingFunctions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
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
import com.lornetec.objects.Post;

import java.util.List;

public class PersonInteractionAdapter extends ArrayAdapter<Post> {

    /**
     * Process-wide ImageLoader singleton; it has to be initialised with a configuration elsewhere
     * before getView runs, because every row starts image loads straight away.
     */
    public ImageLoader imageLoader;
    /**
     * Display options shared by every image this adapter loads, built once in the constructor and
     * passed to both display overloads.
     */
    DisplayImageOptions options;
    Context context;
    /**
     * Only the photo branch uses it, appended as a query parameter to the post image URL.
     */
    String access_token;//refreshed from the session on every getView


    public PersonInteractionAdapter(Context ctx, int layoutResourceId, List<Post> items) {
        super(ctx, layoutResourceId, items);

        //  creating options for UniversalImageLoader library
        BitmapFactory.Options resizeOptions = new BitmapFactory.Options();

        // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2 and decodes at
        // half width and half height: a 600x400 source becomes 300x200, a quarter of the pixels
        // held per image in the list.
        resizeOptions.inSampleSize = 3;
        // Turns off density scaling during decode, so the decoded size comes only from the sample
        // factor.
        resizeOptions.inScaled = false;

        imageLoader = ImageLoader.getInstance();
        // large_load is shown in the ImageView while a download runs; after that, the same URL is
        // served from the memory cache or the disk cache instead of the network.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.large_load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .decodingOptions(resizeOptions)
                .build();
        // Kept to look up the LayoutInflater system service in getView.
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Post rowItem = getItem(position);//getting item to be filled from
        View view = null;
        PersonInteractionInfoHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//creating inflater

        //getting required token from previously opened session
        Session session = new Session(getContext());
        // A new Session built on the adapter's context is asked for its token on every row, so a
        // token change is picked up by rows drawn later.
        access_token =session.getAccessToken();

        // type must be non-null because equalsIgnoreCase is called on it; the match ignores case,
        // so "Status" or "STATUS" also take this branch.
        if (rowItem.type.equalsIgnoreCase("status")){
            view = mInflater.inflate(R.layout.profile_post_item_template, null);
            /*create a new view of my layout and inflate it in the row */
            holder = new PersonInteractionInfoHolder();
            holder.txtName = (TextView) view.findViewById(R.id.TVUserName);
            holder.txtPostDate = (TextView) view.findViewById(R.id.TVPostDate);
            holder.IVProfilePic = (ImageView) view.findViewById(R.id.IVProfilePic);
            holder.txtMessage = (TextView) view.findViewById(R.id.TVMessage);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtComments);
            //setting values
            holder.txtName.setText(rowItem.from.Name);
            holder.txtPostDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
            //setting message and its content
            String txtMessage = (rowItem.message!=null && rowItem.message.length()>160)?rowItem.message.substring(0, 160) + " ...":rowItem.message;
            // A null message falls back to the story, and a null story to an empty string, so the
            // TextView never receives null.
            holder.txtMessage.setText(txtMessage==null?(rowItem.story==null?"":rowItem.story):txtMessage);
            holder.txtMessage.setGravity(Gravity.CENTER);

            // from and its photoUrl must be non-null, since concat is called on photoUrl; the
            // two-argument display gives the avatar no spinner.
            display(holder.IVProfilePic,rowItem.from.photoUrl.concat("?type=small"));

            //likes and comments
            holder.txtLikeCount.setText(String.valueOf(rowItem.likes == null ? 0 : rowItem.likes.data.length));
            holder.txtCommentCount.setText(String.valueOf(rowItem.comments == null ? 0 : rowItem.comments.data.length));
        }
        else if (rowItem.type.equalsIgnoreCase("photo")){
            // Photo posts use a template with an extra post image and its own loading ProgressBar.
            view = mInflater.inflate(R.layout.profile_post_picture_item_template, null);
            /*create a new view of my layout and inflate it in the row */
            holder = new PersonInteractionInfoHolder();
            holder.txtName = (TextView) view.findViewById(R.id.TVUserName);
            holder.txtPostDate = (TextView) view.findViewById(R.id.TVPostDate);
            holder.IVProfilePic = (ImageView) view.findViewById(R.id.IVProfilePic);
            holder.txtMessage = (TextView) view.findViewById(R.id.TVMessage);
            holder.IVPostImage =(ImageView) view.findViewById(R.id.IVPostImage);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtComments);
            holder.pbLoading = (ProgressBar) view.findViewById(R.id.pbPicPost);

            //setting values
            holder.txtName.setText(rowItem.from.Name);
            holder.txtPostDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
            // Writes the trimmed text back into the Post. Trimming is stable on repeat calls: a
            // stored 164-character result is longer than 160, so it is cut again to its first 160
            // characters plus " ...", which gives the same 164-character string.
            rowItem.message = (rowItem.message!=null && rowItem.message.length()>160)?rowItem.message.substring(0, 160) + " ...":rowItem.message;
            holder.txtMessage.setText(rowItem.message==null?(rowItem.story==null?"":rowItem.story):rowItem.message);
            holder.txtMessage.setGravity(Gravity.CENTER);
            display(holder.IVProfilePic,rowItem.from.photoUrl.concat("?type=small"));

            //post picture
            display(holder.IVPostImage, rowItem.photoTypePicture.concat("?type=normal&access_token="+access_token), holder.pbLoading);
            // With CENTER_CROP the image is scaled uniformly until both sides cover the view, and
            // the overflow is cropped.
            holder.IVPostImage.setAdjustViewBounds(true);
            holder.IVPostImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


            //likes and comments
            holder.txtLikeCount.setText(String.valueOf(rowItem.likes == null ? 0 : rowItem.likes.data.length));
            holder.txtCommentCount.setText(String.valueOf(rowItem.comments == null ? 0 : rowItem.comments.data.length));

        }
        else if (rowItem.type.equalsIgnoreCase("link")){
            // Link posts add a preview image, the link name and a shortened description to the
            // common fields.
            view = mInflater.inflate(R.layout.profile_post_link_item_template, null);
            /*create a new view of my layout and inflate it in the row */
            holder = new PersonInteractionInfoHolder();
            holder.txtName = (TextView) view.findViewById(R.id.TVUserName);
            holder.txtPostDate = (TextView) view.findViewById(R.id.TVPostDate);
            holder.IVProfilePic = (ImageView) view.findViewById(R.id.IVProfilePic);
            holder.IVLinkImage =(ImageView) view.findViewById(R.id.IVLinkimage);
            holder.txtMessage = (TextView) view.findViewById(R.id.TVMessage);
            holder.txtLinkName = (TextView) view.findViewById(R.id.txtLinkName);
            holder.txtLinkMessage = (TextView) view.findViewById(R.id.txtLinkMessage);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtComments);
            holder.pbLoading = (ProgressBar) view.findViewById(R.id.pbPicPost);

            //setting values
            holder.txtName.setText(rowItem.from.Name);
            holder.txtPostDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
            rowItem.message = (rowItem.message!=null && rowItem.message.length()>160)?rowItem.message.substring(0, 160) + " ...":rowItem.message;
            holder.txtMessage.setText(rowItem.message==null?(rowItem.story==null?"":rowItem.story):rowItem.message);
            holder.txtMessage.setGravity(Gravity.CENTER);
            display(holder.IVProfilePic,rowItem.from.photoUrl.concat("?type=small"));

            //link picture, name and description
            display(holder.IVLinkImage, rowItem.picture, holder.pbLoading);
            holder.txtLinkName.setText(rowItem.name);
            // Descriptions are capped at 100 characters plus "...": a 150-character description
            // becomes 103 characters, and a null description leaves the field empty.
            String LinkDesc="";
            if (rowItem.description !=null){
                LinkDesc=rowItem.description;
                if (rowItem.description.length() >100){
                    LinkDesc = rowItem.description.substring(0,100)+"...";
                }
            }
            holder.txtLinkMessage.setText(LinkDesc);

            //likes and comments
            holder.txtLikeCount.setText(String.valueOf(rowItem.likes == null ? 0 : rowItem.likes.data.length));
            holder.txtCommentCount.setText(String.valueOf(rowItem.comments == null ? 0 : rowItem.comments.data.length));

        }
        else if (rowItem.type.equalsIgnoreCase("video")){
            view = mInflater.inflate(R.layout.profile_post_video_item_template, null);
            /*create a new view of my layout and inflate it in the row */
            holder = new PersonInteractionInfoHolder();
            holder.txtName = (TextView) view.findViewById(R.id.TVUserName);
            holder.txtPostDate = (TextView) view.findViewById(R.id.TVPostDate);
            holder.IVProfilePic = (ImageView) view.findViewById(R.id.IVProfilePic);
            holder.txtMessage = (TextView) view.findViewById(R.id.TVMessage);
            holder.VVPostVideo =(ImageView) view.findViewById(R.id.VVPostVideo);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtComments);
            holder.pbLoading = (ProgressBar) view.findViewById(R.id.pbPicPost);

            //setting values
            holder.txtName.setText(rowItem.from.Name);
            holder.txtPostDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
            // Video rows append type=large to the avatar URL, where the status, photo and link
            // branches use type=small.
            display(holder.IVProfilePic,rowItem.from.photoUrl.concat("?type=large"));

            //setting message and its content
            rowItem.message = (rowItem.message!=null && rowItem.message.length()>160)?rowItem.message.substring(0, 160) + " ...":rowItem.message;
            holder.txtMessage.setText(rowItem.message==null?(rowItem.story==null?"":rowItem.story):rowItem.message);
            holder.txtMessage.setGravity(Gravity.CENTER);

            // The video row's ImageView shows rowItem.picture, with pbLoading following the load.
            display(holder.VVPostVideo,rowItem.picture,holder.pbLoading);
            holder.VVPostVideo.setAdjustViewBounds(true);
            holder.VVPostVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //likes and comments
            holder.txtLikeCount.setText(String.valueOf(rowItem.likes == null ? 0 : rowItem.likes.data.length));
            holder.txtCommentCount.setText(String.valueOf(rowItem.comments == null ? 0 : rowItem.comments.data.length));

        }
        else {//apply simple template
            // Any type not matched above reuses the status layout; here the avatar URL gets no
            // type parameter at all.
            view = mInflater.inflate(R.layout.profile_post_item_template, null);
            /*create a new view of my layout and inflate it in the row */
            holder = new PersonInteractionInfoHolder();
            holder.txtName = (TextView) view.findViewById(R.id.TVUserName);
            holder.txtPostDate = (TextView) view.findViewById(R.id.TVPostDate);
            holder.txtMessage = (TextView) view.findViewById(R.id.TVMessage);
            holder.IVProfilePic = (ImageView) view.findViewById(R.id.IVProfilePic);
            holder.txtLikeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.txtCommentCount = (TextView) view.findViewById(R.id.txtComments);

            //setting values
            holder.txtName.setText(rowItem.from.Name);
            holder.txtPostDate.setText(HelpingFunctions.DateFormatter(rowItem.createdTime));
            rowItem.message = (rowItem.message!=null && rowItem.message.length()>160)?rowItem.message.substring(0, 160) + " ...":rowItem.message;
            holder.txtMessage.setText(rowItem.message==null?(rowItem.story==null?"":rowItem.story):rowItem.message);
            holder.txtMessage.setGravity(Gravity.CENTER);
            display(holder.IVProfilePic,rowItem.from.photoUrl);

            //likes and comments
            holder.txtLikeCount.setText(String.valueOf(rowItem.likes == null ? 0 : rowItem.likes.data.length));
            holder.txtCommentCount.setText(String.valueOf(rowItem.comments == null ? 0 : rowItem.comments.data.length));

        }
        // Attaching the holder lets code that has the row view reach its child views without
        // searching by id again.
        view.setTag(holder);

        return view;
    }



    /**
     * Loads url into img through the shared ImageLoader and options. spinner is made visible when
     * loading starts and hidden on failure or completion; a cancelled load leaves its visibility
     * unchanged. spinner must be non-null, because the start, failure and completion callbacks all
     * touch it.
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
     * Same load without a progress indicator: every listener callback is empty, so this adapter
     * does not react when a load fails.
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
     * Per-row set of child views found in getView. Each branch fills only the fields its layout
     * has and leaves the rest null; for example, IVLinkImage is set only for link rows.
     */
    public class PersonInteractionInfoHolder {
        TextView txtName;
        TextView txtLinkName;
        TextView txtLinkMessage;
        TextView txtPostDate;
        ImageView IVProfilePic;
        ImageView IVPostImage;
        ImageView IVLinkImage;
        ImageView VVPostVideo;
        TextView txtMessage;
        TextView txtLikeCount;
        TextView txtCommentCount;
        /**
         * Filled by the photo, link and video branches, which all look up a view with id
         * pbPicPost.
         */
        ProgressBar pbLoading;


    }
}

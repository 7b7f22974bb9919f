/*
 * Inflates the login screen and restyles its Facebook LoginButton with a new background, font and
 * padding, with its drawables removed. It then sets the read permissions the login will request.
 */
package com.lornetec.androidapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class MainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stalker_login, container, false);
		LoginButton authButton = (LoginButton) view
				.findViewById(R.id.authButton);
		authButton.setBackgroundResource(R.drawable.login_button_style);

		// Zeros remove the button's built-in drawables on all four sides.
		authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Loaded from assets each time the view is created. createFromAsset throws if the font
		// file is missing.
		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/segoeui.ttf");
		authButton.setTypeface(myTypeface, Typeface.BOLD);
		// Set after the background, because setBackgroundResource can replace the padding with the
		// drawable's own.
		authButton.setPadding(
				getResources().getDimensionPixelSize(
						R.dimen.loginview_padding_left),
				getResources().getDimensionPixelSize(
						R.dimen.loginview_padding_top),
				getResources().getDimensionPixelSize(
						R.dimen.loginview_padding_right),
				getResources().getDimensionPixelSize(
						R.dimen.loginview_padding_bottom));

		// All of these permissions are requested together when the button starts a login.
		List<String> ExtendedReadPermissions = Arrays.asList(
				"user_friends", "user_likes", 
				"user_location","user_photos", "user_relationship_details", "user_relationships",
				"user_status", "user_videos", "friends_likes",
				"friends_location", "friends_photos",
				"friends_relationship_details", "friends_relationships",
				"friends_status", "friends_videos", "read_stream","xmpp_login");
		
		authButton.setReadPermissions(ExtendedReadPermissions);  
		return view;
	}

}

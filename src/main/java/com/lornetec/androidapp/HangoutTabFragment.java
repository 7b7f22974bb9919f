package com.lornetec.androidapp;

import Helpers.HttpManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.lornetec.adapters.PersonHangoutAdapter;
import com.lornetec.adapters.PlacePersonAdapter;

/**
 * Profile tab with a horizontal strip of people the user visited places with and, below it, the
 * visits with the selected person. The data lives on ProfileActivity.hangoutResult, and each
 * person's visits come with it.
 */
public class HangoutTabFragment extends Fragment {
	HorizontalListView listview;
	ListView hangoutsListView;
	public ProgressBar progress;
	public TextView txtNoHangouts;
	/**
	 * The index whose visits are displayed; the first person is shown initially.
	 */
	public int hangoutShowed = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.hangout_tab_fragment, container, false);
		progress = (ProgressBar) view.findViewById(R.id.pb);
		listview = (HorizontalListView) view.findViewById(R.id.LVHangoutFriends);
		txtNoHangouts = (TextView) view.findViewById(R.id.txtNoHangouts);
		listview.setVisibility(View.GONE);
		hangoutsListView = (ListView) view.findViewById(R.id.lvHangouts);

		// Populate only when the activity already has a result and no hangout request is pending.
		if (((ProfileActivity) getActivity()).hangoutResult != null && !((ProfileActivity) getActivity()).hangoutPending) {
			PopulateData();
		}
		return view;
	}

	/**
	 * Binds the person strip and shows the visits of the selected person. An empty result shows
	 * the no-hangouts text instead.
	 */
	public void PopulateData() {
		try {
			final PlacePersonAdapter adapter = new PlacePersonAdapter(getActivity(), R.layout.category_item_template, ((ProfileActivity) getActivity()).hangoutResult.locations);
			if (((ProfileActivity) getActivity()).hangoutResult.locations.size() > 0) {
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				PopulateListView(hangoutShowed);
			} else {
				txtNoHangouts.setVisibility(View.VISIBLE);
			}
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the person already shown does nothing.
					if (hangoutShowed != position) {
						hangoutShowed = position;
						PopulateListView(position);
						adapter.notifyDataSetChanged();
					}
				}
			});
			progress.setVisibility(View.GONE);
		} catch (Exception e) {
			HttpManager.LogCall("UserId", e.toString());
			e.printStackTrace();
		}
	}

	private void PopulateListView(int PersonNumber) {
		hangoutsListView.setAdapter(new PersonHangoutAdapter(getActivity(), R.layout.hangout_item_template,
				((ProfileActivity) getActivity()).hangoutResult.locations.get(PersonNumber).Visits));
	}
}

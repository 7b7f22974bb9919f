/*
 * Opens PostCommentsActivity directly with hand-built intent extras, as a tapped post would, and
 * checks how each post type fills the postItems frame, the header texts, the liker count and the
 * comment list. setUp starts MainActivity before each test, and reset() runs after it. Only the
 * post type, the number of likers and the comment messages differ between calls to open.
 */
package com.lornetec.androidapp;

import static com.lornetec.androidapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornetec.objects.Post;
import com.lornetec.objects.User;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostCommentsTest {

	@Before
	public void setUp() {
		// The app starts at MainActivity, which sets up the image loader the post screen uses
		start(MainActivity.class);
	}

	@After
	public void tearDown() {
		reset();
	}

	/* The extras InteractionTabFragment gives a tapped post */
	private static PostCommentsActivity open(String type, int likers, String... comments) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentsActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("Time", "2014-06-02");
		intent.putExtra("Message", "Nora at the lake");
		intent.putExtra("Name", "Link from Sam");
		intent.putExtra("Description", "A page worth reading");
		intent.putExtra("Source", "http://127.0.0.1/video/5004");
		intent.putExtra("PhotoTypePicture", "http://127.0.0.1/picture/5002?type=normal");
		ArrayList<User> likes = new ArrayList<User>();
		for (int i = 0; i < likers; i++) {
			User user = new User();
			// Gives each liker a distinct picture URL: liker 0 gets "1000", liker 1 gets "1001",
			// and so on.
			user.photoUrl = "http://127.0.0.1/picture/100" + i;
			likes.add(user);
		}
		ArrayList<Post.PostComments> list = new ArrayList<Post.PostComments>();
		for (String message : comments) {
			Post.PostComments comment = new Post.PostComments();
			comment.from = likes.get(0);
			// All comments share the first liker's User object, so setting the name here makes
			// every comment show Nora Brooks.
			comment.from.Name = "Nora Brooks";
			comment.message = message;
			comment.createdTime = "2014-06-02T18:00:00+0000";
			list.add(comment);
		}
		intent.putExtra("Likes", likes);
		intent.putExtra("Comments", list);
		return start(PostCommentsActivity.class, intent).get();
	}

	private static String text(PostCommentsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View content(PostCommentsActivity activity) {
		// The frame's first child is the view built for the post's type. It is null when the frame
		// has no child, which is what the question post checks.
		return ((FrameLayout) activity.findViewById(R.id.postItems)).getChildAt(0);
	}

	@Test
	public void statusPostShowsItsTextLikersAndComments() {
		PostCommentsActivity activity = open("status", 5, "Great shot", "So blue");
		assertEquals("Nora at the lake", ((TextView) content(activity).findViewById(R.id.TVMessage)).getText().toString());
		// For a status post the message shows inside the type view, and the header message field
		// stays empty.
		assertEquals("", text(activity, R.id.txtPostMsg));
		// The "2014-06-02" extra is shown as "02 Jun 2014".
		assertEquals("02 Jun 2014", text(activity, R.id.txtPostCreatedTime));
		// Five likers give "+2" here, while the photo below with three likers shows an empty
		// count.
		assertEquals("+2", text(activity, R.id.txtlikeByTotalCount));
		ListView comments = (ListView) activity.findViewById(R.id.lvCommentList);
		assertEquals(2, comments.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row, which can be inspected without
		// the list laying it out.
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("Great shot", ((TextView) first.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals("Nora Brooks", ((TextView) first.findViewById(R.id.txtUserName)).getText().toString());

		// The close button must finish the activity.
		activity.findViewById(R.id.btnPostActivityClosed).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachPostTypeHasItsView() {
		PostCommentsActivity photo = open("photo", 3);
		assertNotNull(content(photo).findViewById(R.id.postImage));
		// Unlike a status post, a photo puts its message in the header field.
		assertEquals("Nora at the lake", text(photo, R.id.txtPostMsg));
		assertEquals("", text(photo, R.id.txtlikeByTotalCount));

		PostCommentsActivity link = open("link", 1);
		assertEquals("Link from Sam", ((TextView) content(link).findViewById(R.id.txtLinkName)).getText().toString());
		assertEquals("A page worth reading", ((TextView) content(link).findViewById(R.id.txtLinkMessage)).getText().toString());

		PostCommentsActivity video = open("video", 0);
		assertTrue(content(video).findViewById(R.id.postVideo) instanceof VideoView);

		// A "question" post gets no view in the frame.
		assertNull(content(open("question", 0)));
	}
}

/*
 * Serializable group of story items: one photo, three posts and two user entries.
 */
package com.lornetec.objects;

import java.io.Serializable;

public class UserStories implements Serializable {

	private static final long serialVersionUID = 1L;
	public AlbumPhoto FamousDp;
	public Post TopInteractingPost,FirstStatus, RecentFamousPost;
	public User Interests, MostVisitedPlace;
}

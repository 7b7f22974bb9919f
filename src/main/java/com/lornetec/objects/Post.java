package com.lornetec.objects;

import java.io.Serializable;

/**
 * One post as the service sends it. It is cached inside UserStories and handed to the post screen
 * through intents, so it and its parts are Serializable.
 */
public class Post implements Serializable {

	private static final long serialVersionUID = 1L;
	public String message, story, type, createdTime;
	public User from;
	public Tag likes; //People who liked the post
	public Comments comments;
	public String photoTypePicture, object_id, source, description, full_picture, picture, name;

	/**
	 * Class to hold the comments part of a post
	 */
	public static class Comments implements Serializable {
		private static final long serialVersionUID = 1L;
		public PostComments[] data;
	}

	/**
	 * One comment on a post
	 */
	public static class PostComments implements Serializable {
		private static final long serialVersionUID = 1L;
		public User from;
		public String message;
		public String createdTime;
	}
}

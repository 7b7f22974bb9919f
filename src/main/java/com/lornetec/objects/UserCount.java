package com.lornetec.objects;

/**
 * User count class is used in case where we need to define count for the users
 *
 */
public class UserCount  extends User {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when not set.
	 */
	public int count; //The count of this user 
}

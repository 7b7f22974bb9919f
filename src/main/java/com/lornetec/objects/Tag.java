package com.lornetec.objects;

import java.io.Serializable;

/**
 * Class to hold the tags or likes part of data
 *
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This array stays null when no data has been set, so check for null before reading its
	 * length.
	 */
	public User[] data; //People who liked it or tagged
}

/*
 * Serializable wrapper for a list of LocationResult entries.
 */
package com.lornetec.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationFriendResult  implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<LocationResult> locations;
	public LocationFriendResult()
	{
		// An instance built by this constructor starts with an empty, non-null list.
		locations= new ArrayList<LocationResult>();
	}

}

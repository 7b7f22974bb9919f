/*
 * Counted user entry that holds a list of Visits records.
 */
package com.lornetec.objects;

import java.util.ArrayList;
import java.util.List;

public class LocationResult extends UserCount {

	private static final long serialVersionUID = 1L;
	public List<Visits> Visits;
	public LocationResult()
	{
		// The list starts empty rather than null.
		Visits = new ArrayList<Visits>();
	}
}

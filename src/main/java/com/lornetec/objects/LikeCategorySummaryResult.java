package com.lornetec.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikeCategorySummaryResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<Category> categories;

	/**
	 * Constructor to initialize the like category user's local instance
	 */
	public LikeCategorySummaryResult() {
		categories = new ArrayList<Category>();
	}

}

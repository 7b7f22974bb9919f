/*
 * Five story kinds that label the StoryType field of a home slider row.
 */
package com.lornetec.objects;

public enum eStoryType {
	currentDp,
	dp,
	visitedPlace,
	famousPost,
	firstStatus;
}

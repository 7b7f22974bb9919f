package com.lornetec.objects;

import java.io.Serializable;

/**
 * Class to hold the story result to parse the picture and the video so that
 * can be set to the adapter
 */
public class StoryResult implements Serializable{

    private static final long serialVersionUID = 1L;
    public UserStories Story; //Instance for each story

}

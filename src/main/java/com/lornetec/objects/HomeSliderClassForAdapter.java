package com.lornetec.objects;

import java.io.Serializable;

public class HomeSliderClassForAdapter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * LikeCount and CommentCount are stored as strings, so any arithmetic on them needs parsing
     * first.
     */
    public String Description, //Description for the slider row
            PhotoURL, //Photo URL for the slider
            VideoURL, //Video URL for the slider
            LikeCount, //Like count for the slider
            CommentCount; //Comment count for the slider
    public eStoryType StoryType;
    public String Type;
    public String Date;

    /**
     * The parameter order differs from the field order: storyType comes first. Callers pass
     * arguments by position, so reordering the parameters silently swaps values.
     */
    public HomeSliderClassForAdapter(eStoryType storyType,
                              String description,
                              String imageURL,
                              String videoURL,
                              String likeCount,
                              String commentCount,
                              String type,
                              String date) {
        Description = description;
        // The imageURL parameter is stored in PhotoURL.
        PhotoURL = imageURL;
        VideoURL = videoURL;
        LikeCount = likeCount;
        CommentCount = commentCount;
        StoryType = storyType;
        Type = type;
        Date = date;

    }

}

/*
 * Photo record that adds likes, an author and creation time to the inherited user fields.
 */
package com.lornetec.objects;

public class AlbumPhoto extends User {

    private static final long serialVersionUID = 1L;
    public Tag likes;
    public int likeCount;
    public User from;
    public String picture;
    public String createdTime;


}

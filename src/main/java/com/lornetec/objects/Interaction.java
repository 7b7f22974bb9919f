/*
 * Counted user entry that groups a list of Post objects.
 */
package com.lornetec.objects;

import java.util.List;

public class Interaction extends UserCount {

    private static final long serialVersionUID = 1L;
    public List<Post> Posts;

}

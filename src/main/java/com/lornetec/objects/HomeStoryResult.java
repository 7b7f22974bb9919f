package com.lornetec.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to parse the whole story result for the current friend
 *
 */
public class HomeStoryResult implements Serializable {

    private static final long serialVersionUID = 1L;
    //The stalkability list for the current user
    public List<Stalkability> Friends;
    //The current logged user stalkability
    public Stalkability Me;
    //The overall summary for the current user
    public List<HomeCardDetails> FriendSummary;

    /**
     * Constructor to initialize all the local instances
     */
    public HomeStoryResult() {
        Friends = new ArrayList<Stalkability>();
        Me = new Stalkability();
        FriendSummary = new ArrayList<HomeCardDetails>();
    }
}

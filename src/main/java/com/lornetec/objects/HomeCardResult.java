package com.lornetec.objects;

import java.io.Serializable;

/**
 * Class to parsing the home card
 *
 */
public class HomeCardResult implements Serializable{

    /**
     * HomeData is set in the constructor, so a new instance never holds a null HomeData.
     */
    private static final long serialVersionUID = 1L;
    //The home data of the current user
    public HomeStoryResult HomeData;

    /**
     * To initialize the Home story result object
     */
    public HomeCardResult()
    {
        HomeData = new HomeStoryResult();
    }

}

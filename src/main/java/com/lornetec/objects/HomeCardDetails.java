package com.lornetec.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits Id, Name and photoUrl from User, and carries the per-friend lists for a home card.
 */
public class HomeCardDetails extends User {

    private static final long serialVersionUID = 1L;
    public List<Category> Interests;
    public List<Interaction> Interactions;
    public UserStories Stories;
    public List<HomeSliderClassForAdapter> slider;

    /**
     * Constructor to make empty initialization for all the fields so that
     * they are never null
     */
    public HomeCardDetails() {
        Interests = new ArrayList<Category>();
        Interactions = new ArrayList<Interaction>();
        Stories = new UserStories();
        slider = new ArrayList<HomeSliderClassForAdapter>();
    }
}

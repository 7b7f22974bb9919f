package com.lornetec.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold the information for the visits including the image url
 *
 */
public class Visits implements Serializable {

    private static final long serialVersionUID = 1L;
    public String createdTime;
    public Place place;
    /**
     * pic is a non-static inner class and needs an enclosing Visits instance to be constructed.
     */
    public pic photos;
    public Tag tags;

    /**
     * otherSources always starts empty, but source stays null until set.
     */
    public class pic implements Serializable {
        private static final long serialVersionUID = 1L;
        public String source; //The single picture URL
        public List<String> otherSources; //Further picture URLs

        public pic() {
            otherSources = new ArrayList<String>();
        }

    }

    /**
     * A non-static inner class: serializing a Place also serializes its enclosing Visits. The same
     * applies to Location.
     */
    public class Place extends User {

        private static final long serialVersionUID = 1L;
        public Location location;
        public String category;
    }

    /**
     * Class to hold the location for the place the person visited
     *
     */
    public class Location implements Serializable {

        private static final long serialVersionUID = 1L;
        public String country, state, city, street, zip;
        /**
         * The coordinates default to 0.0 when not set. Only an unset pair distinguishes "missing"
         * from a real 0,0 position.
         */
        public double latitude, longitude;
    }

}

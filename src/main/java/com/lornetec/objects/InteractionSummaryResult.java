/*
 * Serializable wrapper for a list of Interaction entries.
 */
package com.lornetec.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractionSummaryResult implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<Interaction> interactions;

    /**
     * Constructor to initialize the interaction list
     */
    public InteractionSummaryResult() {
        // The list starts empty, so callers can add to it or iterate it without a null check.
        interactions = new ArrayList<Interaction>();
    }

}

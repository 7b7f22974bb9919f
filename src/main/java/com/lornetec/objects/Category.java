/*
 * Counted user entry that groups a list of Page objects.
 */
package com.lornetec.objects;

import java.util.List;

public class Category extends UserCount {

    private static final long serialVersionUID = 1L;
    public List<Page> Pages;

}

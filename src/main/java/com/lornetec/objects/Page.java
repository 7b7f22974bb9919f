/*
 * Page entity adding a photo URL, category, date and category items to Id and Name.
 */
package com.lornetec.objects;

import java.io.Serializable;
import java.util.List;

public class Page extends BaseEntity {

    /**
     * This is a non-static inner class, so creating one needs an enclosing Page.
     */
    public class categoryItem implements Serializable{
        private static final long serialVersionUID = 1L;
        public String id;
        public String name;
    }

    private static final long serialVersionUID = 1L;
    public String photoUrl;
    public String Category;
    public String Date;
    public List<categoryItem> category_list;
}

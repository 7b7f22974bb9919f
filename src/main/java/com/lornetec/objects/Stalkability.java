package com.lornetec.objects;

import java.util.ArrayList;
import java.util.List;

public class Stalkability extends User implements Comparable<Stalkability> {

    private static final long serialVersionUID = 1L;
    public String sex;
    public String relationship_status;
    public String wall_count;
    public String likes_count;
    public String places_count;
    public double stalkability;

    // Used for sorting of the stalkability object
    @Override
    public int compareTo(Stalkability another) {
        return Double.compare(another.stalkability, this.stalkability);
    }

    /**
     * In case we want to copy the current stalkability list to the other list using deep copy
     * @param other the list to copy
     * @return a new list holding copies of the items
     */
    public static List<Stalkability> copy(List<Stalkability> other)
    {
        List<Stalkability> NewObj = new ArrayList<Stalkability>();
        for(Stalkability item : other)
        {
            Stalkability newStalk = new Stalkability();
            newStalk.Id = item.Id;
            newStalk.likes_count = item.likes_count;
            newStalk.Name = item.Name;
            newStalk.photoUrl = item.photoUrl;
            newStalk.places_count = item.places_count;
            newStalk.relationship_status = item.relationship_status;
            newStalk.sex = item.sex;
            newStalk.wall_count = item.wall_count;
            newStalk.stalkability = item.stalkability;
            NewObj.add(newStalk);
        }
        return NewObj;
    }
}

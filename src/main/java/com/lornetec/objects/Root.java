package com.lornetec.objects;

public class Root {
    //To hold the profile info which is set to root object during parsing
    public ProfileInfoResult ProfileInfoResult;

    /**
     * Constructor to initialize the local parsing object
     */
    public Root()
    {
        ProfileInfoResult = new ProfileInfoResult();
    }

}

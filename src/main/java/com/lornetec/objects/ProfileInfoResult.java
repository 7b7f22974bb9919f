package com.lornetec.objects;

/**
 * This class will serve as model for profile information extraction during parsing
 */
public class ProfileInfoResult {

    public String joiningYear;
}

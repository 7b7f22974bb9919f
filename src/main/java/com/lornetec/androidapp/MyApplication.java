/*
 * Application subclass that adds nothing beyond the platform's default behaviour.
 */
package com.lornetec.androidapp;

import android.app.Application;

public class MyApplication extends Application{
	   public MyApplication()
	    {
	        super();
	    }
	 @Override
	   public void onCreate() {
	      super.onCreate();
	   }
}

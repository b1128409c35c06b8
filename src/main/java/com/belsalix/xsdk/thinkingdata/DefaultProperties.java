/*
 * Holds two static tables that AnalyticsAdapter reads: default super properties, copied once at
 * init, and auto-track event property JSON keyed by names like app_start.
 */
package com.belsalix.xsdk.thinkingdata;

import java.util.Hashtable;

public class DefaultProperties {
    private static Hashtable<String,String> mProperties;
    private static Hashtable<String,String> mEvents;

    public static void setDefaultProperties(Hashtable<String,String> hashtable) {
        mProperties = hashtable;
    }

    public static Hashtable<String,String> getDefaultProperties() {
        // A null or never-set table is replaced by an empty one, so callers never see null.
        if(mProperties==null) mProperties = new Hashtable<String,String>();
        return mProperties;
    }

    public static void setDefaultEvents(Hashtable<String,String> hashtable) {
        mEvents = hashtable;
    }

    public static Hashtable<String,String> getDefaultEvents() {
        if(mEvents==null) mEvents = new Hashtable<String,String>();
        return mEvents;
    }
}

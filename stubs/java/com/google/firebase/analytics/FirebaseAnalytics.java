/*
 * Stand-in for Firebase Analytics (not served as a jar here): only the members this project calls.
 * logEvent writes the event and its params to android.util.Log under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    public static class Param {
        public static final String LEVEL_NAME = "level_name";
        public static final String SUCCESS = "success";
    }

    public static class Event {
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_END = "level_end";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * No name or param checks here, unlike Firebase, which rejects invalid or reserved events.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}

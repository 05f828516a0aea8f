/*
 * Stand-in for the GameAnalytics SDK (not served here): only the members this project calls, each
 * writing what it got to android.util.Log under the tag "GameAnalytics".
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics {
    public static final String TAG = "GameAnalytics";

    /**
     * secretKey is dropped; the real SDK signs sends with it.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize " + gameKey);
    }

    public static void addProgressionEvent(GAProgressionStatus progressionStatus, String progression01) {
        Log.i(TAG, "progression " + progressionStatus + " " + progression01);
    }

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "design " + eventId);
    }
}

/*
 * Keeps every added ISDK in one static list in the order added, and also files analysis, bug
 * report and ad SDKs into per-kind maps keyed by class name. init starts a new registry for an
 * activity, dropping the list and all three maps and giving DeviceInfo the application context, so
 * SDKs must be added after init. addSDK calls prepare and then registers; the static onX methods
 * pass each activity callback to the SDKs in list order. An SDK of several kinds goes into each
 * matching map.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ok.unitycore.core.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of the game's SDKs: keeps them in the order they were added, forwards every activity
 * callback to each of them, and lets the game reach the analysis, bug report and ad SDKs by kind.
 */
public class SDKCenter {
    private static SDKCenter sInstance;
    private static boolean sIsPortrait;
    private static Bundle sSavedInstanceState;

    /**
     * Static, so every SDKCenter instance and every static method share the same list.
     */
    private static final List<ISDK> sSDKs = new ArrayList<>();
    // Keyed by class name; each stays null until its first SDK is added.
    private static HashMap<String, ISDK> sGameAnalysis;
    private static HashMap<String, ISDK> sBugReport;
    private static HashMap<String, ISDK> sGameAD;

    public static SDKCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDKCenter();
        }
        return sInstance;
    }

    /**
     * Starts a new registry for the activity being created and keeps its saved state.
     */
    public void init(Bundle savedInstanceState, Activity activity) {
        sSavedInstanceState = savedInstanceState;
        // Clearing here means SDKs added for an earlier activity get no callbacks from the new
        // one.
        sSDKs.clear();
        sGameAnalysis = null;
        sBugReport = null;
        sGameAD = null;
        // The application context is kept rather than the activity, as it outlives each activity.
        DeviceInfo.getInstance().init(activity.getApplicationContext());
    }

    public static void setIsPortrait(boolean isPortrait) {
        sIsPortrait = isPortrait;
    }

    /**
     * Returns the bundle kept by init, which Android passes as null on a first launch.
     */
    public static Bundle getsSavedInstanceState() {
        return sSavedInstanceState;
    }

    public static void addSDK(ISDK sdk) {
        // prepare runs before the SDK is in the list, so no forwarded callback reaches it during
        // prepare.
        sdk.prepare();
        sSDKs.add(sdk);
        // The three checks are independent, not else-if, so one SDK may be filed under more than
        // one kind.
        if (sdk instanceof GameAnalysisSDK) {
            sGameAnalysis = register(sGameAnalysis, sdk);
        }
        if (sdk instanceof BugReportSDK) {
            sBugReport = register(sBugReport, sdk);
        }
        if (sdk instanceof GameADSDK) {
            sGameAD = register(sGameAD, sdk);
        }
    }

    /**
     * Builds the map on first use; a second SDK of the same class replaces the first in the map,
     * while the list keeps both and both still get callbacks.
     */
    private static HashMap<String, ISDK> register(HashMap<String, ISDK> sdks, ISDK sdk) {
        if (sdks == null) {
            sdks = new HashMap<>();
        }
        sdks.put(sdk.getClass().getName(), sdk);
        return sdks;
    }

    /**
     * Null until an analysis SDK is added after the last init, so callers that iterate values need
     * one registered.
     */
    public static HashMap<String, ISDK> gameAnalysis() {
        return sGameAnalysis;
    }

    public static HashMap<String, ISDK> bugReport() {
        return sBugReport;
    }

    public static HashMap<String, ISDK> gameAD() {
        return sGameAD;
    }

    /**
     * Apart from init: this passes the activity to each SDK, and ISDK.onCreate is where each
     * stores it for getGameActivity.
     */
    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onCreate(savedInstanceState, activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onDestroy(activity);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ISDK sdk : sSDKs) {
            sdk.onNewIntent(intent);
        }
    }

    public static void onPause(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onResume(activity);
        }
    }

    public static void onStart(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onRestart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onStop(activity);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig, Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onConfigurationChanged(newConfig, activity);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onWindowFocusChanged(hasFocus, activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onActivityResult(requestCode, resultCode, data, activity);
        }
    }

    /**
     * Every SDK receives every result, whatever the request code, so each must check its own code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        for (ISDK sdk : sSDKs) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        }
    }
}

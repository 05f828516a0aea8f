package com.ok.unitysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of every SDK registered with SDKCenter: keeps the game activity, receives the forwarded
 * activity callbacks (empty hooks here) and runs sendMessage requests on the main thread.
 */
public class ISDK {
    public boolean isDebug;

    private Activity mActivity;

    /**
     * Bound to the main looper, so handleMessage always runs on the main thread, whichever thread
     * called sendMessage.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // ISDK.this is needed: a bare call would reach this Handler's own handleMessage and
            // recurse.
            ISDK.this.handleMessage(msg);
        }
    };

    /**
     * Null until onCreate runs.
     */
    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * Called by SDKCenter.addSDK, before onCreate.
     */
    public void prepare() {
    }

    /**
     * Overrides must call super, or getGameActivity stays null.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    /**
     * Posts msg to the main thread, where handleMessage receives it; safe from any thread.
     */
    public void sendMessage(Message msg) {
        // A Message can be sent only once; obtain a fresh one for each call.
        mHandler.sendMessage(msg);
    }

    public void handleMessage(Message msg) {
    }
}

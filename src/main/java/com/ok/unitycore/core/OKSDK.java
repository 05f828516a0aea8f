package com.ok.unitycore.core;

import android.util.Log;

public class OKSDK {
    public static final String TAG = "OKSDK";

    /**
     * Formats with String.format and writes the line to the Android log.
     */
    public static void log(String format, Object... args) {
        // args must fit the specifiers in format, or String.format throws and nothing is logged.
        Log.d(TAG, String.format(format, args));
    }
}

/*
 * Says whether the active network is Wi-Fi or mobile by asking ConnectivityManager at every call,
 * using the context stored by init; SDKCenter.init gives it the application context.
 */
package com.ok.unitycore.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read at each call; init must have given it a context.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance;

    private Context mContext;

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * False when there is no active network, when it is not connected, or when it is of another
     * type.
     */
    private boolean isConnected(int type) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}

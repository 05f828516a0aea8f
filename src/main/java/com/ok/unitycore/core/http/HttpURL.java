package com.ok.unitycore.core.http;

import android.net.Uri;

public class HttpURL {
    private String mHost;
    private int mPort;

    /**
     * Takes host and port from url; without a port, 443 for https and 80 otherwise.
     */
    public void parse(String url) {
        Uri uri = Uri.parse(url);
        mHost = uri.getHost();
        mPort = uri.getPort();
        if (mPort == -1) {
            mPort = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }
}

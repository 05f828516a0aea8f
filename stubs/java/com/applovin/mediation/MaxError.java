/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this
 * project calls. Every callback comes on the main looper, as the real SDK's do.
 */
package com.applovin.mediation;

public class MaxError {
    private final String mMessage;
    private final String mAdLoadFailureInfo;

    public MaxError(String message, String adLoadFailureInfo) {
        mMessage = message;
        mAdLoadFailureInfo = adLoadFailureInfo;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getAdLoadFailureInfo() {
        return mAdLoadFailureInfo;
    }
}

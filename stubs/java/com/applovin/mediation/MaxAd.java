/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this
 * project calls. Every callback comes on the main looper, as the real SDK's do.
 */
package com.applovin.mediation;

public class MaxAd {
    public static final String NETWORK_NAME = "AppLovin";

    private final String mAdUnitId;

    public MaxAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Always "AppLovin" here; the real SDK names the network that served the ad.
     */
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + mAdUnitId + ", networkName=" + NETWORK_NAME + "}";
    }
}

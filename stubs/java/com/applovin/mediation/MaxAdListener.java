/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this
 * project calls. Every callback comes on the main looper, as the real SDK's do.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}

/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only the members this
 * project calls. Every callback comes on the main looper, as the real SDK's do.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * What interstitial and rewarded ads share: a load loads the ad unit, and the ad is ready from
 * then until it is shown; a show displays the ad and closes it.
 */
abstract class MaxFullscreenAd {
    protected final MaxAd mAd;
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected MaxAdListener mListener;
    private boolean mReady;

    MaxFullscreenAd(String adUnitId) {
        mAd = new MaxAd(adUnitId);
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Never fails here, unlike the real SDK's onAdLoadFailed.
     */
    public void loadAd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                mListener.onAdLoaded(mAd);
            }
        });
    }

    public void showAd() {
        mReady = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdDisplayed(mAd);
                onShown();
                mListener.onAdHidden(mAd);
            }
        });
    }

    /**
     * Runs between display and close.
     */
    protected void onShown() {
    }
}

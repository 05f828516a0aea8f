/*
 * Runs one interstitial placement through the mediation SDK: play either shows a ready ad or
 * starts a load and records that the game wants the ad shown when it arrives. The SDK calls back
 * into this same object as listener, and each callback becomes a game event through mMaxAD and
 * clears the shared flags mIsLoadingAD, mIsPlayADAfterLoad and mWaitLoadTime. The owner must tick
 * onElapseTime for the show-request timeout to fire. Failed loads retry by themselves with
 * exponential backoff, and a hidden ad starts a fresh load so the next play finds one ready.
 */
package com.sdk.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.concurrent.TimeUnit;

public class MaxInterstitialAD extends MaxBaseAD implements MaxAdListener {

    private MaxInterstitialAd mInterstitialAd;
    /**
     * Keeps PlayEnd to one per display; onAdDisplayed clears it and the first onAdHidden sets it.
     */
    private boolean mIsPlayEnd;
    private String mPlacementId;
    /**
     * Milliseconds left before a pending show request is dropped; zero or below, including the -1
     * written by load callbacks, stops the countdown.
     */
    private int mWaitLoadTime;
    private int mRetryAttempt;
    private boolean mIsLoadingAD;
    private boolean mIsPlayADAfterLoad;

    public void play(String placementId, boolean preload) {
        mPlacementId = placementId;
        // A load is already in flight, so a real play request only queues a show; the timeout set
        // by the earlier call is not restarted.
        if (mIsLoadingAD) {
            if (!preload) {
                mIsPlayADAfterLoad = true;
            }
            return;
        }
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (!preload) {
                mInterstitialAd.showAd();
            }
        } else {
            // The ad object is built once with the first placement id; later calls only change the
            // id reported in events.
            if (mInterstitialAd == null) {
                mInterstitialAd = new MaxInterstitialAd(mPlacementId, mMaxAD.getGameActivity());
                mInterstitialAd.setListener(this);
            }
            if (!preload) {
                // Counted down by onElapseTime; the game gets CallFinish after
                // about three seconds of elapsed ticks if no ad has loaded.
                mWaitLoadTime = GameADSDK.MAX_WAIT_AD_LOAD_TIME;
                mIsPlayADAfterLoad = true;
            }
            if (!mIsLoadingAD) {
                mIsLoadingAD = true;
                mInterstitialAd.loadAd();
            }
        }
    }

    @Override
    public void onElapseTime(int mills) {
        super.onElapseTime(mills);
        // Example: with 3000 ms left and 1000 ms ticks, the third tick reaches 0 and fires; a
        // later onAdLoaded then only reports LoadedSuccess, because the queued show was dropped
        // here.
        if (mWaitLoadTime > 0) {
            mWaitLoadTime -= mills;
            if (mWaitLoadTime <= 0) {
                OKSDK.log("time out");
                if (mIsPlayADAfterLoad) {
                    mIsPlayADAfterLoad = false;
                    mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, "time out");
                }
            }
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        // Stops the countdown and resets the backoff, so the next failure waits 2 s again.
        mWaitLoadTime = -1;
        mRetryAttempt = 0;
        mIsLoadingAD = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.LoadedSuccess, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mInterstitialAd.showAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mIsPlayEnd = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.PlayStart, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        // PlayEnd goes out before the reload starts and before CallFinish ends the game's call.
        if (!mIsPlayEnd) {
            mIsPlayEnd = true;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.PlayEnd, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
        }
        if (!mIsLoadingAD) {
            mIsLoadingAD = true;
            mInterstitialAd.loadAd();
        }
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.CallFinish, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.Click, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());
        mWaitLoadTime = -1;
        mIsLoadingAD = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.LoadedFail, "max", mPlacementId, maxError.getMessage());
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, maxError.getMessage());
        }
        mRetryAttempt++;
        // Backoff doubles per failure and is capped at 2^6: attempt 1 waits 2 s, attempt 3 waits 8
        // s, and attempt 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
        // Handler() binds to the looper of the thread that delivers this callback; the posted
        // retry skips loadAd if play has already started a load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLoadingAD) {
                    mIsLoadingAD = true;
                    mInterstitialAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.PlayFail, "max", mPlacementId, maxError.getMessage());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Interstitial, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, maxError.getMessage());
    }
}

/*
 * Runs one rewarded-video placement through the mediation SDK, using the same load, timeout and
 * retry flow as the interstitial handler, but decides the reward by whether the video played to
 * completion. play shows a ready ad or starts a load and flags a pending show; onAdLoaded shows
 * the ad if that flag still stands, and onElapseTime, ticked by the owner, drops the flag when the
 * wait runs out. Each display clears mIsGetReward and onRewardedVideoCompleted sets it. onAdHidden
 * turns that flag into a CallFinish with a null message for a reward or "cancel" otherwise, then
 * starts the next load.
 */
package com.sdk.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.concurrent.TimeUnit;

public class MaxRewardAD extends MaxBaseAD implements MaxRewardedAdListener {

    private MaxRewardedAd mRewardedAd;
    /**
     * Only video completion sets this; onUserRewarded just logs, so the reward outcome depends on
     * completion alone.
     */
    private boolean mIsGetReward;
    private String mPlacementId;
    private int mWaitLoadTime;
    private int mRetryAttempt;
    private boolean mIsLoadingAD;
    private boolean mIsPlayADAfterLoad;

    public void play(String placementId, boolean preload) {
        mPlacementId = placementId;
        // While a load runs, a non-preload call only queues a show; a preload call changes nothing
        // but the reported placement id.
        if (mIsLoadingAD) {
            if (!preload) {
                mIsPlayADAfterLoad = true;
            }
            return;
        }
        if (mRewardedAd != null && mRewardedAd.isReady()) {
            if (!preload) {
                mRewardedAd.showAd();
            }
        } else {
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(mPlacementId, mMaxAD.getGameActivity());
                mRewardedAd.setListener(this);
            }
            if (!preload) {
                mWaitLoadTime = GameADSDK.MAX_WAIT_AD_LOAD_TIME;
                mIsPlayADAfterLoad = true;
            }
            if (!mIsLoadingAD) {
                mIsLoadingAD = true;
                mRewardedAd.loadAd();
            }
        }
    }

    @Override
    public void onElapseTime(int mills) {
        super.onElapseTime(mills);
        // Fires once: after the count passes zero, this guard fails until another play call sets
        // it again.
        if (mWaitLoadTime > 0) {
            mWaitLoadTime -= mills;
            if (mWaitLoadTime <= 0) {
                OKSDK.log("time out");
                if (mIsPlayADAfterLoad) {
                    mIsPlayADAfterLoad = false;
                    mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, "time out");
                }
            }
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        // PlayEnd is reported at completion rather than at hide, so a video closed early never
        // sends it.
        mIsGetReward = true;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayEnd, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        OKSDK.log("%s", maxAd.toString());
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mWaitLoadTime = -1;
        mRetryAttempt = 0;
        mIsLoadingAD = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.LoadedSuccess, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mRewardedAd.showAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mIsGetReward = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayStart, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // The game tells a reward from a cancel by the message: null when the video completed,
        // "cancel" otherwise.
        if (mIsGetReward) {
            OKSDK.log("getReward: %s", maxAd.toString());
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
        } else {
            OKSDK.log("cancel: %s", maxAd.toString());
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, maxAd.getNetworkName(), maxAd.getAdUnitId(), "cancel");
        }
        // Reloads right after hiding so the next play normally finds an ad ready.
        if (!mIsLoadingAD) {
            mIsLoadingAD = true;
            mRewardedAd.loadAd();
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.Click, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());
        mWaitLoadTime = -1;
        mIsLoadingAD = false;
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.LoadedFail, "max", mPlacementId, maxError.getMessage());
        // A queued show can no longer be served, so CallFinish closes the game's call with the
        // error text.
        if (mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, maxError.getMessage());
        }
        mRetryAttempt++;
        // The wait is 2^min(6, attempt) seconds: 2 s after the first failure, 16 s after the
        // fourth, and 64 s from the sixth on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the retry if a load is already running, such as one that play started
                // during the wait.
                if (!mIsLoadingAD) {
                    mIsLoadingAD = true;
                    mRewardedAd.loadAd();
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());
        // PlayFail passes the load failure info; CallFinish passes the error message, since a null
        // message there means rewarded.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.PlayFail, "max", mPlacementId, maxError.getAdLoadFailureInfo());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Reward, GameADSDK.ADEvent.CallFinish, "max", mPlacementId, maxError.getMessage());
    }
}

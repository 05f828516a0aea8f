/*
 * Shows a single MAX banner view inside a full-screen RelativeLayout laid over the activity's
 * content, and tracks its load, show, hide and destroy states with three flags. On first use, play
 * creates the view and starts loading it; after that, play unhides an existing hidden view.
 * onAdLoaded then shows the banner only if a non-forced play asked for it; otherwise the view
 * stays hidden as a preload. Once a shown banner is refreshing, later loads only report success.
 * Failed loads are retried after a growing delay for as long as the view exists, and every event
 * is reported to the owning MaxAD.
 */
package com.sdk.max;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.ok.unitycore.core.OKSDK;
import com.ok.unitysdk.GameADSDK;

import java.util.concurrent.TimeUnit;

public class MaxBannerAD extends MaxBaseAD implements MaxAdViewAdListener {


    private MaxAdView mADView;
    private ViewGroup mBannerContainer;
    private String mPlacementId;
    /**
     * True while the banner is shown and refreshing; onAdLoaded uses it to tell refresh loads
     * apart from the first load.
     */
    private boolean mIsInAutoRefresh;
    /**
     * Set while a loadAd call is in flight, so play and the retry do not start a second load.
     */
    private boolean mIsLoadingAD;
    /**
     * Whether the next completed load should make the banner visible.
     */
    private boolean mIsPlayADAfterLoad;
    /**
     * Grows with each failed load and sets the exponent of the retry delay.
     */
    private int mRetryAttempt;

    public void play(String placement, int width, int height, GameADSDK.ADBannerDir dir, boolean isForceLoad) {
        mPlacementId = placement;
        // A non-forced play that arrives while a load is running only marks the banner to be shown
        // when that load finishes.
        if(mIsLoadingAD){
            if(!isForceLoad){
                mIsPlayADAfterLoad = true;
            }
        }
        if(mADView == null) {
            Activity activity = mMaxAD.getGameActivity();
            mADView = new MaxAdView(mPlacementId, activity);
            mADView.setListener(this);

            int widthPx = activity.getResources().getDisplayMetrics().widthPixels;
            // The height keeps the placement's aspect ratio at full screen width: on a 1080 px
            // wide screen a 320 by 50 placement gives 1080 / 6.4 = 168.75, truncated to 168 px.
            int heightPx = (int) (widthPx / ((float) width / height));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
            switch (dir){
                case Top:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case Bottom:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }

            // The container is created once and kept even when the view is destroyed, so a later
            // play adds its new view to the same overlay.
            if(mBannerContainer == null){
                mBannerContainer = new RelativeLayout(activity);
                activity.addContentView(mBannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mBannerContainer.addView(mADView, layoutParams);

            if(!isForceLoad){
                mIsPlayADAfterLoad = true;
            }
            if(!mIsLoadingAD){
                mIsLoadingAD = true;
                mADView.loadAd();
            }

        } else {
            // A visible view, or any forced call, is left as it is; only a non-forced call reveals
            // a hidden view and resumes refresh.
            if(!isForceLoad && View.INVISIBLE == mADView.getVisibility()) {
                mIsInAutoRefresh = true;
                mADView.setVisibility(View.VISIBLE);
                mADView.startAutoRefresh();
            }
        }
    }

    public void removeBanner(boolean isForceDestroy){
        // Cancels any pending show, so a load still in flight finishes hidden.
        if(mIsPlayADAfterLoad) {
            mIsPlayADAfterLoad = false;
        }
        if(mADView != null) {
            if (isForceDestroy) {
                mIsInAutoRefresh = false;
                // A destroyed view sends no load callback, so its load no longer counts as running.
                mIsLoadingAD = false;
                mBannerContainer.removeView(mADView);
                mADView.destroy();
                mADView = null;
            } else {
                // Hiding keeps the view and its loaded ad, so the next non-forced play only has to
                // unhide it.
                mIsInAutoRefresh = false;
                mADView.stopAutoRefresh();
                mADView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A false flag means this is the first load since the view was created or hidden, so the
        // pending show decision is applied here.
        if (!mIsInAutoRefresh) {
            OKSDK.log("load: %s", maxAd.toString());

            mIsLoadingAD = false;
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedSuccess, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
            if (mIsPlayADAfterLoad) {
                mIsPlayADAfterLoad = false;
                mIsInAutoRefresh = true;
                mADView.setVisibility(View.VISIBLE);
                mADView.startAutoRefresh();
            } else {
                mIsInAutoRefresh = false;
                mADView.stopAutoRefresh();
                mADView.setVisibility(View.INVISIBLE);
            }
        } else {
            // A refresh load is only reported; visibility stays as it is.
            mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedSuccess, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
            OKSDK.log("refresh: %s", maxAd.toString());
        }

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.PlayStart, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        OKSDK.log("%s", maxAd.toString());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.Click, maxAd.getNetworkName(), maxAd.getAdUnitId(), null);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());

        mIsLoadingAD = false;
        // Reports "max" and the stored placement id, since a failed load supplies no MaxAd object.
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.LoadedFail, "max", mPlacementId, maxError.getMessage());
        mIsPlayADAfterLoad = false;
        mRetryAttempt++;
        // Retry with exponential backoff, capped at 64 seconds.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
        // Example delays: the first failure waits 2^1 = 2 s, the third 8 s, the sixth and later 64
        // s. Handler() binds to the looper of the thread that delivers this callback, so the retry
        // runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the retry if play has already started a load, or if removeBanner destroyed
                // the view in the meantime.
                if(!mIsLoadingAD && mADView != null){
                    mIsLoadingAD = true;
                    mADView.loadAd();
                }
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        OKSDK.log("%s", maxError.getMessage());
        mMaxAD.notifyGameADEvent(GameADSDK.ADType.Banner, GameADSDK.ADEvent.PlayFail, "max", mPlacementId, maxError.getMessage());
    }


}

/*
 * Drives AppLovin MAX ads for the game. onCreate starts SDK initialisation; when the SDK reports
 * ready, initAllAD builds one reward, one interstitial and one banner handler, points each back at
 * this object and starts a one-second timer that feeds them elapsed time. Play and remove requests
 * that arrive before then are copied into mTodoArray as bundles tagged with an "operate" name, and
 * doTodoTask replays them in arrival order. Reward and interstitial requests are queued only when
 * ParamVideoInit is "true"; otherwise the game is told at once that the ad is not ready.
 */
package com.sdk.max;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ok.unitysdk.GameADSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaxAD extends GameADSDK {

    public static final String TAG = "MaxAD";

    // Requests received before the SDK finished initialising, replayed afterwards.
    private List<Bundle> mTodoArray;

    /**
     * These stay null until the SDK initialisation callback runs, and each request method checks
     * them for null to decide between acting now and queuing.
     */
    private MaxRewardAD mMaxRewardAD;
    private MaxInterstitialAD mMaxInterstitialAD;
    private MaxBannerAD mMaxBannerAD;

    /**
     * Reference time in elapsedRealtime milliseconds, so each timer tick passes the time since the
     * previous tick rather than a fixed step.
     */
    private long mLastTime;
    private Timer mTimer;
    /**
     * Guards initAllAD so a repeated initialisation callback creates no second set of handlers and
     * no second timer.
     */
    private boolean isInitSDK = false;

    @Override
    public void onCreate(Bundle bundle, Activity activity) {
        super.onCreate(bundle, activity);

        mTodoArray = new ArrayList<>();

        if(isDebug){
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging( true );
        }
        // The mediation provider is set before initializeSdk so that it applies to this
        // initialisation.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration)
            {
                initAllAD();
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The timer holds the ad objects and the activity, so it ends with the activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initAllAD(){
        if(!isInitSDK){
            isInitSDK = true;

            mMaxRewardAD = new MaxRewardAD();
            mMaxRewardAD.setListener(this);

            mMaxInterstitialAD = new MaxInterstitialAD();
            mMaxInterstitialAD.setListener(this);

            mMaxBannerAD = new MaxBannerAD();
            mMaxBannerAD.setListener(this);

            mLastTime = SystemClock.elapsedRealtime();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long elapsedTime = SystemClock.elapsedRealtime();
                    // With zero delay and a one-second period, the first tick passes roughly 0 ms
                    // (the time since mLastTime was set above) and later ticks roughly 1000 ms
                    // plus any scheduling lag. This runs on the Timer's own thread, not the UI
                    // thread.
                    int pastTime = (int)(elapsedTime - mLastTime);
                    mMaxRewardAD.onElapseTime(pastTime);
                    mMaxInterstitialAD.onElapseTime(pastTime);
                    mMaxBannerAD.onElapseTime(pastTime);
                    mLastTime = elapsedTime;
                }
            }, 0, 1000);
        }

        // Runs on every initialisation callback; on repeats the list is already empty because
        // doTodoTask clears it.
        doTodoTask();
    }

    @Override
    protected void playRewardAd(Bundle params) {
        // ParamVideoName selects the placement, and ParamVideoInit equal to "true" in any letter
        // case sets isForceLoad.
        String videoPosition = params.getString("ParamVideoName", "");
        String videoPlay = params.getString("ParamVideoInit", "");
        BasePlacementItem item = getPlacement(videoPosition, ADType.Reward);
        boolean isForceLoad = videoPlay.equalsIgnoreCase("true");
        if (mMaxRewardAD != null) {
            mMaxRewardAD.play(item.placementId, isForceLoad);
        } else {
            // The queued copy keeps only the two keys this method reads, so the replay rebuilds
            // the same placement and flag.
            if (isForceLoad) {
                Bundle adparams = new Bundle();
                adparams.putString("operate", "playRewardAd");
                adparams.putString("ParamVideoName", params.getString("ParamVideoName", ""));
                adparams.putString("ParamVideoInit", params.getString("ParamVideoInit", ""));
                mTodoArray.add(adparams);
            } else {
                notifyGameADEvent(ADType.Reward, ADEvent.CallFinish, "max", item.placementId, "not ready");
            }
        }
    }

    @Override
    protected void playInterstitialAd(Bundle params) {
        String videoPosition = params.getString("ParamVideoName", "");
        String videoPlay = params.getString("ParamVideoInit", "");
        BasePlacementItem item = getPlacement(videoPosition, ADType.Interstitial);
        boolean isForceLoad = videoPlay.equalsIgnoreCase("true");
        if(mMaxInterstitialAD != null){
            mMaxInterstitialAD.play(item.placementId, isForceLoad);
        } else {
            if (isForceLoad) {
                Bundle adparams = new Bundle();
                adparams.putString("operate", "playInterstitialAd");
                adparams.putString("ParamVideoName", params.getString("ParamVideoName", ""));
                adparams.putString("ParamVideoInit", params.getString("ParamVideoInit", ""));
                mTodoArray.add(adparams);
            } else {
                notifyGameADEvent(ADType.Interstitial, ADEvent.CallFinish, "max", item.placementId, "not ready");
            }
        }
    }

    @Override
    protected void playBannerAd(Bundle params) {
        String videoPosition = params.getString("ParamVideoName", "");
        if(mMaxBannerAD != null){
            BannerPlacementItem item = (BannerPlacementItem) getPlacement(videoPosition, ADType.Banner);
            // ParamBannerDir must match an ADBannerDir constant name exactly, because Enum.valueOf
            // throws IllegalArgumentException otherwise; a missing key falls back to Bottom.
            ADBannerDir dir = ADBannerDir.valueOf(params.getString("ParamBannerDir", "Bottom"));
            String videoPlay = params.getString("ParamVideoInit", "");
            boolean isForceLoad = videoPlay.equalsIgnoreCase("true");
            mMaxBannerAD.play(item.placementId, item.width, item.height, dir, isForceLoad);
        } else {
            // Unlike reward and interstitial requests, a banner request made before initialisation
            // is always queued, whatever ParamVideoInit says.
            Bundle adparams = new Bundle();
            adparams.putString("operate", "playBannerAd");
            adparams.putString("ParamVideoName", params.getString("ParamVideoName", ""));
            adparams.putString("ParamVideoInit", params.getString("ParamVideoInit", ""));
            adparams.putString("ParamBannerDir", params.getString("ParamBannerDir", "Bottom"));
            mTodoArray.add(adparams);
        }
    }

    @Override
    protected void removeBanner(Bundle params){
        if(mMaxBannerAD != null){
            String beDestroy = params.getString("ParamBannerDestroy", "");
            // Only the exact lowercase "true" destroys the view; anything else, including an empty
            // or missing value, just hides it.
            mMaxBannerAD.removeBanner(beDestroy.equals("true"));
        }else {
            Bundle adparams = new Bundle();
            adparams.putString("operate", "removeBanner");
            adparams.putString("ParamBannerDestroy", params.getString("ParamBannerDestroy", ""));
            mTodoArray.add(adparams);
        }
    }

    /**
     * Only initAllAD calls this, after all three handlers exist, so each replayed call takes its
     * non-null branch and never adds to mTodoArray while it is being iterated. Requests replay in
     * the order received, so a queued removeBanner that follows a queued playBannerAd acts on the
     * banner that play created.
     */
    private void doTodoTask(){
        for (Bundle param : mTodoArray) {
            String operate = param.getString("operate", "");
            if(operate.equalsIgnoreCase("playRewardAd")){
                playRewardAd(param);
            } else if(operate.equalsIgnoreCase("playInterstitialAd")){
                playInterstitialAd(param);
            } else if(operate.equalsIgnoreCase("playBannerAd")){
                playBannerAd(param);
            } else if(operate.equalsIgnoreCase("removeBanner")){
                removeBanner(param);
            }
        }
        // Cleared after the loop so a later initialisation callback does not replay the same
        // requests.
        mTodoArray.clear();
    }
}

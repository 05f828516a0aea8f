/*
 * Covers MaxAD's rewarded video in five cases: plays requested before AppLovin has initialised, a
 * full play after it, a close or failure before the reward, a load failure with its retry, and a
 * load that outlasts MAX_WAIT_AD_LOAD_TIME. Several tests call MaxRewardAD's listener methods and
 * onElapseTime directly to reach cases such as a close before the reward. They clear the log
 * first, so only events from that step are compared. Events are reported under the name Reward,
 * while the placement is named RewardVideo.
 */
package com.sdk.max;

import static com.base.GameRun.event;
import static com.ok.unitysdk.GameADSDK.ADEvent.CallFinish;
import static com.ok.unitysdk.GameADSDK.ADEvent.LoadedFail;
import static com.ok.unitysdk.GameADSDK.ADEvent.LoadedSuccess;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayEnd;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayFail;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayStart;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.base.GameRun;
import com.base.MainActivity;
import com.gameanalytics.sdk.GameAnalytics;
import com.ok.unitysdk.GameADSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardADTest {
    private static final String UNIT = "rewarded-unit-1";

    private static Bundle request(String forceLoad) {
        Bundle params = new Bundle();
        params.putString(GameADSDK.ParamVideoName, "RewardVideo");
        // ParamVideoInit carries the forceLoad flag as the string "true" or "false".
        params.putString(GameADSDK.ParamVideoInit, forceLoad);
        return params;
    }

    @Test
    public void playsBeforeAndAfterInitialisation() {
        // created, but AppLovin's initialisation has not come back yet
        Robolectric.buildActivity(MainActivity.class).create();
        MaxAD maxAD = GameRun.maxAD();
        maxAD.playRewardAd(request("false"));
        maxAD.playRewardAd(request("true"));
        // Before initialisation, a play that does not force a load finishes at once as not ready,
        // while the forced one reports nothing yet.
        assertEquals(List.of(event("Reward", CallFinish, "not ready")), GameRun.messages("Game"));

        ShadowLooper.idleMainLooper();   // initialised: the queued forced load runs
        ShadowLog.clear();
        GameADSDK.setOtherInfo(GameADSDK.ParamVideoName, "RewardVideo");
        GameADSDK.setOtherInfo(GameADSDK.ParamVideoInit, "false");
        maxAD.playRewardAdInGLThread();
        ShadowLooper.idleMainLooper();

        // A full play gives start, end, and a finish with no error text, and then the next ad
        // loads; the forced load's own event was cleared above.
        assertEquals(List.of(event("Reward", PlayStart, "null"), event("Reward", PlayEnd, "null"),
                event("Reward", CallFinish, "null"), event("Reward", LoadedSuccess, "null")),
                GameRun.messages("Game"));
        assertEquals(List.of("design RewardADPlayStart", "design RewardADPlayEnd", "design RewardADLoaded"),
                GameRun.messages(GameAnalytics.TAG));
    }

    @Test
    public void closedOrFailedBeforeTheEndIsNoReward() throws Exception {
        GameRun.launch();
        MaxRewardAD reward = GameRun.field(GameRun.maxAD(), "mMaxRewardAD");
        reward.play(UNIT, true);
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();

        MaxAd ad = new MaxAd(UNIT);
        reward.onAdDisplayed(ad);
        // Hidden right after being displayed, with no completion or reward callback in between,
        // counts as a cancel.
        reward.onAdHidden(ad);

        assertEquals(List.of(event("Reward", PlayStart, "null"), event("Reward", CallFinish, "cancel")),
                GameRun.messages("Game"));

        ShadowLog.clear();
        // With no load failure info, PlayFail's text is null while CallFinish still carries the
        // error message.
        reward.onAdDisplayFailed(ad, new MaxError("display failed", null));   // no load failure info
        assertEquals(List.of(event("Reward", PlayFail, "null"), event("Reward", CallFinish, "display failed")),
                GameRun.messages("Game"));
    }

    @Test
    public void loadFailureEndsThePendingPlayAndRetries() throws Exception {
        GameRun.launch();
        MaxRewardAD reward = GameRun.field(GameRun.maxAD(), "mMaxRewardAD");
        reward.play(UNIT, false);
        // A failure reported while the play is waiting ends that play, and LoadedFail and
        // CallFinish both carry the message.
        reward.onAdLoadFailed(UNIT, new MaxError("no fill", "waterfall empty"));
        assertEquals(List.of(event("Reward", LoadedFail, "no fill"), event("Reward", CallFinish, "no fill")),
                GameRun.messages("Game"));

        ShadowLog.clear();
        // Four seconds of looper time lets both the posted load from the play and the delayed
        // retry run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        // the load that was under way arrives and plays nothing; the retry loads once more
        assertEquals(List.of(event("Reward", LoadedSuccess, "null"), event("Reward", LoadedSuccess, "null")),
                GameRun.messages("Game"));
    }

    @Test
    public void waitingTooLongForTheLoadIsTimeOut() throws Exception {
        GameRun.launch();
        MaxRewardAD reward = GameRun.field(GameRun.maxAD(), "mMaxRewardAD");
        reward.play(UNIT, false);
        // Reaching the wait limit while the play still waits for its load finishes it as time out.
        reward.onElapseTime(GameADSDK.MAX_WAIT_AD_LOAD_TIME);
        ShadowLooper.idleMainLooper();   // the late ad is kept, not shown

        assertEquals(List.of(event("Reward", CallFinish, "time out"), event("Reward", LoadedSuccess, "null")),
                GameRun.messages("Game"));
    }
}

/*
 * Checks MaxAD's interstitial path from start to finish. A play reads the name and load flag set
 * through GameADSDK.setOtherInfo, shows the loaded ad, reports its start, end and finish, and then
 * loads the next ad. A display failure reported by AppLovin ends the play with the error message.
 */
package com.sdk.max;

import static com.base.GameRun.event;
import static com.ok.unitysdk.GameADSDK.ADEvent.CallFinish;
import static com.ok.unitysdk.GameADSDK.ADEvent.LoadedSuccess;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayEnd;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayFail;
import static com.ok.unitysdk.GameADSDK.ADEvent.PlayStart;
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.base.GameRun;
import com.gameanalytics.sdk.GameAnalytics;
import com.ok.unitysdk.GameADSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialADTest {

    @Test
    public void playShowsClosesAndLoadsTheNext() {
        GameRun.launch();
        GameADSDK.setOtherInfo(GameADSDK.ParamVideoName, "Interstitial");
        GameADSDK.setOtherInfo(GameADSDK.ParamVideoInit, "false");
        GameRun.maxAD().playInterstitialAdInGLThread();
        ShadowLooper.idleMainLooper();

        // The play ends with CallFinish followed by a fresh LoadedSuccess, so a new ad is loaded
        // after each close.
        assertEquals(List.of(event("Interstitial", LoadedSuccess, "null"), event("Interstitial", PlayStart, "null"),
                event("Interstitial", PlayEnd, "null"), event("Interstitial", CallFinish, "null"),
                event("Interstitial", LoadedSuccess, "null")), GameRun.messages("Game"));
        assertEquals(List.of("design InterstitialLoaded", "design InterstitialPlayStart",
                "design InterstitialPlayEnd", "design InterstitialLoaded"),
                GameRun.messages(GameAnalytics.TAG).subList(1, 5));
    }

    @Test
    public void displayFailureEndsThePlay() throws Exception {
        GameRun.launch();
        MaxInterstitialAD interstitial = GameRun.field(GameRun.maxAD(), "mMaxInterstitialAD");
        ShadowLog.clear();

        // Called directly, with no show; the MaxError's load failure info appears in neither
        // event.
        interstitial.onAdDisplayFailed(new MaxAd("interstitial-unit-1"), new MaxError("display failed", "none"));

        // PlayFail and CallFinish both carry the error's message.
        assertEquals(List.of(event("Interstitial", PlayFail, "display failed"),
                event("Interstitial", CallFinish, "display failed")), GameRun.messages("Game"));
    }
}

/*
 * Commits analysis events through every registered analysis SDK and checks what each backend
 * received: the JSON bodies logged by the data server and the lines logged under the GameAnalytics
 * and Firebase tags. Before each test the activity is launched, the server is started from
 * gameconfig.json's "gaUrl", and the player id and level 5 are set; the server is stopped after
 * each. A third test checks that the three track-event methods post messages with what values 1, 2
 * and 3 and their event, label and parameter to handleMessage on the main thread.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.base.GameRun;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ok.dataserver.DataServer;
import com.ok.unitysdk.GameAnalysisSDK.AnalysisType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private HttpServer mDataServer;

    @Before
    public void launch() throws Exception {
        // The server is started after launch, using the launched activity as the context for
        // reading the asset.
        mDataServer = GameRun.startDataServer(GameRun.launch().get());
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamOpenID, "player-1");
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamLevel, "5");
    }

    @After
    public void stopDataServer() {
        mDataServer.stop(1);
    }

    /** What the game's scripts do: commit on every analysis SDK, then the main thread runs. */
    private static void commit(AnalysisType type) {
        // commit takes the type's ordinal, as the game's scripts pass it.
        for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
            ((GameAnalysisSDK) sdk).commit(type.ordinal());
        }
        // Runs the work the SDKs posted to the main thread, so their log lines exist before the
        // checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void committedEventReachesEveryAnalyticsSDK() throws Exception {
        commit(AnalysisType.LevelStart);

        // The data server logs the body from another thread, so the log is polled; LevelStart's
        // data holds only openid and level.
        GameRun.awaitLog(DataServer.TAG, "{\"appkey\":\"demo-game-key\",\"type\":\"LevelStart\","
                + "\"data\":{\"openid\":\"player-1\",\"level\":\"5\"}}");
        assertEquals(List.of("level_start level_name=5"), GameRun.messages(FirebaseAnalytics.TAG));
        assertTrue(GameRun.messages(GameAnalytics.TAG).contains("progression Start 5"));
    }

    @Test
    public void levelEventsBecomeProgressionEvents() throws Exception {
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamLevelTime, "42");
        // A restart is sent to the data server as a LevelEnd with res 0 and then a LevelStart,
        // each with its own fields.
        commit(AnalysisType.LevelRestart);
        // Set after the restart, so only the second LevelEnd carries res 1.
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamRes, GameAnalysisSDK.YES);
        commit(AnalysisType.LevelEnd);
        // OpenMain's data holds only openid, though level is set.
        commit(AnalysisType.OpenMain);

        // a restart is a failed end and a new start, each with its own fields
        List<String> events = GameRun.awaitLog(DataServer.TAG, "\"type\":\"OpenMain\"");
        assertEquals(List.of(
                "{\"appkey\":\"demo-game-key\",\"type\":\"LevelEnd\",\"data\":{\"openid\":\"player-1\","
                        + "\"level\":\"5\",\"res\":\"0\",\"levelDuration\":\"42\"}}",
                "{\"appkey\":\"demo-game-key\",\"type\":\"LevelStart\",\"data\":{\"openid\":\"player-1\",\"level\":\"5\"}}",
                "{\"appkey\":\"demo-game-key\",\"type\":\"LevelEnd\",\"data\":{\"openid\":\"player-1\","
                        + "\"level\":\"5\",\"res\":\"1\",\"levelDuration\":\"42\"}}",
                "{\"appkey\":\"demo-game-key\",\"type\":\"OpenMain\",\"data\":{\"openid\":\"player-1\"}}"), events);
        // subList(1, 5) skips the first GameAnalytics line and takes the four written by these
        // commits.
        assertEquals(List.of("progression Fail 5", "progression Start 5", "progression Complete 5", "design OpenMain"),
                GameRun.messages(GameAnalytics.TAG).subList(1, 5));
        List<String> firebase = GameRun.messages(FirebaseAnalytics.TAG);
        // Four Firebase events: the restart's level_end and level_start, then level_end and
        // OpenMain.
        assertEquals(4, firebase.size());
        assertTrue(firebase.get(0).startsWith("level_end") && firebase.get(0).contains("success=false"));
        assertEquals("level_start level_name=5", firebase.get(1));
        assertTrue(firebase.get(2).startsWith("level_end") && firebase.get(2).contains("success=true"));
        assertEquals("OpenMain", firebase.get(3));
    }

    @Test
    public void trackedEventsReachTheirCaseWithTheirData() {
        List<String> handled = new ArrayList<>();
        // Overriding handleMessage captures each posted message instead of acting on it.
        GameAnalysisSDK sdk = new GameAnalysisSDK() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                handled.add(msg.what + " " + data.getString("event") + " " + data.getString("label")
                        + " " + data.getSerializable("parameter"));
            }
        };
        HashMap<String, String> param = new HashMap<>();
        param.put("stars", "3");
        sdk.trackEventInGLThread("open");
        sdk.trackEventLabelInGLThread("buy", "gold");
        sdk.trackEventLabelParameterInGLThread("win", "level", param);
        // The track methods only post, so nothing is handled until the main looper runs.
        ShadowLooper.idleMainLooper();

        // "open" has no label or parameter, so both print as null; "win" carries the map.
        assertEquals(List.of("1 open null null", "2 buy gold null", "3 win level {stars=3}"), handled);
    }
}

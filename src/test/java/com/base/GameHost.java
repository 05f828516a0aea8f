/*
 * Drives the whole SDK stack in one run: it starts the data server named by gameconfig.json,
 * launches MainActivity, then makes each game call from a separate thread and drains the main
 * looper before the next step. Analysis events go through every analysis SDK, while ads are played
 * and the banner removed through the first ad SDK in SDKCenter's map. A 503 response is written to
 * the file log and the log files are printed, and the lifecycle ends with destroy. Nothing is
 * asserted; the results are only printed.
 */
package com.base;

import android.os.Environment;

import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.GameAnalysisSDK;
import com.ok.unitysdk.GameAnalysisSDK.AnalysisType;
import com.ok.unitysdk.HttpLog;
import com.ok.unitysdk.ISDK;
import com.ok.unitysdk.SDKCenter;
import com.ok.unitycore.core.http.HttpRequest;
import com.ok.unitycore.core.http.HttpResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: Robolectric hosts MainActivity as Unity would, and this does the game's part: analysis
 * events, each kind of ad, a failed request logged, then pause, resume and destroy. Robolectric's
 * log on stdout shows each SDK's work and each native ad callback (tag "Game").
 * Run with the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /** The game's scripts call in from their own thread, as Unity's does. */
    private static void fromGameThread(Runnable script) throws InterruptedException {
        // A separate thread named like Unity's, so SDK code that must move work to the main thread
        // has to do so here too.
        Thread game = new Thread(script, "UnityMain");
        game.start();
        // join waits for the script to end, and the looper is drained only after it, so messages
        // it posted through ISDK.sendMessage run before the next step.
        game.join();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void run() throws Exception {
        HttpServer dataServer = GameRun.startDataServer(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume, which makes SDKCenter
        // register and start every SDK.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        System.out.println("== analytics");
        fromGameThread(() -> {
            // These fields are set before the commits so that each event carries them.
            GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamOpenID, "player-1");
            GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamLevel, "1");
            GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamGold, "100");
            GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamRes, GameAnalysisSDK.YES);
            GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamLevelTime, "42");
            for (AnalysisType type : new AnalysisType[]{AnalysisType.LoginSuccess, AnalysisType.LevelStart, AnalysisType.LevelEnd}) {
                // commit takes the type's ordinal, so LoginSuccess, LevelStart and LevelEnd reach
                // every analysis SDK in that order.
                for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
                    ((GameAnalysisSDK) sdk).commit(type.ordinal());
                }
            }
        });

        GameADSDK ads = (GameADSDK) SDKCenter.gameAD().values().iterator().next();
        // Set on the test thread once, before any ad is played.
        GameADSDK.setOtherInfo(GameADSDK.ParamVideoInit, "false");
        System.out.println("== rewarded ad");
        fromGameThread(() -> {
            GameADSDK.setOtherInfo(GameADSDK.ParamVideoName, "RewardVideo");
            ads.playRewardAdInGLThread();
        });
        System.out.println("== interstitial ad");
        fromGameThread(() -> {
            GameADSDK.setOtherInfo(GameADSDK.ParamVideoName, "Interstitial");
            ads.playInterstitialAdInGLThread();
        });
        System.out.println("== banner ad");
        fromGameThread(() -> {
            GameADSDK.setOtherInfo(GameADSDK.ParamVideoName, "Banner");
            GameADSDK.setOtherInfo(GameADSDK.ParamBannerDir, "Bottom");
            ads.playBannerAdInGLThread();
        });
        // Removing the banner is a second game call, with its own drained looper.
        fromGameThread(() -> {
            GameADSDK.setOtherInfo(GameADSDK.ParamBannerDestroy, "true");
            ads.removeBannerAdInGLThread();
        });

        System.out.println("== failed request logged (no bug reporter is registered)");
        // External storage is reported as mounted before the file log is enabled and initialised
        // with the activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpLog.setEnableFileLog(true);
        HttpLog.init(controller.get());
        // A GET with no body answered by 503 and given no error object.
        HttpLog.log(new HttpRequest("https://cdn.example.com/level1.bundle", "GET", null), new HttpResponse(503), null);
        HttpLog.close();
        // Every file in the activity's external files directory is printed with its name.
        for (File day : controller.get().getExternalFilesDir(null).listFiles()) {
            System.out.println(day.getName() + ":\n" + new String(Files.readAllBytes(day.toPath())));
        }

        System.out.println("== pause, resume, destroy");
        // Pausing twice with a resume between checks that each SDK handles pause after resume.
        controller.pause().resume().pause().stop().destroy();
        Thread.sleep(1000);   // the data server receives the last events
        // Stops the server, waiting at most one second for exchanges still open.
        dataServer.stop(1);
    }
}

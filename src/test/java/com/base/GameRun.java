package com.base;

import static org.junit.Assert.fail;

import android.content.Context;

import com.ok.dataserver.DataServer;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.SDKCenter;
import com.sdk.max.MaxAD;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: launches MainActivity as the Unity host does and reads what the SDKs and the game's
 * native callbacks wrote to the log.
 */
public final class GameRun {

    /**
     * setup takes the activity through create, start and resume, as a real launch does.
     */
    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the data-server stand-in where gameconfig.json's "gaUrl" points. */
    public static HttpServer startDataServer(Context context) throws Exception {
        try (InputStream config = context.getAssets().open("gameconfig.json")) {
            String json = new String(config.readAllBytes(), StandardCharsets.UTF_8);
            // Listens at the very url OKDataGA posts to, and logs each body it receives under
            // DataServer.TAG.
            return DataServer.start(new JSONObject(json).getString("gaUrl"));
        }
    }

    public static MaxAD maxAD() {
        // Null when no MaxAD was added; throws if no ad SDK was added at all.
        return (MaxAD) SDKCenter.gameAD().get(MaxAD.class.getName());
    }

    /** One native ad callback as the game's side logs it. */
    public static String event(String kind, GameADSDK.ADEvent event, String param) {
        return kind + " event=" + event.ordinal() + " param=" + param;
    }

    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits up to ten seconds for a message under tag that contains part, as another thread logs it. */
    public static List<String> awaitLog(String tag, String part) throws InterruptedException {
        // 200 tries 50 ms apart make the ten seconds.
        for (int i = 0; i < 200; i++) {
            for (String message : messages(tag)) {
                if (message.contains(part)) {
                    // A fresh read, so it may hold messages logged after the match.
                    return messages(tag);
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so this null is never returned.
        fail("no " + tag + " message with " + part + " in " + messages(tag));
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}

/*
 * Collects key/value pairs with addData, and each commit wraps them with the app key and the event
 * type's name into one JSON object, empties the pending pairs and hands the string to one
 * background thread that POSTs it. init must run first: it keeps the app key and reads the server
 * URL from the "gaUrl" field of the gameconfig.json asset. While no URL is set, commit discards
 * the pending pairs and logs the dropped type. A failed send is logged and not retried.
 */
package com.ok.unitycore.analysis;

import android.content.Context;

import com.ok.unitycore.core.OKSDK;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OK's own analytics: each commit sends one event, the app key, the type and the data added since
 * the last commit, as JSON by HTTP POST to the data server that gameconfig.json names under "gaUrl".
 */
public class OKDataGA {
    /**
     * Created on first use by getInstance, which holds the class lock so two threads get the same
     * instance.
     */
    private static OKDataGA sInstance;

    // One sender thread keeps the events in commit order and off the main thread.
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * Insertion order is kept, and a key added twice keeps its first place with the newer value.
     */
    private final Map<String, String> mData = new LinkedHashMap<>();
    private String mAppKey;
    private String mUrl;

    public static synchronized OKDataGA getInstance() {
        if (sInstance == null) {
            sInstance = new OKDataGA();
        }
        return sInstance;
    }

    public void init(Context context, String appkey) {
        mAppKey = appkey;
        // The lines are joined without separators, which leaves the JSON valid because line breaks
        // between JSON tokens are only whitespace.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("gameconfig.json"), StandardCharsets.UTF_8))) {
            StringBuilder config = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                config.append(line);
            }
            // getString throws when "gaUrl" is missing; the catch then leaves mUrl as it was, null
            // on a first init, so every commit is dropped.
            mUrl = new JSONObject(config.toString()).getString("gaUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on failure too, so a null URL here shows that the config could not be read.
        OKSDK.log("OKDataGA init: %s %s", mAppKey, mUrl);
    }

    public void addData(String key, String value) {
        mData.put(key, value);
    }

    public void commit(OKDataGAType type) {
        if (mUrl == null) {
            OKSDK.log("OKDataGA not initialised, %s dropped", type);
            mData.clear();
            return;
        }
        // Copied on the calling thread so the queued send uses the URL of commit time, even if
        // clear runs before the send.
        final String url = mUrl;
        final String event;
        try {
            JSONObject json = new JSONObject();
            json.put("appkey", mAppKey);
            json.put("type", type.name());
            json.put("data", new JSONObject(mData));
            event = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs after a failed JSON build as well, so the pairs of a failed event never join
            // the next one.
            mData.clear();
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                send(url, event);
            }
        });
    }

    /**
     * Runs on the sender thread; getResponseCode blocks there until the server answers.
     */
    private static void send(String url, String event) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(event.getBytes(StandardCharsets.UTF_8));
            }
            OKSDK.log("OKDataGA sent %s: %d", event, connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, from a bad URL to no network, ends here and the event is lost.
            OKSDK.log("OKDataGA send failed %s: %s", event, e);
        }
    }

    /**
     * Forgets the app key, the server and any data not yet committed.
     */
    public void clear() {
        // Sends already queued still go out, since each captured its URL at commit.
        mAppKey = null;
        mUrl = null;
        mData.clear();
    }
}

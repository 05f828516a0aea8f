/*
 * Loads ad placement definitions from a JSON asset into four per-type maps keyed by placement
 * name, and turns ad lifecycle events into analytics reports and native game callbacks. onCreate
 * runs initConfig with configFileName, and the maps stay null until then, so getPlacement depends
 * on that order. Each ...InGLThread method copies the shared static mADInfo map into a Bundle,
 * tags a Message with a TrackEvent code and passes it to sendMessage. handleMessage then routes
 * that code to an overridable protected hook.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ok.unitycore.core.OKSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameADSDK extends ISDK {
    public enum ADType {
        Reward,             // 广告视频
        Interstitial,       // 插屏
        Banner,             // 横幅
        Splash,             // 开屏
    }

    /**
     * Events reach native code as their ordinal, so this order is the code the game sees:
     * LoadedSuccess is 0, PlayEnd 4, Reward 6 and CallFinish 7. Reordering shifts every later
     * code.
     */
    public enum ADEvent {
        LoadedSuccess,
        LoadedFail,
        PlayStart,
        PlayFail,
        PlayEnd,
        Click,
        Reward,
        CallFinish
    }

    public enum ADBannerDir {
        Top,
        Bottom
    }

    /**
     * This is a non-static inner class, so each item is built by and tied to a GameADSDK instance.
     * name is the map key, and placementId comes from the same JSON entry.
     */
    public class BasePlacementItem {
        public String name;
        public String placementId;
    }

    public class BannerPlacementItem extends BasePlacementItem {
        public int width;
        public int height;

        /**
         * Casting width first makes this a float division: 320 by 50 gives 6.4, not 6. A height of
         * 0 gives Infinity, or NaN when width is also 0.
         */
        public float getRatio() {
            return (float) width / height;
        }
    }

    public static final String Name = "GameADSDK";
    public static final String ParamVideoName = "ParamVideoName";
    public static final String ParamVideoOrientation = "ParamVideoOrientation";
    public static final String ParamVideoInit = "ParamVideoInit";
    public static final String ParamBannerDir = "ParamBannerDir";
    public static final String ParamBannerDestroy = "ParamBannerDestroy";
    public static final String ParamUserID = "ParamUserID";
    public static final String ParamCustomData = "ParamCustomData";

    public static final int MAX_WAIT_AD_LOAD_TIME = 3000; // 等待广告加载的时间

    /**
     * LinkedHashMap keeps placements in the order they were read, and a repeated name replaces the
     * earlier item.
     */
    private Map<String, BasePlacementItem> mRewardedVideoPlacements;        // 激励视频
    private Map<String, BasePlacementItem> mInterstitialPlacements;         // 插屏
    private Map<String, BannerPlacementItem> mBannerPlacements;            // 横幅
    private Map<String, BasePlacementItem> mSplashPlacements;               //开屏

    // 广告 事件
    private static final int TrackEventRewardAd = 1;
    /**
     * Each what code pairs an ...InGLThread sender with its case in handleMessage, so the values
     * must stay distinct.
     */
    private static final int TrackEventBanner = 2;
    private static final int TrackEventRemoveBanner = 3;
    private static final int TrackEventInterstitial = 4;
    private static final int TrackEventCustom = 5;

    /**
     * Static, so every GameADSDK instance shares one set of extra ad parameters. The LinkedHashMap
     * makes the Bundle copies follow insertion order.
     */
    private static HashMap<String, String> mADInfo = new LinkedHashMap<String, String>();

    /**
     * Must be set before onCreate, which passes it to initConfig.
     */
    public String configFileName; // 需要传入配置文件的 fileName

    /**
     * Unknown keys read as an empty string, never null.
     */
    public static String getOtherInfo(String key) {
        String ret = mADInfo.get(key);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * Null keys or values are ignored. Removing first moves an updated key to the end of the
     * iteration order, where a plain put would keep its old place.
     */
    public static void setOtherInfo(String key, String value) {
        if (key != null && value != null) {
            mADInfo.remove(key);
            mADInfo.put(key, value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        super.onCreate(savedInstanceState, activity);
        initConfig(activity, configFileName);
    }

    /**
     * All four maps are reset before reading, so a reload drops old placements. A missing or
     * unreadable asset, which getFromAssets reports as null, leaves the maps empty rather than
     * null.
     */
    public void initConfig(Context context, String fileName) {
        OKSDK.log("ad config %s", fileName);
        if (mRewardedVideoPlacements == null) {
            mRewardedVideoPlacements = new LinkedHashMap<>();
            mInterstitialPlacements = new LinkedHashMap<>();
            mBannerPlacements = new LinkedHashMap<>();
            mSplashPlacements = new LinkedHashMap<>();
        } else {
            mRewardedVideoPlacements.clear();
            mInterstitialPlacements.clear();
            mBannerPlacements.clear();
            mSplashPlacements.clear();
        }

        String config = getFromAssets(context, fileName);
        if(config == null) {
            return;
        }

        // A parse failure stops the rest of the load and is only printed. Items put before it
        // stay, so a bad third banner still keeps the first two.
        try {
            JSONObject jo = new JSONObject(config);
            Iterator<String> iterator = jo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every top-level value must be an array, because getJSONArray runs before the key
                // is checked, even for keys the switch ignores.
                JSONArray ja = jo.getJSONArray(key);
                switch (key) {
                    case "rewarded":
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject tmp = ja.getJSONObject(i);
                            BasePlacementItem item = new BasePlacementItem();
                            item.name = tmp.getString("name");
                            item.placementId = tmp.getString("placementId");
                            mRewardedVideoPlacements.put(item.name, item);
                        }
                        break;
                    case "interstitial":
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject tmp = ja.getJSONObject(i);
                            BasePlacementItem item = new BasePlacementItem();
                            item.name = tmp.getString("name");
                            item.placementId = tmp.getString("placementId");
                            mInterstitialPlacements.put(item.name, item);
                        }
                        break;
                    case "banner":
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject tmp = ja.getJSONObject(i);
                            BannerPlacementItem item = new BannerPlacementItem();
                            item.name = tmp.getString("name");
                            item.placementId = tmp.getString("placementId");
                            // Banner entries also require integer width and height, which getRatio
                            // divides.
                            item.width = tmp.getInt("width");
                            item.height = tmp.getInt("height");
                            mBannerPlacements.put(item.name, item);
                        }
                        break;
                    case "splash":
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject tmp = ja.getJSONObject(i);
                            BasePlacementItem item = new BasePlacementItem();
                            item.name = tmp.getString("name");
                            item.placementId = tmp.getString("placementId");
                            mSplashPlacements.put(item.name, item);
                        }
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * try-with-resources closes both readers whether reading succeeds or fails. readLine drops
     * line terminators, so lines are joined with no separator. Any exception, including a missing
     * asset, is printed and becomes null.
     */
    private static String getFromAssets(Context context, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

    }

    /**
     * Returns null for an unknown name. Banner results are BannerPlacementItem objects typed as
     * the base class, so callers cast to reach width and height.
     */
    public BasePlacementItem getPlacement(String name, ADType type) {
        switch (type) {
            case Reward:
                return mRewardedVideoPlacements.get(name);
            case Interstitial:
                return mInterstitialPlacements.get(name);
            case Banner:
                return mBannerPlacements.get(name);
            case Splash:
                return mSplashPlacements.get(name);
            default:
                return null;
        }
    }

    /**
     * 分析事件上报接口
     */
    public void reportGA(GameAnalysisSDK.AnalysisType key) {
        // Sends the type's ordinal to every registered analytics instance, where
        // commitInMainThread turns it back into the enum. Each value must be a GameAnalysisSDK for
        // the cast to succeed, and a null map sends nothing.
        HashMap<String, ISDK> instances = SDKCenter.gameAnalysis();
        if (instances != null) {
            for (String tmp : instances.keySet()) {
                ((GameAnalysisSDK) instances.get(tmp)).commit(key.ordinal());
            }
        }
    }

    public void notifyGameADEvent(ADType adType, ADEvent adEvent, String adSDK, String placementID, String param) {
        OKSDK.log("adtype:%s, adevent:%s, adSDK:%s", adType, adEvent, adSDK);
        // These are stored before any report so that commit's snapshot carries them. setOtherInfo
        // ignores nulls, so a null placementID leaves the previous placement stored.
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamADSDK, adSDK);
        GameAnalysisSDK.setOtherInfo(GameAnalysisSDK.ParamADPlacement, placementID);

        // Only LoadedSuccess, PlayStart, PlayEnd and Click are reported, and Banner has no PlayEnd
        // report. Splash events match no case, so they are only logged and their SDK and placement
        // stored.
        switch (adType) {
            case Reward:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADPlayStart);
                        break;
                    case PlayEnd:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADPlayEnd);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.RewardADClick);
                        break;
                }
                // The callback runs for every Reward event, including those with no report, such
                // as PlayFail, which arrives as 3.
                didGameRewardADEvent(adEvent.ordinal(), param);
                break;
            case Interstitial:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialPlayStart);
                        break;
                    case PlayEnd:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialPlayEnd);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.InterstitialClick);
                        break;
                }
                didGameInterstitialADEvent(adEvent.ordinal(), param);
                break;
            case Banner:
                switch (adEvent) {
                    case LoadedSuccess:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerLoaded);
                        break;
                    case PlayStart:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerPlayStart);
                        break;
                    case Click:
                        reportGA(GameAnalysisSDK.AnalysisType.BannerClick);
                        break;
                }
                didGameBannerADEvent(adEvent.ordinal(), param);
                break;
        }
    }

    /**
     * 游戏激励广告回调，游戏需要实现
     */

    public static native void didGameRewardADEvent(int event, String param);

    /**
     * 游戏插屏广告回调，游戏需要实现
     */
    public static native void didGameInterstitialADEvent(int event, String param);

    /**
     * 游戏横幅广告回调，游戏需要实现
     */
    public static native void didGameBannerADEvent(int event, String param);


    /**
     * The Bundle is filled at call time, so setOtherInfo calls made afterwards do not change this
     * request. handleMessage hands the Bundle to playRewardAd.
     */
    public void playRewardAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventRewardAd;
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Does nothing unless overridden. The Bundle's keys are those of mADInfo when the request was
     * made, and the other four hooks below receive the same kind of Bundle.
     */
    protected void playRewardAd(Bundle data) {
    }

    /**
     * Follows the same snapshot-and-send steps, tagged so that handleMessage calls playBannerAd.
     */
    public void playBannerAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventBanner;
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    protected void playBannerAd(Bundle data) {
    }


    /**
     * Tagged so that handleMessage calls removeBanner.
     */
    public void removeBannerAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventRemoveBanner;
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    protected void removeBanner(Bundle data) {
    }

    /**
     * Tagged so that handleMessage calls playInterstitialAd.
     */
    public void playInterstitialAdInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventInterstitial;
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    protected void playInterstitialAd(Bundle data) {
    }

    /**
     * Tagged so that handleMessage calls onCustomEvent.
     */
    public void onCustomEventInGLThread() {
        OKSDK.log("start");
        Message msg = Message.obtain();
        msg.what = TrackEventCustom;
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : mADInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    protected void onCustomEvent(Bundle data) {
    }

    /**
     * Runs the base handling first, then sends each TrackEvent code with its Bundle to the
     * matching hook. Other codes get nothing beyond the base handling.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TrackEventRewardAd:
                playRewardAd(msg.getData());
                break;
            case TrackEventBanner:
                playBannerAd(msg.getData());
                break;
            case TrackEventRemoveBanner:
                removeBanner(msg.getData());
                break;
            case TrackEventInterstitial:
                playInterstitialAd(msg.getData());
                break;
            case TrackEventCustom:
                onCustomEvent(msg.getData());
                break;
            default:
                break;
        }
    }
}

/*
 * Bridges game analytics events to the OKDataGA singleton. An app key read from an asset JSON file
 * is passed to its init when the activity is created, and the singleton is cleared when the
 * activity is destroyed. Each event that reaches onCommitEvent becomes a series of addData string
 * pairs taken from the Bundle, followed by one commit with the matching OKDataGAType.
 * loadAppkeyFromPKG must run before onCreate, because onCreate reads the appkey field as it stands
 * at that moment.
 */
package com.ok.unitysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.JsonReader;

import com.ok.unitycore.analysis.OKDataGA;
import com.ok.unitycore.analysis.OKDataGAType;
import com.ok.unitycore.core.OKSDK;

import java.io.InputStream;
import java.io.InputStreamReader;

public class OKAnalysis extends GameAnalysisSDK {
    /**
     * Stays null until loadAppkeyFromPKG runs. After that it holds the gameKey value or an empty
     * string.
     */
    public String appkey;

    @Override
    public void onCreate(Bundle savedInstanceState, Activity act) {
        super.onCreate(savedInstanceState, act);
        // Passes appkey as it is right now, so calling loadAppkeyFromPKG after onCreate never
        // reaches this init call.
        OKDataGA.getInstance().init(act, appkey);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        // Runs after the base class teardown, mirroring the init that runs after super.onCreate.
        OKDataGA.getInstance().clear();
    }

    public void loadAppkeyFromPKG(Context context) {
        // The empty default means a missing file, a parse failure or an absent gameKey all leave
        // appkey as an empty string rather than null. A failure after gameKey was read keeps the
        // value already read.
        String result = "";
        try (InputStream inputStream = context.getResources().getAssets().open("gameconfig.json");
             InputStreamReader reader = new InputStreamReader(inputStream);
             JsonReader jsonReader = new JsonReader(reader)) {

            // Expects a top-level JSON object, and any other shape throws and lands in the catch.
            // Only gameKey is kept, and if it appears twice the later one wins:
            // {"gameKey":"a","x":1,"gameKey":"b"} yields b.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("gameKey")) {
                    result = jsonReader.nextString();
                } else {
                    // Skips a nested object or array whole, so unknown keys of any value type do
                    // not break the loop.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned outside the try so the field is set even when reading fails.
        appkey = result;
        OKSDK.log("loadAppkeyFromPKG: %s", appkey);
    }

    @Override
    protected void onCommitEvent(AnalysisType type, Bundle params) {
        // params is dereferenced in every case except OpenLoading and unmatched types, so it must
        // be non-null for those. Absent keys are sent as empty strings.
        super.onCommitEvent(type, params);
        OKDataGA ga = OKDataGA.getInstance();
        switch (type) {
            case OpenLoading:
                ga.commit(OKDataGAType.OpenLoading);
                break;
            case OpenMain:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.OpenMain);
                break;
            case LoginSuccess:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.addData("gold", params.getString("ParamGold", ""));
                ga.commit(OKDataGAType.LoginSuccess);
                break;
            case LevelStart:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.commit(OKDataGAType.LevelStart);
                break;
            case LevelRestart:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                // A restart is reported as a LevelEnd with res fixed to "0", followed by a fresh
                // LevelStart for the same level, so one event produces two commits.
                ga.addData("res", "0");
                ga.addData("levelDuration", params.getString("ParamLevelTime", ""));
                ga.commit(OKDataGAType.LevelEnd);

                // The openid and level are added again so the LevelStart commit gets its own
                // pairs, the same as in the LevelStart case above.
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.commit(OKDataGAType.LevelStart);
                break;
            case LevelEnd:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.addData("res", params.getString("ParamRes", ""));
                ga.addData("levelDuration", params.getString("ParamLevelTime", ""));
                ga.commit(OKDataGAType.LevelEnd);
                break;
            case LevelTip:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.addData("levelDuration", params.getString("ParamLevelTime", ""));
                ga.commit(OKDataGAType.LevelTip);
                break;
            case LevelSkip:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.addData("levelDuration", params.getString("ParamLevelTime", ""));
                ga.commit(OKDataGAType.LevelSkip);
                break;
            case LevelGetReward:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.addData("level", params.getString("ParamLevel", ""));
                ga.addData("isMultiple", params.getString("ParamIsMultiple", ""));
                ga.commit(OKDataGAType.LevelGetReward);
                break;
            case RewardADLoaded:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.RewardADLoaded);
                break;
            case RewardADPlayStart:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.RewardADPlayStart);
                break;
            case RewardADClick:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.RewardADClick);
                break;
            case RewardADPlayEnd:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.RewardADPlayEnd);
                break;
            case InterstitialLoaded:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.InterstitialADLoaded);
                break;
            case InterstitialPlayStart:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.InterstitialADPlayStart);
                break;
            case InterstitialClick:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.InterstitialADClick);
                break;
            case InterstitialPlayEnd:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.InterstitialADPlayEnd);
                break;
            case BannerLoaded:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.BannerADLoaded);
                break;
            case BannerClick:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.BannerADClick);
                break;
            case BannerPlayStart:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.BannerADPlayStart);
                break;
            case Exit:
                ga.addData("openid", params.getString("ParamOpenID", ""));
                ga.commit(OKDataGAType.Exit);
                break;
            // Other AnalysisType values commit nothing here beyond whatever the base class did in
            // super.onCommitEvent.
            default:
                break;
        }
    }
}

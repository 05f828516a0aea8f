/*
 * Forwards game analytics events to Firebase Analytics by turning each event type and some string
 * values from the incoming bundle into a Firebase event name and a new parameter bundle. onCreate
 * must run first, because it fetches the FirebaseAnalytics instance that every branch of
 * onCommitEvent logs through. Level events use Firebase's standard level event and parameter
 * names. Tip, skip, reward, ad and exit events are logged under the type's own string form, with
 * custom keys.
 */
package com.sdk.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ok.unitysdk.GameAnalysisSDK;

public class FirebaseAnalysis extends GameAnalysisSDK {

    /**
     * Stays null until onCreate runs, so an event committed earlier would fail on its first log
     * call.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle bundle, Activity activity) {
        super.onCreate(bundle, activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Builds a fresh Bundle for each event instead of passing the caller's bundle on, so only the
     * chosen keys reach Firebase, under Firebase or custom names. Types with no case here are not
     * logged.
     */
    @Override
    protected void onCommitEvent(AnalysisType type, Bundle bundle) {
        super.onCommitEvent(type, bundle);

        switch (type) {
            // OpenMain and OpenLoading are logged with no parameters, using the type's string form
            // as the event name.
            case OpenMain:
            case OpenLoading:
                mFirebaseAnalytics.logEvent(type.toString(),null );
                break;

            case LoginSuccess: {
                mFirebaseAnalytics.logEvent("login", null);
                break;
            }
            case LevelStart: {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.LEVEL_NAME, bundle.getString("ParamLevel"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);
                break;
            }
            // A restart is recorded as two events: a level end with success false for the
            // abandoned attempt, then a new level start for the same level name.
            case LevelRestart: {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.LEVEL_NAME, bundle.getString("ParamLevel"));
                params.putBoolean(FirebaseAnalytics.Param.SUCCESS, false);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END,  params);

                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.LEVEL_NAME, bundle.getString("ParamLevel"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);

                break;
            }
           case LevelEnd:{
               Bundle params = new Bundle();
               params.putString(FirebaseAnalytics.Param.LEVEL_NAME, bundle.getString("ParamLevel"));
               // Only the exact string "1" counts as success; "0" or any other text gives false.
               params.putBoolean(FirebaseAnalytics.Param.SUCCESS, bundle.getString("ParamRes").equals("1"));
               mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END,  params);
               break;
           }
            // Tip, skip and reward events send their values as strings under custom keys; duration
            // is whatever text the caller put in ParamLevelTime.
            case LevelTip: {
                Bundle params = new Bundle();
                params.putString("uid", bundle.getString("ParamOpenID"));
                params.putString("level", bundle.getString("ParamLevel"));
                params.putString("duration", bundle.getString("ParamLevelTime"));
                mFirebaseAnalytics.logEvent(type.toString(), params);
                break;
            }
            case LevelSkip: {
                Bundle params = new Bundle();
                params.putString("uid", bundle.getString("ParamOpenID"));
                params.putString("level", bundle.getString("ParamLevel"));
                params.putString("duration", bundle.getString("ParamLevelTime"));
                mFirebaseAnalytics.logEvent(type.toString(), params);
                break;
            }
            case LevelGetReward: {
                Bundle params = new Bundle();
                params.putString("uid", bundle.getString("ParamOpenID"));
                params.putString("level", bundle.getString("ParamLevel"));
                params.putString("multiple", bundle.getString("ParamIsMultiple"));
                mFirebaseAnalytics.logEvent(type.toString(), params);
                break;
            }
            // Every ad lifecycle event listed here has the same shape: the type's string form as
            // the event name and the player's id as the only parameter.
            case RewardADLoaded: case RewardADPlayStart: case RewardADClick: case RewardADPlayEnd:
            case InterstitialLoaded: case InterstitialPlayStart: case InterstitialClick: case InterstitialPlayEnd:
            case BannerLoaded: case BannerClick: case BannerPlayStart:
            {
                Bundle params = new Bundle();
                params.putString("uid", bundle.getString("ParamOpenID"));
                mFirebaseAnalytics.logEvent(type.toString(), params);
                break;
            }
            case Exit:{
                Bundle params = new Bundle();
                params.putString("uid", bundle.getString("ParamOpenID"));
                mFirebaseAnalytics.logEvent(type.toString(), params);
                break;
            }
            // Any other type is silently dropped.
            default:
                break;
        }
    }
}

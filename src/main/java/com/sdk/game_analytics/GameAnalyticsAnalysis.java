package com.sdk.game_analytics;

import android.app.Activity;
import android.os.Bundle;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.ok.unitysdk.GameAnalysisSDK;

/**
 * Forwards the game's analysis events to GameAnalytics: level events as progression events for the
 * level, every other type as a design event named after the type.
 */
public class GameAnalyticsAnalysis extends GameAnalysisSDK {
    /**
     * Both must be set before onCreate, which hands them to GameAnalytics.initialize.
     */
    public String gameKey;
    public String gameSecret;

    @Override
    public void onCreate(Bundle bundle, Activity activity) {
        // super first, so getGameActivity is set before GameAnalytics starts.
        super.onCreate(bundle, activity);

        GameAnalytics.initialize(activity, gameKey, gameSecret);
    }

    @Override
    protected void onCommitEvent(AnalysisType type, Bundle bundle) {
        super.onCommitEvent(type, bundle);

        // A missing level is reported under an empty name.
        String level = bundle.getString(ParamLevel, "");
        switch (type) {
            case LevelStart:
                GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, level);
                break;
            case LevelEnd:
                // Only a ParamRes equal to YES completes the level; a missing or any other value
                // fails it.
                GameAnalytics.addProgressionEvent(YES.equals(bundle.getString(ParamRes))
                        ? GAProgressionStatus.Complete : GAProgressionStatus.Fail, level);
                break;
            // A restart is a failed end followed by a new start of the same level.
            case LevelRestart:
                GameAnalytics.addProgressionEvent(GAProgressionStatus.Fail, level);
                GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, level);
                break;
            default:
                GameAnalytics.addDesignEvent(type.toString());
                break;
        }
    }
}

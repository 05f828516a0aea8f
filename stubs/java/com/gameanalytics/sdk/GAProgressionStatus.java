/*
 * Stand-in for GameAnalytics' GAProgressionStatus (the SDK is not served here).
 */
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Undefined,
    Start,
    Complete,
    Fail
}

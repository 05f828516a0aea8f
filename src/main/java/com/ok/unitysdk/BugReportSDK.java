/*
 * Holds an app key and id, and fans an error message out to every reporter that SDKCenter lists
 * for bug reporting. The reporting methods here have empty bodies, so a plain instance records
 * nothing.
 */
package com.ok.unitysdk;

import java.util.HashMap;

public class BugReportSDK extends ISDK {
    public static final String Name = "BugReportSDK";

    public String mAppKey;
    public String mAppId;

    public void setAppKey(String key) {
        mAppKey = key;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public static void uploadToBugReport(String errorMessage) {
        HashMap<String, ISDK> bugReportSDKs = SDKCenter.bugReport();

        // A null map means no reporters, so the message is dropped.
        if (bugReportSDKs != null) {
            // One exception instance is shared by every registered reporter
            Exception exception = new Exception(errorMessage);
            for (String key : bugReportSDKs.keySet()) {
                // Every entry must be a BugReportSDK, or this cast throws ClassCastException.
                BugReportSDK sdk = (BugReportSDK)bugReportSDKs.get(key);
                sdk.reportException(exception);
            }
        }
    }

    @Override
    public void prepare() {
    }

    public void reportExceptionWithCategory(int category, String exception, String reason, String appVendor, String appVersion, boolean notifyInBackground) {
    }

    public void reportException(Throwable exception) {
    }

    public void setTag(int tag) {
    }

    public void setUserIdentifier(String userName) {
    }

    public void setUserValue(String key, String value) {
    }
}

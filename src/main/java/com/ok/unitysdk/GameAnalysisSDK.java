/*
 * Sends analytics reports: callers store details in the shared static mAnalysisInfo with
 * setOtherInfo, then call commit with an AnalysisType ordinal. commit copies the ordinal and those
 * details into a Bundle and passes a TrackEventCommit message to sendMessage. handleMessage gives
 * it to commitInMainThread, which rebuilds the enum and calls the overridable onCommitEvent. The
 * trackEvent...InGLThread methods build event, label and parameter messages in the same way.
 */
package com.ok.unitysdk;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameAnalysisSDK extends ISDK {

    public static final String Name = "GameAnalysisSDK";
    // 性别
    public static final String SexUnknown = "0";
    public static final String SexMale = "1";
    public static final String SexFemale = "2";

    // 是/否
    public static final String NO = "0";
    public static final String YES = "1";

    public static final String ParamOpenID = "ParamOpenID";
    public static final String ParamSex = "ParamSex";
    public static final String ParamLevel = "ParamLevel";
    public static final String ParamLevelTime = "ParamLevelTime";
    public static final String ParamCity = "ParamCity";
    public static final String ParamGold = "ParamGold";
    public static final String ParamScore = "ParamScore";
    public static final String ParamRes = "ParamRes";
    /**
     * The key text stored under this constant is ParamType.
     */
    public static final String ParamCustom = "ParamType";
    public static final String ParamPhoneNum = "ParamPhoneNum";
    public static final String ParamIsMultiple = "ParamIsMultiple";
    public static final String ParamADSDK = "ParamADSDK";
    public static final String ParamADPlacement = "ParamADPlacement";
    public static final String ParamGUID = "ParamGUID";

    /**
     * 事件枚举
     */
    public enum AnalysisType {
        /**
         * Types travel as ordinals through commit and back through values(), so the order is part
         * of the contract: OpenLoading is 0, RewardADLoaded 11 and Custom 23.
         */
        OpenLoading,
        OpenMain,
        LoginSuccess,
        LevelStart,
        LevelRestart,
        LevelEnd,
        LevelTip,
        EndlessLevelStart,
        EndlessLevelEnd,
        LevelSkip,
        LevelGetReward,
        RewardADLoaded,
        RewardADPlayStart,
        RewardADClick,
        RewardADPlayEnd,
        InterstitialLoaded,
        InterstitialPlayStart,
        InterstitialClick,
        InterstitialPlayEnd,
        BannerLoaded,
        BannerPlayStart,
        BannerClick,
        Exit,
        Custom
    }

    // 记录其他信息类
    private static HashMap<String, String> mAnalysisInfo = new LinkedHashMap<String, String>();

    /**
     * The map is static and shared by all instances, and unknown keys read as an empty string.
     */
    public static String getOtherInfo(String key) {
        String ret = mAnalysisInfo.get(key);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * Null keys or values are ignored. Remove-then-put moves an updated key to the end of the
     * order that commit copies in.
     */
    public static void setOtherInfo(String key, String value) {
        if (key != null && value != null) {
            mAnalysisInfo.remove(key);
            mAnalysisInfo.put(key, value);
        }
    }

    // 消息类型
    private static final int TrackEventMsg = 1;
    private static final int TrackEventLabelMsg = 2;
    private static final int TrackEventLabelParametersMsg = 3;
    private static final int TrackEventCommit = 4;


    // 工具类
    public boolean isNullOrEmpty(String str) {
        // Only null and the exact empty string count, so a single space returns false.
        if (str == null) {
            return true;
        }
        return str.equals("");
    }

    public void doLogout() {

    }

    // 跟踪事件定义
    protected void trackEventInGLThread(String event) {
        Message msg = Message.obtain();
        msg.what = TrackEventMsg;

        Bundle data = new Bundle();
        data.putString("event", event);
        msg.setData(data);

        sendMessage(msg);
    }

    protected void trackEventLabelInGLThread(String event, String label) {
        Message msg = Message.obtain();
        msg.what = TrackEventLabelMsg;

        Bundle data = new Bundle();
        data.putString("event", event);
        data.putString("label", label);
        msg.setData(data);

        sendMessage(msg);
    }

    protected void trackEventLabelParameterInGLThread(String event, String label, HashMap<String, String> param) {
        Message msg = Message.obtain();
        msg.what = TrackEventLabelParametersMsg;

        Bundle data = new Bundle();
        data.putString("event", event);
        data.putString("label", label);
        data.putSerializable("parameter", param);
        msg.setData(data);

        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case TrackEventMsg:
                break;
            case TrackEventLabelMsg:
                break;
            case TrackEventLabelParametersMsg:
                break;
            case TrackEventCommit:
                commitInMainThread(msg.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 分析上报
     */

    public void commit(int what) {
        // what must be an AnalysisType ordinal. The Bundle is a snapshot, so details set after
        // this call are not included in this report.
        Message msg = Message.obtain();
        msg.what = TrackEventCommit;
        Bundle data = new Bundle();
        data.putInt("AnalysisType", what);
        for (Map.Entry<String, String> entry : mAnalysisInfo.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        msg.setData(data);
        sendMessage(msg);
    }

    protected void commitInMainThread(Bundle data) {
        // Indexes values() with the stored ordinal, so 11 becomes RewardADLoaded. A value outside
        // 0 to 23 throws ArrayIndexOutOfBoundsException, and a missing AnalysisType entry reads as
        // 0, which is OpenLoading.
        onCommitEvent(AnalysisType.values()[data.getInt("AnalysisType")], data);
    }

    /**
     * Does nothing unless overridden. data holds the copied details plus the AnalysisType int.
     */
    protected void onCommitEvent(AnalysisType type, Bundle data) {
    }

}

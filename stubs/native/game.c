/*
 * Stand-in for the Unity game's native side: the ad callbacks that GameADSDK declares native.
 * Each writes the event number and its param to android.util.Log under the tag "Game".
 */
#include <jni.h>
#include <stdio.h>

static void logEvent(JNIEnv *env, const char *name, jint event, jstring param)
{
    const char *text = param ? (*env)->GetStringUTFChars(env, param, NULL) : NULL;
    char line[512];
    snprintf(line, sizeof line, "%s event=%d param=%s", name, (int) event, text ? text : "null");
    if (text) {
        (*env)->ReleaseStringUTFChars(env, param, text);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_ok_unitysdk_GameADSDK_didGameRewardADEvent(JNIEnv *env, jclass cls, jint event, jstring param)
{
    logEvent(env, "Reward", event, param);
}

JNIEXPORT void JNICALL Java_com_ok_unitysdk_GameADSDK_didGameInterstitialADEvent(JNIEnv *env, jclass cls, jint event, jstring param)
{
    logEvent(env, "Interstitial", event, param);
}

JNIEXPORT void JNICALL Java_com_ok_unitysdk_GameADSDK_didGameBannerADEvent(JNIEnv *env, jclass cls, jint event, jstring param)
{
    logEvent(env, "Banner", event, param);
}

/*
 * Stand-in for Unity's UnityPlayerActivity (the host engine is not rebuilt here): a plain Activity
 * that loads the game's native library (stubs/native/game.c), which holds the game's callbacks.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, this creates no UnityPlayer view.
 */
public class UnityPlayerActivity extends Activity {
    static {
        System.loadLibrary("game");
    }
}

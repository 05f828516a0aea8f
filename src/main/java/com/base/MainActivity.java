/*
 * Hosts the Unity player and connects analytics and ad SDKs through SDKCenter. onCreate registers
 * each SDK instance, then starts a permission request; the SDKs' own onCreate runs only after
 * PermissionHelper reports success through requestPermissionsSuccess, and a denial closes the
 * activity. Every other lifecycle, focus, configuration, result and permission callback calls the
 * superclass first and then forwards the same arguments to SDKCenter.
 */
package com.base;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.JsonReader;

import com.ok.unitycore.core.Permission.PermissionHelper;
import com.ok.unitycore.core.Permission.PermissionInterface;
import com.ok.unitysdk.OKAnalysis;
import com.ok.unitysdk.SDKCenter;
import com.sdk.firebase.FirebaseAnalysis;
import com.sdk.game_analytics.GameAnalyticsAnalysis;
import com.sdk.max.MaxAD;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStreamReader;

/**
 * Implements PermissionInterface so PermissionHelper can ask this activity for its permission list
 * and request code and report the outcome back to it.
 */
public class MainActivity extends UnityPlayerActivity implements PermissionInterface {
    PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SDKCenter.getInstance().init(savedInstanceState,this);
        SDKCenter.setIsPortrait(false);

        OKAnalysis analysis=new OKAnalysis();
        // The key comes from the gameconfig.json asset; it is an empty string if that file or its
        // gameKey field is missing.
        analysis.appkey=getGamekey();
        SDKCenter.addSDK(analysis);

        GameAnalyticsAnalysis gameAnalysis=new GameAnalyticsAnalysis();
        gameAnalysis.gameKey="YOUR_GAME_KEY";
        gameAnalysis.gameSecret="YOUR_GAME_SECRET";
        SDKCenter.addSDK(gameAnalysis);

        FirebaseAnalysis  firebaseAnalysis=new FirebaseAnalysis();
        SDKCenter.addSDK(firebaseAnalysis);

        MaxAD maxAD=new MaxAD();
        maxAD.configFileName="MaxPlacement.json";
        SDKCenter.addSDK(maxAD);
        // The activity is passed both as the context and as the callback target; the result comes
        // back through onRequestPermissionsResult below.
        mPermissionHelper=new PermissionHelper(this,this);
        mPermissionHelper.requestPermissions();
    }

    protected String getGamekey() {
        String key="";
        AssetManager am = this.getResources().getAssets();
        // try-with-resources closes both the reader and the asset stream, even when parsing fails.
        try (InputStreamReader isr = new InputStreamReader(am.open("gameconfig.json"));
             JsonReader reader = new JsonReader(isr)) {
            // Only the top-level object is scanned; if gameKey appears twice, the last value wins.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("gameKey")) {
                    key=reader.nextString();
                } else {
                    // Other fields are skipped whole, nested objects and arrays included, so the
                    // reader stays aligned on the next name.
                    reader.skipValue();
                }
            }
            reader.endObject();
        }catch(Exception e)
        {
            // On any failure, such as a missing asset, malformed JSON or a non-string gameKey, the
            // error is only printed and whatever key was read so far is returned.
            e.printStackTrace();
        }
        return key;
    }

    // Runs once the required permissions have been granted
    protected void OnInit()
    {
        // The bundle comes from SDKCenter rather than from an onCreate parameter, since this
        // method runs later from the permission callback.
        SDKCenter.onCreate(SDKCenter.getsSavedInstanceState(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKCenter.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKCenter.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKCenter.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKCenter.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKCenter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKCenter.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKCenter.onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKCenter.onConfigurationChanged(newConfig,this);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKCenter.onWindowFocusChanged(hasFocus,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKCenter.onActivityResult(requestCode, resultCode, data,this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // When the helper consumes the result, neither the superclass nor SDKCenter sees it.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {

            //权限请求结果,并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKCenter.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    public String[] getPermissions() {
        // No permissions are listed for the helper to request.
        return new String[0];
    }

    @Override
    public void requestPermissionsSuccess() {
        OnInit();
    }

    @Override
    public void requestPermissionsFail() {
        // A denial closes the activity, so SDKCenter.onCreate is never called.
        finish();

    }

    @Override
    public int getPermissionsRequestCode() {
        // The request code handed to the helper for its permission request.
        return 10000;
    }
}

/*
 * Checks what launching MainActivity leaves behind: SDKCenter's analysis and ad maps hold exactly
 * the expected classes, each SDK got the activity in onCreate, configured values were read, and
 * the Max ad objects exist. It also checks the permission path: a denial on the activity's own
 * request code finishes it, another code goes through SDKCenter to the SDKs without finishing, and
 * PermissionHelper asks only for what is not yet granted and reports success once that is granted.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.ok.unitycore.core.Permission.PermissionHelper;
import com.ok.unitycore.core.Permission.PermissionInterface;
import com.ok.unitysdk.GameADSDK;
import com.ok.unitysdk.ISDK;
import com.ok.unitysdk.OKAnalysis;
import com.ok.unitysdk.SDKCenter;
import com.sdk.firebase.FirebaseAnalysis;
import com.sdk.game_analytics.GameAnalyticsAnalysis;
import com.sdk.max.MaxAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Robolectric gives each test a newly launched activity, so each starts with a fresh registry from
 * SDKCenter.init.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchRegistersAndStartsEverySDK() throws Exception {
        MainActivity activity = GameRun.launch().get();

        // Set equality, so an extra or missing analysis SDK fails the test as much as a wrong one.
        assertEquals(Set.of(OKAnalysis.class.getName(), GameAnalyticsAnalysis.class.getName(),
                FirebaseAnalysis.class.getName()), SDKCenter.gameAnalysis().keySet());
        assertEquals(Set.of(MaxAD.class.getName()), SDKCenter.gameAD().keySet());
        for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
            assertSame(activity, sdk.getGameActivity());
        }
        OKAnalysis okAnalysis = (OKAnalysis) SDKCenter.gameAnalysis().get(OKAnalysis.class.getName());
        // The key configured for the game reaches the OKAnalysis field.
        assertEquals("demo-game-key", okAnalysis.appkey);

        MaxAD maxAD = GameRun.maxAD();
        assertSame(activity, maxAD.getGameActivity());
        // Placements are found by name and ad type; RewardVideo is the name the game uses for
        // rewarded ads.
        assertEquals("rewarded-unit-1", maxAD.getPlacement("RewardVideo", GameADSDK.ADType.Reward).placementId);
        // AppLovin initialised: the three ad objects exist
        assertNotNull(GameRun.field(maxAD, "mMaxRewardAD"));
        assertNotNull(GameRun.field(maxAD, "mMaxInterstitialAD"));
        assertNotNull(GameRun.field(maxAD, "mMaxBannerAD"));
    }

    @Test
    public void deniedPermissionFinishesTheActivity() {
        MainActivity activity = GameRun.launch().get();

        // The result is delivered straight to the activity, with no dialog shown.
        activity.onRequestPermissionsResult(activity.getPermissionsRequestCode(),
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherRequestCodeGoesOnToTheSDKs() {
        MainActivity activity = GameRun.launch().get();
        final List<Integer> codes = new ArrayList<>();
        // Added after launch, so it joins the SDKs already registered and receives what SDKCenter
        // forwards.
        SDKCenter.addSDK(new ISDK() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity act) {
                codes.add(requestCode);
            }
        });

        // 7 is not the activity's own code, so the denial is not treated as the activity's
        // request.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // Exactly one call, showing the result was forwarded once.
        assertEquals(List.of(7), codes);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helperAsksOnlyForWhatIsNotGranted() {
        MainActivity activity = GameRun.launch().get();
        // Only CAMERA is granted, leaving RECORD_AUDIO to be asked for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<String> outcomes = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity, new PermissionInterface() {
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }

            public int getPermissionsRequestCode() {
                return 3;
            }

            public void requestPermissionsSuccess() {
                outcomes.add("success");
            }

            public void requestPermissionsFail() {
                outcomes.add("fail");
            }
        });

        helper.requestPermissions();

        // Only the missing permission goes into the request.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // No outcome is reported until the result comes back.
        assertTrue(outcomes.isEmpty());
        // Returns true because 3 is the helper's own code; every grant result is granted, so
        // success follows.
        assertTrue(helper.requestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(List.of("success"), outcomes);
    }
}

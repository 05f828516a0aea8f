/*
 * Verifies that SDKCenter forwards each Activity callback of MainActivity to every registered
 * ISDK, in the order the activity receives them. Two Recorders are added after launch, so the
 * launch's own create, start and resume are not in their lists. The test then drives the activity
 * through pause, stop, restart, resume, a new intent, a configuration change, a focus change,
 * activity and permission results, and a final pause, stop and destroy. Destroy also reaches the
 * analysis layer, after which OKDataGA drops events.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.base.GameRun;
import com.base.MainActivity;
import com.ok.unitycore.analysis.OKDataGA;
import com.ok.unitycore.analysis.OKDataGAType;
import com.ok.unitycore.core.OKSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** Records each callback that SDKCenter forwards to it. */
    static class Recorder extends ISDK {
        /**
         * Callback names in arrival order; a configuration change also records the new
         * orientation, so the assertion can check that the landscape value got through.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onStart(Activity activity) {
            calls.add("start");
        }

        @Override
        public void onRestart(Activity activity) {
            calls.add("restart");
        }

        @Override
        public void onStop(Activity activity) {
            calls.add("stop");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig, Activity activity) {
            calls.add("configurationChanged " + newConfig.orientation);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
            calls.add("windowFocusChanged");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
            calls.add("activityResult");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
            calls.add("requestPermissionsResult");
        }
    }

    @Test
    public void everyActivityCallbackReachesEverySDK() {
        ActivityController<MainActivity> controller = GameRun.launch();
        MainActivity activity = controller.get();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        SDKCenter.addSDK(first);
        SDKCenter.addSDK(second);

        // Restarting delivers onRestart followed by onStart, which is why the expected list has
        // restart before start.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance afterwards shows the activity was not recreated, so the change arrived
        // only as onConfigurationChanged.
        assertSame(activity, controller.get());
        controller.windowFocusChanged(true);
        // These are called straight on the activity; Recorder ignores the arguments, so a null
        // intent and empty arrays are enough.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.pause().stop().destroy();

        List<String> expected = List.of("pause", "stop", "restart", "start", "resume", "newIntent",
                "configurationChanged " + Configuration.ORIENTATION_LANDSCAPE, "windowFocusChanged",
                "activityResult", "requestPermissionsResult",
                "pause", "stop", "destroy");
        assertEquals(expected, first.calls);
        // The second list matching the first shows each callback is passed to every registered
        // SDK, not only the first one.
        assertEquals(expected, second.calls);

        // OKAnalysis.onDestroy cleared OKDataGA, which now drops events
        OKDataGA.getInstance().commit(OKDataGAType.Exit);
        assertTrue(GameRun.messages(OKSDK.TAG).contains("OKDataGA not initialised, Exit dropped"));
    }
}

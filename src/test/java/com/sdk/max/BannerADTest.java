/*
 * Exercises MaxAD's banner through show, hide, destroy and rebuild, starting from a request made
 * before AppLovin has initialised. Each request Bundle names the placement, the screen edge and
 * whether removal destroys the view. A removal that does not destroy only hides the view. A
 * destroying one detaches the view, and the next play builds a new MaxAdView at the requested
 * edge.
 */
package com.sdk.max;

import static com.base.GameRun.event;
import static com.ok.unitysdk.GameADSDK.ADEvent.LoadedSuccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.base.GameRun;
import com.base.MainActivity;
import com.ok.unitysdk.GameADSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerADTest {

    private static Bundle request(String dir, String destroy) {
        Bundle params = new Bundle();
        params.putString(GameADSDK.ParamVideoName, "Banner");
        params.putString(GameADSDK.ParamBannerDir, dir);
        params.putString(GameADSDK.ParamBannerDestroy, destroy);
        return params;
    }

    /**
     * A shown banner spans the screen width at the placement's aspect ratio: a 640 pixel wide
     * screen gives 640 / 6.4 = 100 pixels of height, and the int cast drops any fraction.
     */
    private static void assertShown(MaxAdView view, MainActivity activity, int rule) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, params.width);
        assertEquals((int) (width / (320f / 50f)), params.height);   // the placement's 320 by 50
        assertEquals(RelativeLayout.TRUE, params.getRules()[rule]);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void showHideDestroyAndBuildAgain() throws Exception {
        // asked for before AppLovin's initialisation has come back: queued
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        MaxAD maxAD = GameRun.maxAD();
        maxAD.playBannerAd(request("Top", "false"));
        // Idling runs the posted initialisation and then the queued load.
        ShadowLooper.idleMainLooper();

        MaxBannerAD banner = GameRun.field(maxAD, "mMaxBannerAD");
        MaxAdView view = GameRun.field(banner, "mADView");
        assertShown(view, activity, RelativeLayout.ALIGN_PARENT_TOP);
        assertEquals(List.of(event("Banner", LoadedSuccess, "null")), GameRun.messages("Game"));

        maxAD.removeBanner(request("Top", "false"));
        assertEquals(View.INVISIBLE, view.getVisibility());
        maxAD.playBannerAd(request("Top", "false"));
        // Playing after a hide shows the same view at once, without idling the looper.
        assertEquals(View.VISIBLE, view.getVisibility());

        maxAD.removeBanner(request("Top", "true"));
        assertNull(view.getParent());
        maxAD.playBannerAd(request("Bottom", "false"));
        ShadowLooper.idleMainLooper();
        MaxAdView rebuilt = GameRun.field(banner, "mADView");
        // A destroyed view is not reused; the bottom-aligned banner is a new MaxAdView.
        assertNotSame(view, rebuilt);
        assertShown(rebuilt, activity, RelativeLayout.ALIGN_PARENT_BOTTOM);

        // destroyed while its load is under way: the next play still loads a banner
        maxAD.removeBanner(request("Bottom", "true"));
        maxAD.playBannerAd(request("Top", "false"));
        // Destroying before the looper runs clears that view's listener, so its pending load
        // reports nothing.
        maxAD.removeBanner(request("Top", "true"));
        ShadowLog.clear();
        maxAD.playBannerAd(request("Top", "false"));
        ShadowLooper.idleMainLooper();
        // Only the play made after the log was cleared reports a load, and it does so exactly
        // once.
        assertEquals(List.of(event("Banner", LoadedSuccess, "null")), GameRun.messages("Game"));
    }
}

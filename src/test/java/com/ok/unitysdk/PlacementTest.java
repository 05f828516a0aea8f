/*
 * Checks that GameADSDK's ad placements are read from the config file loaded at launch and looked
 * up by both name and ad type, and that the static ad info map ignores null keys and null values.
 */
package com.ok.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.GameRun;
import com.base.MainActivity;
import com.ok.unitysdk.GameADSDK.ADType;
import com.ok.unitysdk.GameADSDK.BannerPlacementItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacementTest {

    @Test
    public void placementsComeFromTheConfigFile() {
        MainActivity activity = GameRun.launch().get();
        GameADSDK ads = GameRun.maxAD();

        assertEquals("rewarded-unit-1", ads.getPlacement("RewardVideo", ADType.Reward).placementId);
        assertEquals("interstitial-unit-1", ads.getPlacement("Interstitial", ADType.Interstitial).placementId);
        BannerPlacementItem banner = (BannerPlacementItem) ads.getPlacement("Banner", ADType.Banner);
        assertEquals("banner-unit-1", banner.placementId);
        // The ratio is the banner's width over its height: 320 / 50 = 6.4.
        assertEquals(6.4f, banner.getRatio(), 0.001f);
        // A known name asked for with the wrong type gives null, not the placement stored under
        // that name.
        assertNull(ads.getPlacement("RewardVideo", ADType.Interstitial));
        assertNull(ads.getPlacement("Banner", ADType.Splash));

        // a reload from a file that is not there drops the old placements
        ads.initConfig(activity, "missing.json");
        assertNull(ads.getPlacement("RewardVideo", ADType.Reward));
    }

    @Test
    public void adInfoKeepsItsValueAgainstNull() {
        GameADSDK.setOtherInfo(GameADSDK.ParamUserID, "player-1");
        GameADSDK.setOtherInfo(GameADSDK.ParamUserID, null);
        GameADSDK.setOtherInfo(null, "player-2");

        assertEquals("player-1", GameADSDK.getOtherInfo(GameADSDK.ParamUserID));
        // An unknown key reads as the empty string, not null.
        assertEquals("", GameADSDK.getOtherInfo("unknown"));
    }
}

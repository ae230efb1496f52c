/*
 * Drives the rewarded ad on a Robolectric fake main looper, where the SDK ad posts its load and
 * show results, so tests call idle before checking the ordered events a RecordingListener writes
 * down. Unit id, preload switch and the SDK load error live in static fields, so they are set in
 * setUp and cleared in tearDown to keep one test from leaking into the next.
 */
package com.transsion.gamead.impl.topon;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRewardedAdTest {
    private Activity activity;
    private final RecordingListener listener = new RecordingListener();

    /**
     * Preload is put back on because a test may have turned it off and AdConfig keeps it in a
     * static field.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInitializer.init(RuntimeEnvironment.getApplication(), false);
        AdUnitConfig.setRewardUnitId("reward-unit");
        AdConfig.setPreloadEnabled(true);
    }

    /**
     * loadError is static on the SDK ad, so leaving it set would make every later load in other
     * tests fail.
     */
    @After
    public void tearDown() {
        ATRewardVideoAd.loadError = null;
    }

    /**
     * Runs the main-looper tasks already due; delayed tasks such as retries stay queued until the
     * clock is advanced.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GameRewardedAd build() {
        return new GameRewardedAd.RewardedBuilder(activity).build();
    }

    @Test
    public void preloadLoadsOnceWhileInFlight() {
        GameRewardedAd ad = build();
        ad.load(listener);
        // A second load while the first is still posted must not give a second loaded event.
        ad.load(listener);
        idle();
        assertEquals(asList("loaded"), listener.events);
    }

    @Test
    public void failedLoadReportsSdkCodeAndRetriesBoundedTimes() {
        ATRewardVideoAd.loadError = new AdError("3001", "no fill");
        build().load(listener);
        idle();
        assertEquals(asList("failed 3001 no fill"), listener.events);
        // Ten minutes of fake time runs every delayed retry; four failures means the first load
        // plus three retries, and the SDK's text code "3001" arrives as the int 3001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(nCopies(4, "failed 3001 no fill"), listener.events);
    }

    @Test
    public void preloadOffAnswersAtOnceAndLoadsNothing() {
        AdConfig.setPreloadEnabled(false);
        build().load(listener);
        // With preload off, load answers loaded within the call, before any idle.
        assertEquals(asList("loaded"), listener.events);
        idle();
        // Idling adds nothing, so no SDK load was posted.
        assertEquals(asList("loaded"), listener.events);
    }

    @Test
    public void showingLoadedAdRewardsAndPreloadsNext() {
        GameRewardedAd ad = build();
        ad.load(listener);
        idle();
        ad.show(activity, listener);
        idle();
        // The trailing loaded is the next ad, loaded after close because preload is on.
        assertEquals(asList("loaded", "show", "reward", "close", "loaded"), listener.events);
        assertSame(GameRewardItem.DEFAULT_REWARD, listener.reward);
    }

    @Test
    public void preloadOffLoadsAtShowTimeAndShows() {
        AdConfig.setPreloadEnabled(false);
        GameRewardedAd ad = build();
        ad.load(listener);
        ad.show(activity, listener);
        idle();
        // The first loaded is the instant answer to load; the second comes from the load that show
        // starts before it shows.
        assertEquals(asList("loaded", "loaded", "show", "reward", "close"), listener.events);
    }

    @Test
    public void showWithNoReadyAdFailsAndStartsLoad() {
        GameRewardedAd ad = build();
        ad.show(listener);
        // The failure arrives within the call, before idle, with code -3.
        assertEquals(asList("showFailed -3 not ready"), listener.events);
        idle();
        ad.show(listener);
        idle();
        // The load started by the failed show gives no loaded entry here, yet it makes the second
        // show succeed.
        assertEquals(asList("showFailed -3 not ready", "show", "reward", "close"), listener.events);
    }

    @Test
    public void missingUnitIdFailsLoadAndIgnoresShow() {
        // A blank id is treated as not set.
        AdUnitConfig.setRewardUnitId(" ");
        GameRewardedAd ad = build();
        ad.load(listener);
        ad.show(activity, listener);
        idle();
        // Show adds no event of its own when the unit id is missing.
        assertEquals(asList("failed -1 TopOn Reward AD Unit Id is not Set!"), listener.events);
    }

    @Test
    public void loadAndShowAreTrackedWithUnitId() {
        GameRewardedAd ad = build();
        ad.load(listener);
        idle();
        ad.show(activity, listener);
        idle();
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAD_Tracker")) {
            // Each tracker line must end with the reward type and unit id; that suffix is cut off
            // so only event names are compared in order.
            assertTrue(item.msg, item.msg.endsWith(" ad_type=reward unit_id=reward-unit"));
            tracked.add(item.msg.substring(0, item.msg.indexOf(" ad_type=")));
        }
        // The final load_result is the preload after close; no click event appears because the SDK
        // ad's show never calls the click callback.
        assertEquals(asList("event=load_result success=true", "event=show_request",
                "event=show_result success=true", "event=reward", "event=close",
                "event=load_result success=true"), tracked);
    }
}

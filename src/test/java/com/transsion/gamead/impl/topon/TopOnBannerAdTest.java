/*
 * Checks, on a Robolectric activity, where the banner and its container go in the view tree, what
 * show and close do to them, the delayed reload and each failure path. The SDK banner view posts
 * loaded and then show on the main looper and reports a click on the view, so tests idle before
 * reading events. Unit id, reload delay and the SDK load error are static, so they are reset
 * around each test.
 */
package com.transsion.gamead.impl.topon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopOnBannerAdTest {
    private Activity activity;
    private final RecordingListener listener = new RecordingListener();
    /**
     * Full width and the height of its content, passed to every builder.
     */
    private final ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInitializer.init(RuntimeEnvironment.getApplication(), false);
        AdUnitConfig.setBannerUnitId("banner-unit");
        // A delay of 0 keeps the banner from loading again, so counts of loaded stay exact.
        AdConfig.setBannerReloadDelay(0);
    }

    @After
    public void tearDown() {
        // Static on the SDK view, so a leftover error would fail later tests' loads.
        ATBannerView.loadError = null;
    }

    /** Runs posted work, layout and pre-draw included. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private TopOnBannerAd build() {
        return new TopOnBannerAd.BannerBuilder(activity, params).build();
    }

    /**
     * Null until a shown banner has been added to the container.
     */
    private View bannerView() {
        return activity.findViewById(R.id.banner_ad);
    }

    @Test
    public void showAddsBannerToContainerOnTopOfContentOnceItHasWidth() {
        TopOnBannerAd ad = build();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        assertSame(content, container.getParent());
        // Building alone puts the container into the content view as its last child, so it draws
        // above the game's own views.
        assertSame(container, content.getChildAt(content.getChildCount() - 1));

        ad.show(activity, listener);
        // The banner is not added within show; it goes in only after the container has been laid
        // out.
        assertNull(bannerView());
        idle();
        View banner = bannerView();
        assertSame(container, banner.getParent());
        // Only loaded is recorded for the SDK's loaded and show callbacks.
        assertEquals(asList("loaded"), listener.events);

        banner.performClick();
        // A click on the banner reaches the game as onAdOpened.
        assertEquals(asList("loaded", "opened"), listener.events);

        build();
        // A second build reuses the container, so content still holds a single child.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void closeRemovesViewAndNextShowBuildsFreshOne() {
        TopOnBannerAd ad = build();
        ad.show(activity, listener);
        idle();
        View old = bannerView();
        ad.close();
        assertNull(bannerView());
        assertNull(old.getParent());
        old.performClick();
        // Close detaches the old view and cuts its listener, so clicking it records nothing.
        assertEquals(asList("loaded"), listener.events);

        ad.show(activity, listener);
        idle();
        assertNotNull(bannerView());
        // The next show makes a new view rather than reusing the closed one.
        assertNotSame(old, bannerView());
        assertEquals(asList("loaded", "loaded"), listener.events);
    }

    @Test
    public void closeBeforeFirstDrawThenShowShowsNewBanner() {
        TopOnBannerAd ad = build();
        ad.show(activity, listener);
        ad.close();
        ad.show(activity, listener);
        idle();
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        assertEquals(1, container.getChildCount());
        assertSame(bannerView(), container.getChildAt(0));
        // Closing before the first layout cancels that pending show, so only the second show adds
        // a banner and only one loaded arrives.
        assertEquals(asList("loaded"), listener.events);
    }

    @Test
    public void bannerLoadsOnceMoreAfterReloadDelayUnlessClosed() {
        AdConfig.setBannerReloadDelay(1000);
        TopOnBannerAd ad = build();
        ad.show(activity, listener);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With a 1000 ms delay, five seconds bring a single extra load, not one every second.
        assertEquals(asList("loaded", "loaded"), listener.events);

        ad.close();
        ad.show(activity, listener);
        idle();
        ad.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Closing after the second show drops its pending reload, so no fourth loaded arrives.
        assertEquals(asList("loaded", "loaded", "loaded"), listener.events);
    }

    @Test
    public void errorPathsReportFailure() {
        // Each case runs on its own ad, and the unit id is put back before the next build.
        AdUnitConfig.setBannerUnitId(null);
        build().show(activity, listener);
        AdUnitConfig.setBannerUnitId("banner-unit");
        new TopOnBannerAd.BannerBuilder(null, params).build().show(activity, listener);
        // The SDK view reads this when loadAd is called, so it applies only to loads from here on.
        ATBannerView.loadError = new AdError("2001", "no fill");
        build().show(activity, listener);
        idle();
        // The text code "2001" reaches the listener as the int 2001, while both setup failures use
        // -1.
        assertEquals(asList("failed -1 TopOn Banner AD Unit Id is not Set!",
                "failed -1 activity is null or destroyed", "failed 2001 no fill"), listener.events);
    }
}

/*
 * Shows a TopOn banner inside a container view of the host activity and forwards the banner's
 * events to a GameAdBannerListener and a BannerAdTracker. The builder finds or creates the
 * container, and the constructor stores an error code instead of a usable state when the placement
 * id, container or activity is missing. show() calls loadBanner, which replaces any old banner
 * view, creates a new ATBannerView and either calls setupAdView at once or waits for a
 * BannerPreDrawListener to report a measured width. setupState goes from 0 to 1 in loadBanner and
 * to 2 in setupAdView, and close() returns it to 0 so the next show can build a new view.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.BannerAdImpl;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BannerAdTracker;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.HashMap;
import java.util.Map;

public class TopOnBannerAd extends GameAd implements BannerAdImpl {
    /**
     * Read once at class initialisation; gates only the verbose logs.
     */
    static final boolean DEBUG = Log.isLoggable("GameBannerAd", Log.VERBOSE);
    ATBannerView bannerView;
    Activity activity;
    private  GameAdBannerListener bannerListener;
    private final BannerListener listener;
    private final ViewGroup container;
    /**
     * Null when the ad is usable; -2 for a missing placement id or -1 for a missing container or
     * unusable activity, fixed at construction.
     */
    private final Integer errorCode;
    private String errorMessage;
    /**
     * Turns SDK banner callbacks into tracker reports and GameAdBannerListener calls; show events
     * are only tracked and refresh failures only logged.
     */
    private static class BannerListener implements ATBannerListener {
        TopOnBannerAd owner;
        BannerAdTracker tracker;

        private BannerListener(TopOnBannerAd owner, BannerAdTracker tracker) {
            this.owner = owner;
            this.tracker = tracker;
        }

        @Override
        public void onBannerLoaded() {
            GameSDKUtils.LOG.d( "TopOn Banner AD onAdLoaded");
            AdLog.info("GAD_Banner","On banner load and show by top on.");
            tracker.loadResult(true).report();
            owner.onLoadSuccess();
        }


        @Override
        public void onBannerFailed(AdError adError) {
            AdLog.error("GAD_Banner","On banner failed to load by top on." +
                    " The error code = " + adError.getCode() +
                    ", the message = " + adError.getDesc());
            GameSDKUtils.LOG.d("TopOn Banner AD onAdFailedToLoad-> reason = " + adError.toString() );
            tracker.loadResult(false).report();
            owner.onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc(), "Banner load fail by top on.");
        }

        @Override
        public void onBannerClicked(ATAdInfo adInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdOpened");
            AdLog.info("GAD_Banner","On banner clicked by top on.");
            if (owner.bannerListener != null) {
                // A click reaches the game as onAdOpened.
                owner.bannerListener.onAdOpened();
            }
            tracker.click().report();
        }

        @Override
        public void onBannerShow(ATAdInfo adInfo) {
            tracker.showResult(true).report();
        }

        @Override
        public void onBannerClose(ATAdInfo adInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdClosed");
            AdLog.info("GAD_Banner","On banner close by top on.");
            tracker.close().report();
            if (owner.bannerListener != null) {
                owner.bannerListener.onAdClosed();
            }
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo adInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdImpression");
            AdLog.info("GAD_Banner","On banner auto refreshed by top on.");
            if (owner.bannerListener != null) {
                // Each auto-refresh reaches the game as onAdImpression, with no tracker report.
                owner.bannerListener.onAdImpression();
            }
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            AdLog.error("GAD_Banner","On banner refresh fail by top on." +
                    " The error code = " + adError.getCode() +
                    ", the message = " + adError.getDesc());
            GameSDKUtils.LOG.d("TopOn Banner onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
        }
    }

    @Override
    protected void reload() {
        // Reuses the listener saved by show(); loadBanner starts over only when setupState is 0,
        // so a retry while a view is set up does nothing.
        loadBanner((GameAdBannerListener) loadListener);
    }

    public static class BannerBuilder {
        private final ViewGroup container;
        private final Activity activity;

        public BannerBuilder(Activity activity, ViewGroup.LayoutParams params) {
            this.activity = activity;
            if (activity == null) {
                    container = null;
                    return;
            }
            // An existing view with the container id is reused, so builders on one activity share
            // one container; a new FrameLayout is made only when no such view exists and params
            // were given, and any other case leaves the container null, which the constructor
            // turns into error -1.
            View existedContainer = activity.findViewById(R.id.banner_ad_container);
            if (existedContainer instanceof ViewGroup) {
                AdLog.info("GAD_Banner","Get the created banner container by top on.");
                container = (ViewGroup) existedContainer;
            } else if (existedContainer == null && params != null ) {
                AdLog.info("GAD_Banner","Create banner ad container by top on.");
                container = createContainer(activity, params);
            } else {
                container = null;
            }
        }

        public TopOnBannerAd build() {
            return new TopOnBannerAd(this);
        }

    }

    /**
     * 0: no banner view; 1: view created and waiting for a width; 2: view added to the container
     * and loading.
     */
    private int setupState  = 0;

    /**
     * These initialisers run before the constructor body, so placeId and tracker are set even when
     * construction records an error.
     */
    private final String placeId = AdUnitConfig.getBannerUnitId();
    private BannerAdTracker tracker = new BannerAdTracker(placeId);
    private TopOnBannerAd(BannerBuilder builder) {
        super("GameBannerAd");
        ViewGroup group = builder.container;
        // This local shadows the activity field, which only show() assigns.
        Activity activity = builder.activity;
        Integer code = null;
        String message = "";
        if (placeId == null || placeId.trim().length() == 0) {
            code = -2;
            message = "no place id.";
        } else if (group == null || activity == null || activity.isDestroyed()) {
            code = -1;
            message = "activity is null or destroyed";
        }
        if (code != null) {
            listener = null;
            container = null;
            errorCode = code;
            errorMessage = message;
            return;
        }
        listener = new BannerListener(this,tracker);
        container = group;
        errorCode = null;
    }

    void setupAdView(final ATBannerView tpBannerView, ViewGroup container, int size) {
        // close() resets the state to 0 and drops the view. A pre-draw callback arriving after
        // close therefore does nothing, even when a later show has set the state to 1 again.
        if (setupState != 1 || tpBannerView != bannerView) {
            if (DEBUG) Log.v("GameBannerAd","TopOn setupAdView()-> adSetupState = "+ setupState +" ad may be has closed");
            AdLog.info("GAD_Banner","Banner may be has closed.");
            return;
        }
        Context context = AdInitializer.get().application;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        // Pixel width converted to dp and used only in the debug log; for example 1080 px at
        // density 2.75 gives 392.
        int formatSize = (int)(size / density);
        if (DEBUG) Log.v("GameBannerAd","TopOn setupAdView()-> size = "+size+" , formatSize = "+formatSize);

        // The banner fills the container's width and sizes its own height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tpBannerView.setLayoutParams(layoutParams);
        container.addView(tpBannerView);

        AdLog.info("GAD_Banner","Call show banner by top on.");
        tpBannerView.loadAd();
        // State 2 keeps loadBanner from building another view until close() resets it.
        setupState = 2;
        if (AdConfig.getBannerReloadDelay() > 0) {
            AdInitializer.get().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the delayed reload if the view was closed or replaced in the meantime.
                    if (bannerView != tpBannerView) return;
                    tpBannerView.loadAd();
                }
            }, AdConfig.getBannerReloadDelay());
        }
    }

    /*
    * Close and destroy the current ad view.
    * */
    @Override
    public void close() {
        AdLog.info("GAD_Banner","Call to closed banner ad by top on.");
        // Nothing to undo for an ad that failed construction or has no current view.
        if (this.errorCode != null) return;
        final ATBannerView oldAd = this.bannerView;
        if (oldAd == null) return;
        // Resetting the state and dropping bannerView first makes any pending pre-draw setup or
        // delayed reload for this view do nothing.
        setupState = 0;
        bannerView = null;
        container.removeView(oldAd);
        // Clearing the id keeps findViewById(R.id.banner_ad) in loadBanner from matching the
        // destroyed view.
        oldAd.setId(0);
        oldAd.setBannerAdListener(null);
        oldAd.destroy();
    }

    private void loadBanner(final GameAdBannerListener bannerListener) {

        boolean isPendingSetAdView;
        // An ad with a construction error reports it to the listener on every call and never
        // builds a view.
        if (this.errorCode != null) {
            if (bannerListener != null) {
                bannerListener.onAdFailedToLoad(this.errorCode, this.errorMessage);
            }
            isPendingSetAdView = false;
        } else isPendingSetAdView = setupState == 0;
        if (!isPendingSetAdView) return;

        GameSDKUtils.LOG.d( "TopOn Banner AD begin show");
        AdLog.info("GAD_Banner","Config banner view by top on.");
        setupState  = 1;

        // clean old ad view first.
        final ViewGroup container = this.container;
        // Removes a banner view left in the container, such as one another TopOnBannerAd added to
        // a shared container, before adding a new one.
        final View oldView = container.findViewById(R.id.banner_ad);
        if (oldView instanceof ATBannerView) {
            AdLog.info("GAD_Banner","Clean old ad view by top on.");
            ATBannerView oldAd = (ATBannerView) oldView;
            container.removeView(oldAd);
            oldAd.setId(0);
            oldAd.setBannerAdListener(null);
            oldAd.destroy();
        }
        // create ad view
        if (this.activity == null) {
            Context context = AdInitializer.get().application;
            // Falls back to the application context when show() was given a null activity.
            bannerView = new ATBannerView(context);
        } else {
            bannerView = new ATBannerView(this.activity);
        }
        // The fixed id lets a later loadBanner find and remove this view.
        bannerView.setId(R.id.banner_ad);
        bannerView.setPlacementId(this.placeId);

        bannerView.setBannerAdListener(this.listener);

        Map<String,Object> localExtra = new HashMap<>();
        localExtra.put("adaptive_type", 0);
        localExtra.put("adaptive_orientation", 0);

        bannerView.setLocalExtra(localExtra);

        if(DEBUG) Log.v("GameBannerAd","TopOn createAdView()-> adUnitId = "+this.placeId);
        AdLog.info("GAD_Banner","Create ad view , the ad unit id = " + this.placeId);
        final ATBannerView tpBannerView = bannerView;
        final int size = container.getMeasuredWidth();
        // A container not yet laid out measures 0; setup then waits for a pre-draw pass with a
        // positive width, while state 1 stops another show from queuing a second view.
        if (size <= 0) {
            container.getViewTreeObserver().addOnPreDrawListener(
                    new BannerPreDrawListener(this, container, tpBannerView)
            );
        } else {
            setupAdView(tpBannerView, container, size);
        }
    }

    @Override
    public void show(Activity activity, final GameAdBannerListener bannerListener) {
        AdLog.info("GAD_Banner","Try to show banner by top on.");
        this.bannerListener = bannerListener;
        this.loadListener = bannerListener;
        this.activity = activity;
        // This check runs before loadBanner, so an ad without a placement id reports -1 here
        // rather than the -2 stored by the constructor.
        if (this.placeId == null || this.placeId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Banner AD Unit Id is not Set!");
            this.loadListener.onAdFailedToLoad(-1, "TopOn Banner AD Unit Id is not Set!");
            AdLog.error("GAD_Banner","TopOn Banner AD Unit Id is not Set!");
            return;
        }
        // Each show with a placement id is counted, even when loadBanner ignores it because a view
        // is already set up.
        this.tracker.showRequest().report();
        loadBanner(bannerListener);
    }

    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams params) {
        // The id lets later builders on the same activity find this container instead of creating
        // another.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, params);
        return container;
    }

}

/*
 * Wraps a TopOn rewarded video ad behind RewardedAdImpl, fetching it at load() time when
 * preloading is enabled and otherwise only when a show finds no ready ad. load() and show() lead
 * into loadAdIfIdle and loadRewardAd, which create a fresh ATRewardVideoAd with a listener that
 * reports load, show, click, reward and close events to the tracker and to the caller's listeners.
 * A show that arrives before an ad is ready sets showPending, and the load callback serves it only
 * if the load finishes within three seconds of showRequestTime. Shows go through showOnMainThread,
 * so the SDK show call runs on the main thread.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.RewardedAdImpl;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.RewardAdTracker;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameRewardedAd extends GameAd implements RewardedAdImpl {
    /**
     * True when the initializer enables debugging or the GameRewardedAd tag is loggable at
     * VERBOSE; read once when the class is initialised.
     */
    static final boolean DEBUG = AdInitializer.get().debugEnabled || Log.isLoggable("GameRewardedAd", Log.VERBOSE);
    private String adUnitId;
    private ATRewardVideoAd rewardVideoAd;
    private GameAdRewardShowListener rewardListener;
    Activity activity;

    /**
     * Created only when a non-blank reward unit id exists; show() returns before touching it when
     * adUnitId is empty, and callbacks only exist after a load that passed the same check.
     */
    private RewardAdTracker tracker;


    /**
     * Volatile so writes from the show paths are visible to the ad callbacks, which log the thread
     * they run on.
     */
    private volatile boolean showPending;



    public static class RewardedBuilder {
        private final Activity activity;

        public RewardedBuilder(Activity activity) {
            this.activity = activity;
        }

        public GameRewardedAd build() {
            return new GameRewardedAd(this);
        }
    }

    /**
     * With a missing or destroyed activity, adUnitId and tracker stay null, so load() reports the
     * unit id as unset and show() returns at once.
     */
    private GameRewardedAd(RewardedBuilder builder) {
        super("GameRewardedAd");
        activity = builder.activity;
        if (activity == null || activity.isDestroyed()) {
            rewardVideoAd = null;
            return;
        }

        String rewardUnitId = AdUnitConfig.getRewardUnitId();
        if(!(rewardUnitId == null || rewardUnitId.trim().length() == 0)) {
            adUnitId = rewardUnitId;
            tracker = new RewardAdTracker(rewardUnitId);
        }
    }

    @Override
    protected void reload() {
        // Reloads with the listener saved by the most recent load() call.
        loadRewardAd(loadListener);
    }

    @Override
    public void load(final GameAdLoadListener loadListener) {
        AdLog.info("GAD_Reward", "Trt to load Reward AD by top on.");
        this.loadListener = loadListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Reward AD Unit Id is not Set!");
            AdLog.info("GAD_Reward", "Top on reward ad unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "TopOn Reward AD Unit Id is not Set!");
            return;
        }
        // With preloading the ad is fetched now; otherwise the caller is told the ad loaded at
        // once and the real request waits until show() finds no ready ad.
        if (AdConfig.isPreloadEnabled()) {
            loadAdIfIdle(loadListener);
            return;
        }
        GameSDKUtils.LOG.i( "4510: Reward AD: delay load.");
        loadListener.onAdLoaded();
    }

    private void loadAdIfIdle(GameAdLoadListener loadAdListener) {
        // Returns without a new request while isLoading() reports a load in progress, so a second
        // caller relies on the running load's callbacks.
        if (isLoading()) {
            AdLog.warn("GAD_Reward","Load reward ad is working by top on.");
            return;
        }
        loadRewardAd(loadAdListener);
    }


    /**
     * The parameter shadows the loadListener field: the close callback below reloads with this
     * parameter, which is null when the load was started by a deferred show.
     */
    private void loadRewardAd(final GameAdLoadListener loadListener) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK","TopOn reward ad unit id is null");
            AdLog.info("GAD_Reward","Top on reward unit id is not set!");
            return;
        }

        // Both the loaded and the failed callback call onLoadFinish, closing what this starts.
        onLoadStart();

        ATRewardVideoListener rewardedAdCallback = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AdLog.info("GAD_Reward","On reward ad video loaded successful by top on.");
                GameSDKUtils.LOG.d( "Reward AD onAdLoaded. "
                        + " thread = " + Thread.currentThread().getName()
                        + " , user want show = " + showPending );
                // Example: a deferred show at t=0 and a load at t=2500 gives elapsed 2500, so the
                // ad is shown now; a load at t=3500 leaves showPending set and the ad waits for
                // the next show call.
                long elapsed = System.currentTimeMillis() - GameRewardedAd.this.showRequestTime;
                // A waiting show request is served only if the load finished soon after it.
                if (showPending && elapsed < 3000) {
                    GameSDKUtils.LOG.d("4510: Reward AD onAdLoaded. load time is " + elapsed);
                    showPending = false;
                    // The show runs before onLoadFinish and onLoadSuccess, using the listener
                    // saved by the show call.
                    showOnMainThread(true, rewardListener);
                }
                tracker.loadResult(true).report();
                onLoadFinish();
                onLoadSuccess();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                AdLog.info("GAD_Reward","On reward ad video failed by top on." +
                        " The error code = " + adError.getCode() +
                        ", the error message = " +adError.getDesc());
                GameSDKUtils.LOG.d( "TopOn Reward AD onAdFailedToLoad. reason = " + adError.toString());
                // A failed load drops any waiting show request, so a later successful load will
                // not display the ad by itself.
                showPending = false;
                onLoadFinish();
                tracker.loadResult(false).report();
                onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc(), "Top on rewarded error." );
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On reward ad video plat start by top on.");
                if (rewardListener != null) {
                    rewardListener.onShow();
                }
                GameSDKUtils.LOG.d( "TopOn Reward AD onShow.");
                tracker.showResult(true).report();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On reward ad video plat end by top on.");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On reward ad video play fail by top on." +
                        " The error code = " + adError.getCode() +
                        ",the error message = "+adError.getDesc());
                Log.e("GameRewardedAd","onRewardedVideoAdPlayFailed:"+adError.getFullErrorInfo());
                if (rewardListener != null) {
                    rewardListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                tracker.showResult(false).report();
                GameSDKUtils.LOG.d( "TopOn Reward AD onShowFailed. code = "
                + adError.getCode() + " message = " + adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On reward ad video closed by top on.");
                // The shown ad is discarded; without preloading the next show() finds no ad and
                // starts a deferred load.
                rewardVideoAd = null;
                tracker.close().report();

                // With preloading, the next ad is requested before the caller's onClose runs.
                if (AdConfig.isPreloadEnabled()) {
                    loadAdIfIdle(loadListener);
                }
                if (rewardListener != null) {
                    rewardListener.onClose();
                }
                GameSDKUtils.LOG.d( "TopOn Reward AD onClose.");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On reward ad video clicked by top on.");
                tracker.click().report();
                if (rewardListener != null) {
                    rewardListener.onClick();
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                AdLog.info("GAD_Reward","On earned reward by top on.");
                if(DEBUG) Log.v("GameRewardedAd","onUserEarnedReward()-> ");
                if (rewardListener != null) {
                    // The SDK's reward info is only logged; every reward reaches the caller as
                    // GameRewardItem.DEFAULT_REWARD.
                    rewardListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                }
                tracker.reward().report();
                GameSDKUtils.LOG.d( "TopOn Reward AD onUserEarnedReward. info = "+adInfo.toString());
            }
        };

        AdLog.info("GAD_Reward","Call load reward ad by top on , the ad unit = " + adUnitId);
        // Each load creates a new ad object that replaces any earlier one in rewardVideoAd.
        rewardVideoAd = new ATRewardVideoAd(activity,adUnitId);
        rewardVideoAd.setAdListener(rewardedAdCallback);
        rewardVideoAd.load();
        GameSDKUtils.LOG.d( "TopOn Reward AD begin load.");
    }

    @Override
    public void show(Activity activity, final GameAdRewardShowListener showListener) {
        AdLog.info("GAD_Reward","Try to show reward ad by top on.");
        // The activity given here replaces the builder's and is the one the ad is shown in.
        this.activity = activity;
        if(TextUtils.isEmpty(adUnitId)) {
            AdLog.error("GAD_Reward","Show reward ad error due to ad unit is not set.");
            return;
        }
        tracker.showRequest().report();
        this.rewardListener = showListener;
        // With preloading on, an unready ad is not deferred: showRewardAd then reports not ready
        // and starts a reload.
        if (!AdConfig.isPreloadEnabled() && (rewardVideoAd == null || !rewardVideoAd.isAdReady())) {
            GameSDKUtils.LOG.i( "4510: Reward AD: delay load begin.");
            this.showPending = true;
            this.showRequestTime = System.currentTimeMillis();
            loadAdIfIdle(null);
            onDelayedShow(activity);
            return;
        }
        showOnMainThread(true, showListener);
    }

    /**
     * ORing in showPending keeps an already waiting request waiting if the ad is still not ready.
     */
    private void showRewardAd(boolean highPriority, GameAdRewardShowListener showListener) {
        GameSDKUtils.LOG.d( "TopOn Reward AD begin show");
        AdLog.info("GAD_Reward","Prepare to show reward ad by top on.");
        highPriority = showPending | highPriority;
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            // activity is null here only after show(Activity, ...) was called with null, since a
            // null builder activity leaves no unit id to load with.
            if (activity != null) {
                showPending = false;
                AdLog.info("GAD_Reward","Call show reward ad by top on ,the ad unit = " + adUnitId);
                rewardVideoAd.show(activity);
            } else {
                if(showListener != null) {
                    showListener.onShowFailed(-1, "activity is null or destroyed");
                    AdLog.info("GAD_Reward","Show reward ad fail, the message = activity is null or destroyed");
                }
                GameSDKUtils.LOG.d( "TopOn Reward AD onShowFailed. code = -1 message = "
                        + "activity is null or destroyed");
            }
        } else {
            // showRequestTime is not updated here, so a request kept pending is served only if a
            // load finishes within 3000 ms of the time last recorded; the -3 failure is still
            // reported now.
            showPending = highPriority;
            Integer code = -3;
            String message = "not ready";
            if(showListener != null) {
                showListener.onShowFailed(code, message);
            }
            GameSDKUtils.LOG.d( "TopOn Reward AD onShowFailed. code = "
                    + code + " message = " + message);
            AdLog.error("GAD_Reward","TopOn Reward AD onShowFailed. code = "
                    + code + " message = " + message);

            AdLog.info("GAD_Reward","Try to reload reward ad by top on.");
            // Reloads with the listener saved by load(), after prepareReload has run.
            prepareReload();
            loadAdIfIdle(loadListener);
        }
    }

    @Override
    public void show(GameAdRewardShowListener showListener) {
        this.rewardListener = showListener;
        // A show without an activity is low priority: if the ad is not ready, the request stays
        // pending only if one was already pending.
        showOnMainThread(false, showListener);
    }

    private void showOnMainThread(final boolean highPriority, final GameAdRewardShowListener showListener) {
        // Runs inline on the main looper's thread; otherwise the show is posted to the main
        // handler and runs after work already queued there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showRewardAd(highPriority, showListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(highPriority, showListener);
                }
            });
        }
    }



}

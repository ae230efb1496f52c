package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdLog;

/**
 * The load state both ads share: whether a load is in flight, telling the load listener, and a
 * bounded run of delayed retries after failures.
 */
public abstract class GameAd {
    static final long RELOAD_DELAY_MILLIS = 5000;
    static final int MAX_RELOADS = 3;

    private final String tag;
    protected GameAdLoadListener loadListener;
    protected long showRequestTime;
    private boolean loading;
    private int reloadCount;
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    protected GameAd(String tag) {
        this.tag = tag;
    }

    protected abstract void reload();

    protected void onLoadStart() {
        loading = true;
    }

    protected void onLoadFinish() {
        loading = false;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected void onLoadSuccess() {
        reloadCount = 0;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    /** Tells the listener, then retries after a delay, at most MAX_RELOADS times in a row. */
    protected void onLoadFailed(int code, String message, String reason) {
        AdLog.warn(tag, reason + " code = " + code + ", message = " + message);
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(code, message);
        }
        if (reloadCount < MAX_RELOADS) {
            reloadCount++;
            AdInitializer.get().mainHandler.postDelayed(reloadTask, RELOAD_DELAY_MILLIS);
        }
    }

    /** The caller reloads at once: a posted retry is dropped and the count starts afresh. */
    protected void prepareReload() {
        AdInitializer.get().mainHandler.removeCallbacks(reloadTask);
        reloadCount = 0;
    }

    protected void onDelayedShow(Activity activity) {
        AdLog.info(tag, "Show waits for the load, activity = " + activity);
    }
}

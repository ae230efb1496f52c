// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here). A load fills at once
// unless loadError is set; results are posted on the main looper, never called back in the call.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** When set (by a test), every load fails with this error. */
    public static AdError loadError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdError error = loadError;
        handler.post(() -> {
            ready = error == null;
            if (listener == null) return;
            if (ready) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        final boolean wasReady = ready;
        ready = false;
        handler.post(() -> {
            if (listener == null) return;
            ATAdInfo info = new ATAdInfo();
            if (!wasReady) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready"), info);
                return;
            }
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}

// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): an empty view whose
// load fills unless loadError is set. Results are posted on the main looper; a click on the view
// reports clicked.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    /** When set (by a test), every load fails with this error. */
    public static AdError loadError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) listener.onBannerClicked(new ATAdInfo());
        });
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void loadAd() {
        final AdError error = loadError;
        handler.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            listener.onBannerLoaded();
            // The listener may have been dropped by the loaded callback.
            if (listener != null) listener.onBannerShow(new ATAdInfo());
        });
    }

    public void destroy() {
        listener = null;
    }
}

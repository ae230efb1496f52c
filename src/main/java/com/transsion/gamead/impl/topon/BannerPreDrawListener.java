/*
 * Waits for view-tree pre-draw passes until the container reports a positive measured width, then
 * unregisters itself and passes that width to the owning banner's setupAdView.
 */
package com.transsion.gamead.impl.topon;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerView;
import com.transsion.gamead.proguard.AdLog;

/**
 * Delays banner setup until the container has a measured width, because setupAdView needs that
 * width.
 */
class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TopOnBannerAd owner;
    final ViewGroup container;
    final ATBannerView bannerView;
    BannerPreDrawListener(TopOnBannerAd owner, ViewGroup container, ATBannerView adView) {
        this.owner = owner;
        this.container = container;
        this.bannerView = adView;
    }

    @Override
    public boolean onPreDraw() {
        int size = container.getMeasuredWidth();
        AdLog.info("GAD_Banner", "Get the windows width = " + size);
        if (size > 0) {
            container.getViewTreeObserver().removeOnPreDrawListener(this);
            owner.setupAdView(bannerView, container, size);
        }
        // Returning true lets the frame draw; a zero width leaves the listener registered for the
        // next pass.
        return true;
    }
}

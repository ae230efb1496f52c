/*
 * What a banner ad offers callers: show in an activity, and close.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdBannerListener;

public interface BannerAdImpl {
    void show(Activity activity, GameAdBannerListener bannerListener);

    void close();
}

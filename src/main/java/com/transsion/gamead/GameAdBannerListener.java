/*
 * Callbacks a banner ad gives: load results, then opened, closed and impression.
 */
package com.transsion.gamead;

public interface GameAdBannerListener extends GameAdLoadListener {
    void onAdOpened();

    void onAdClosed();

    void onAdImpression();
}

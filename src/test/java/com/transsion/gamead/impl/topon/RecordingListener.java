/*
 * One listener object serves both ad types, so banner and rewarded tests hand the same kind of
 * recorder to either. Each callback becomes a short string with its arguments, for example
 * onAdFailedToLoad(3001, "no fill") gives "failed 3001 no fill", and tests compare the whole list
 * at once.
 */
package com.transsion.gamead.impl.topon;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;

import java.util.ArrayList;
import java.util.List;

/** Writes down each callback an ad gives, in order. */
class RecordingListener implements GameAdBannerListener, GameAdRewardShowListener {
    final List<String> events = new ArrayList<>();
    /**
     * The last reward item handed over, null until a reward arrives.
     */
    GameRewardItem reward;

    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdFailedToLoad(int code, String message) { events.add("failed " + code + " " + message); }
    @Override public void onAdOpened() { events.add("opened"); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdImpression() { events.add("impression"); }
    @Override public void onShow() { events.add("show"); }
    @Override public void onShowFailed(int code, String message) { events.add("showFailed " + code + " " + message); }
    @Override public void onClose() { events.add("close"); }
    @Override public void onClick() { events.add("click"); }
    @Override public void onUserEarnedReward(GameRewardItem item) { reward = item; events.add("reward"); }
}

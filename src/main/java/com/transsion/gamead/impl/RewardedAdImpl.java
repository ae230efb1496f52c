/*
 * A rewarded ad's calls: load reports to a load listener, and show, with or without an activity,
 * reports to a show listener.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public interface RewardedAdImpl {
    void load(GameAdLoadListener loadListener);

    void show(Activity activity, GameAdRewardShowListener showListener);

    void show(GameAdRewardShowListener showListener);
}

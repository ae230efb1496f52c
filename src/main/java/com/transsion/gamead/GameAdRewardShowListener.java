/*
 * Callbacks through one showing of a rewarded ad, from show or failure to reward and close.
 */
package com.transsion.gamead;

public interface GameAdRewardShowListener {
    void onShow();

    void onShowFailed(int code, String message);

    void onClose();

    void onClick();

    void onUserEarnedReward(GameRewardItem item);
}

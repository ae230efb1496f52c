package com.transsion.gamead;

/** The reward a user earns by watching a rewarded ad. */
public final class GameRewardItem {
    public static final GameRewardItem DEFAULT_REWARD = new GameRewardItem();

    private GameRewardItem() {
    }
}

package com.transsion.gamead;

/** The ad unit ids that the game sets before building its ads. */
public final class AdUnitConfig {
    private static String rewardUnitId;
    private static String bannerUnitId;

    private AdUnitConfig() {
    }

    public static String getRewardUnitId() {
        return rewardUnitId;
    }

    public static void setRewardUnitId(String unitId) {
        rewardUnitId = unitId;
    }

    public static String getBannerUnitId() {
        return bannerUnitId;
    }

    public static void setBannerUnitId(String unitId) {
        bannerUnitId = unitId;
    }
}

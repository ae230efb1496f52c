package com.transsion.gamead.adconfig;

/** Switches a game sets for all ads. */
public final class AdConfig {
    private static boolean preloadEnabled = true;
    private static long bannerReloadDelay;

    private AdConfig() {
    }

    /** On unless the game turns it off. */
    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    /** Milliseconds before a shown banner loads once more; 0 means never. */
    public static long getBannerReloadDelay() {
        return bannerReloadDelay;
    }

    public static void setBannerReloadDelay(long delayMillis) {
        bannerReloadDelay = delayMillis;
    }
}

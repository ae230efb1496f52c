/*
 * A tracker whose events carry the ad type banner.
 */
package com.transsion.gamead.proguard;

public class BannerAdTracker extends AdTracker {
    public BannerAdTracker(String unitId) {
        super("banner", unitId);
    }
}

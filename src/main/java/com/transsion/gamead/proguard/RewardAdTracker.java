/*
 * A tracker whose events carry the ad type reward, plus a reward event.
 */
package com.transsion.gamead.proguard;

public class RewardAdTracker extends AdTracker {
    public RewardAdTracker(String unitId) {
        super("reward", unitId);
    }

    public Event reward() {
        return new Event("reward");
    }
}

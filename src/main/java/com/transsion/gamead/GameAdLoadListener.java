/*
 * Callbacks for the result of an ad load, with a code and message on failure.
 */
package com.transsion.gamead;

public interface GameAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(int code, String message);
}

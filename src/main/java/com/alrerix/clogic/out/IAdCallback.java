/*
 * Receives reward-ad events. Each method gets the placement id the event concerns, and onAdFailed
 * also gets the error text.
 */
package com.alrerix.clogic.out;

/**
 * Reward ad events, implemented by the game.
 */
public interface IAdCallback {

    void onAdLoaded(String placementId);

    void onAdFailed(String placementId, String fullErrorInfo);

    void onAdPlayStart(String placementId);

    void onAdPlayEnd(String placementId);

    void onAdClosed(String placementId);

    void onAdClicked(String placementId);

    void onAdReward(String placementId);
}

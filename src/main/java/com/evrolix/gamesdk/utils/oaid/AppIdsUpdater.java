/*
 * Callback that receives the OAID once AwOaidHelper has read it; an absent OAID arrives as an
 * empty string.
 */
package com.evrolix.gamesdk.utils.oaid;

public interface AppIdsUpdater {
    void onIdsAvalid(String oaid);
}

/*
 * Contract for a reward-video plugin. SdkDispatcher calls init with the app id and key from
 * meta-data, then playAd for each placement. Events go to the IAdCallback that was set.
 */
package com.alrerix.core.ad;

import android.app.Activity;
import android.content.Context;

import com.alrerix.clogic.out.IAdCallback;

/**
 * A reward-video platform plugin.
 */
public interface AdPlatform {

    void init(Context context, String appId, String appKey);

    void playAd(Activity activity, String placementId);

    void setAdCallback(IAdCallback callback);
}

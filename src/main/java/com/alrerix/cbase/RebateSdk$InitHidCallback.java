package com.alrerix.cbase;

import android.app.Activity;

import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.rebate2.InitRequest;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;

/**
 * Continuation of rebateInit when no hid was given. flag carries the caller's dialog choice over
 * to the InitRequest, because the hid lookup itself runs without a dialog.
 */
public class RebateSdk$InitHidCallback implements SWCallback<String> {
    public final Activity activity;
    public final String hostId;
    public final String userId;
    public final SWCallback listener;
    public final boolean flag;
    public final RebateSdk sdk;

    public RebateSdk$InitHidCallback(final RebateSdk sdk, final Activity act, final String hid, final String userId, final SWCallback listener, final boolean flag) {
        this.sdk = sdk;
        this.activity =  act;
        this.hostId = hid;
        this.userId = userId;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void onSuccess(String hid) {
        // Saved as currentHid so that later calls with an empty hid reuse it. An empty hid
        // returned by the lookup is stored and sent unchanged.
        sdk.currentHid = hid;
        SessionManager.getInstance().setHid(hid);
        ActionEventReporter.send(new InitRequest(activity, sdk.currentHid, userId), new RebateSdk$InitHidCallback$InitCallback(this), flag);
    }

    @Override
    public void onFail(SWError error) {
        if (listener != null) {
            listener.onFail(error);
        }
    }
}

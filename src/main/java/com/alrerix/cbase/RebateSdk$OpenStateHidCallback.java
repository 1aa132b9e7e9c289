package com.alrerix.cbase;

import android.app.Activity;

import com.alrerix.core.net.ActionEventReporter;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.package_.rebate2.StatusRequest;
import com.alrerix.sdk.callback.SWCallback;
import com.alrerix.sdk.entity.SWError;

/**
 * Continuation of rebateOpenState when no hid was given. It stores the looked-up hid and then
 * queries the open state without a dialog.
 */
public class RebateSdk$OpenStateHidCallback implements SWCallback<String> {

    public final Activity activity;
    public final String userId;
    public final SWCallback listener;
    public final RebateSdk sdk;

    public RebateSdk$OpenStateHidCallback(final RebateSdk sdk, final Activity act, final String userId, final SWCallback listener) {
        this.sdk = sdk;
        this.activity = act;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String hid) {
        // Stored before sending, so this request and later empty-hid calls use the same value. An
        // empty hid from the lookup is stored and sent unchanged.
        sdk.currentHid = hid;
        SessionManager.getInstance().setHid(hid);
        ActionEventReporter.send(new StatusRequest(activity, sdk.currentHid, userId), new RebateSdk$OpenStateHidCallback$OpenStateCallback(this), false);
    }

    @Override
    public void onFail(SWError error) {
        if (listener != null) {
            listener.onFail(error);
        }
    }
}

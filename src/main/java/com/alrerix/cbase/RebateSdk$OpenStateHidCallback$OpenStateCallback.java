package com.alrerix.cbase;

import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the StatusRequest sent after a hid lookup, with the same rules as the direct path in
 * rebateOpenState: "1" gives true, a missing or other value gives false, and bad JSON gives
 * onSuccess(false).
 */
public class RebateSdk$OpenStateHidCallback$OpenStateCallback implements ICallback<String> {

    public final RebateSdk$OpenStateHidCallback this$1;

    public RebateSdk$OpenStateHidCallback$OpenStateCallback(RebateSdk$OpenStateHidCallback this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPositive(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String openStateStatus = object.optString("holidayStatus", "0");
            boolean status = "1".equals(openStateStatus);
            if (this$1.listener != null) {
                this$1.listener.onSuccess(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this$1.listener != null) {
                this$1.listener.onSuccess(false);
            }
        }
    }

    @Override
    public void onNegative(Bundle errorBundle) {
        if (this$1.listener != null) {
            // Server failures are mapped through the owning sdk's getError, so codes match the
            // direct path.
            this$1.listener.onFail(this$1.sdk.getError(errorBundle));
        }
    }
}

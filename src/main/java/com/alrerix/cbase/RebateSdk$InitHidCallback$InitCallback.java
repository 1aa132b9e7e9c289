package com.alrerix.cbase;

import android.os.Bundle;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.clogic.out.v6.RebateInit;
import com.alrerix.core.net.ActionEventReporter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the InitRequest sent after a hid lookup, the same way as the direct path in rebateInit.
 * rebateTypes is a nested JSON string parsed in a second pass, and any parse failure reports -1000
 * through getError(null).
 */
public class RebateSdk$InitHidCallback$InitCallback implements ICallback<String> {

    public final RebateSdk$InitHidCallback this$1;

    public RebateSdk$InitHidCallback$InitCallback(RebateSdk$InitHidCallback this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onPositive(String data) {
        try {
            RebateInit  init = ActionEventReporter.gson.fromJson(data, RebateInit.class);
            // The named token subclass stands in for the anonymous TypeToken used in rebateInit;
            // both give the same list type.
            Type type = new RebateSdk$InitHidCallback$InitCallback$RebateTypeListToken(this).getType();
            List<RebateInit.RebateType> rebateListAll = ActionEventReporter.gson.fromJson(init.getRebateTypes(),type);
            init.setRebateTypeList(rebateListAll);
            if (this$1.listener != null) {
                this$1.listener.onSuccess(init);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this$1.listener != null) {
                this$1.listener.onFail(this$1.sdk.getError(null));
            }
        }
    }

    @Override
    public void onNegative(Bundle errorBundle) {
        if (this$1.listener != null) {
            this$1.listener.onFail(this$1.sdk.getError(errorBundle));
        }
    }
}

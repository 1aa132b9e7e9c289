package com.alrerix.cbase;

import com.google.gson.reflect.TypeToken;
import com.alrerix.clogic.out.v6.RebateInit;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<RebateInit.RebateType> element type available at runtime
 * for Gson.
 */
public class RebateSdk$InitHidCallback$InitCallback$RebateTypeListToken extends TypeToken<List<RebateInit.RebateType>> {

    public RebateSdk$InitHidCallback$InitCallback$RebateTypeListToken(RebateSdk$InitHidCallback$InitCallback this$1) {
    }

}

/*
 * Subclassing TypeToken with a concrete argument lets Gson read List<ReportDelay> from the generic
 * superclass.
 */
package com.alrerix.package_.payproduct;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ReportDelayListToken extends TypeToken<List<ReportDelay>> {

    public ReportDelayListToken(ProductResponse response) {
    }
}

/*
 * Requests the advertising parameters from the server. It reuses the base request's parameters
 * unchanged and only supplies its own query path.
 */
package com.alrerix.core.advert;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class AdvParamsRequest extends RequestBase {

    public AdvParamsRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildParams() {
        return super.buildParams();
    }

    @Override
    public String getPath() {
        return getBaseUrl().concat("ct=info&ac=advParams");
    }
}

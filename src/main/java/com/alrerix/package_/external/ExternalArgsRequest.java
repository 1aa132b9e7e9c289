/*
 * Fetches external arguments from the info controller's externalArgs action, using only the
 * inherited base parameters.
 */
package com.alrerix.package_.external;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExternalArgsRequest extends RequestBase {
    public ExternalArgsRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // getBaseUrl supplies everything before the ct and ac pair.
        return getBaseUrl().concat("ct=info&ac=externalArgs");
    }
}

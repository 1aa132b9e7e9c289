/*
 * Builds the request for rich notice content, sending only the base class parameters to the info
 * controller's richnotice action.
 */
package com.alrerix.package_.notice;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RichNoticeRequest extends RequestBase {

    public RichNoticeRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildParams() {
        return super.buildParams();
    }

    @Override
    public String buildUrl() {
        // No separator is added here, so the query fragment joins whatever getBaseUrl returns
        // exactly as that string ends.
        return getBaseUrl().concat("ct=info&ac=richnotice");
    }
}

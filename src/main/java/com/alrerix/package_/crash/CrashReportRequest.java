/*
 * Reports a client error message to the system controller's crash action, adding the message given
 * at construction to the base parameters.
 */
package com.alrerix.package_.crash;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 客户端报错上报请求
 */
public class CrashReportRequest extends RequestBase {
    public final String message;

    public CrashReportRequest(Context context, String message) {
        super(context);

        this.message = message;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        // The message is sent as given, and a null or empty value is not replaced here.
        params.put("message", message);
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=system&ac=crash");
    }
}

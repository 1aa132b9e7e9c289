/*
 * Submits a flash-verification token to the user controller's flashLogin action for login.
 */
package com.alrerix.package_.login;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 闪验登录接口
 */
public class FlashLoginRequest extends RequestBase {
    /**
     * Fixed at construction and added on every getParams call.
     */
    public final String token;

    public FlashLoginRequest(Activity context, String token) {
        super(context);

        this.token = token;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        // Added as given, with no check for a null or empty token here.
        params.add("token", token);
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=user&ac=flashLogin");
    }
}

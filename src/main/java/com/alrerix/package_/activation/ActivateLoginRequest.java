/*
 * Builds the player activation-login call, which sends the inherited base parameters unchanged to
 * the system controller's activateLogin action.
 */
package com.alrerix.package_.activation;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 玩家激活登录请求
 */
public class ActivateLoginRequest extends RequestBase {
    public ActivateLoginRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // The query fragment is appended directly to getBaseUrl's result, with no separator added
        // here.
        return getBaseUrl().concat("ct=system&ac=activateLogin");
    }
}

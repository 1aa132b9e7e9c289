/*
 * Builds the player activation call, which sends only the inherited base parameters to the system
 * controller's activate action.
 */
package com.alrerix.package_.activation;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 玩家激活请求
 */
public class ActivateRequest extends RequestBase {
    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        // No fields are added beyond what RequestBase supplies.
        return super.getParams();
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=system&ac=activate");
    }
}

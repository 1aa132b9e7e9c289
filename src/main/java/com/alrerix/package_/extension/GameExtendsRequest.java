/*
 * Requests game extension data from the system controller's gameExtends action, letting the
 * session manager contribute to the parameters.
 */
package com.alrerix.package_.extension;

import android.app.Activity;

import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 获取游戏扩展信息
 */
public class GameExtendsRequest extends RequestBase {
    public GameExtendsRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        // It receives the same params object that is returned, so anything it sets is sent.
        SessionManager.getInstance().setParams(params);
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=system&ac=gameExtends");
    }
}

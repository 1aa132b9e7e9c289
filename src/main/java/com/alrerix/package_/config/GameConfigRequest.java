/*
 * Requests game configuration from the info controller's gameConfig action, sending only the base
 * parameters.
 */
package com.alrerix.package_.config;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 获取游戏配置信息
 */
public class GameConfigRequest extends RequestBase {
    public GameConfigRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // Uses the info controller, unlike the activation and init calls, which go to system.
        return getBaseUrl().concat("ct=info&ac=gameConfig");
    }
}

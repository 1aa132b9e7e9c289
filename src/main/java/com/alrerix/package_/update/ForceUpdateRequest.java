/*
 * Calls the info controller's forceUpdate action, sending only the inherited base parameters and
 * no version details of its own.
 */
package com.alrerix.package_.update;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 强制更新版本接口
 */
public class ForceUpdateRequest extends RequestBase {
    public ForceUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // The fragment is appended as is to getBaseUrl's result.
        return getBaseUrl().concat("ct=info&ac=forceUpdate");
    }
}

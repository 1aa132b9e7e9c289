/*
 * Requests the current theme skin from the info controller's changeSkin action, adding nothing to
 * the base parameters.
 */
package com.alrerix.package_.skin;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 主题当前皮肤接口
 */
public class ChangeSkinRequest extends RequestBase {
    public ChangeSkinRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // The request itself carries no skin choice.
        return getBaseUrl().concat("ct=info&ac=changeSkin");
    }
}

/*
 * Builds the initialization call, choosing between the fusionInit and init actions by a global
 * dispatcher flag.
 */
package com.alrerix.package_.init;

import android.app.Activity;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 初始化请求
 */
public class InitRequest extends RequestBase {
    public InitRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        return super.getParams();
    }

    @Override
    public String getUrl() {
        // The flag is read on each getUrl call, so it must be set before this request's URL is
        // built.
        if (SWApplication.sdkDispatcher.isFusion) {//是否融合系统
            return getBaseUrl().concat("ct=system&ac=fusionInit");
        }
        return getBaseUrl().concat("ct=system&ac=init");
    }

}

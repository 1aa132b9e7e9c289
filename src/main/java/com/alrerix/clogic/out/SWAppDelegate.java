package com.alrerix.clogic.out;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.in.helper.plugin.mdid.DeviceIdentifierHelper;
import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.package_.account.MetaDataUtil;

/**
 * Start of the channel SDK, called from the host Application's onCreate (in fusion mode through
 * ShiZiEventReporters.onAppCreate).
 */
public class SWAppDelegate {
    public static Context context;

    public static void onCreate(Application app) {
        context = app;
        SWApplication.context = app;
        // The ad-attribution plugin named by SW_ADSDK_NAME, e.g. SWTouTiaoActionSDK; it must be
        // initialised before any register or login event.
        String name = MetaDataUtil.getAdsdkName(app);
        if (!TextUtils.isEmpty(name)) {
            try {
                SWApplication.commonAdApi = (CommonAdApi) Class.forName(
                        "com.alrerix.clogic.in.helper.marketad." + name + "Reflect").newInstance();
                SWApplication.commonAdApi.init(app);
            } catch (Throwable e) {
                Log.e("SWAppDelegate", "ad plugin " + name + " not started", e);
                SWApplication.commonAdApi = null;
            }
        }
        DeviceIdentifierHelper.register(app);
        SWApplication.sdkDispatcher.mdidSdk.InitEntry(app);
    }
}

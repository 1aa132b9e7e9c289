package com.alrerix.clogic.out;

import android.app.Application;
import android.content.Context;

import com.alrerix.core.adapi.CommonAdApi;
import com.alrerix.core.handler.SdkDispatcher;

/**
 * Static holder of the channel SDK's process-wide objects. Not declared in the manifest: the
 * contexts are set by SWAppDelegate.onCreate. The dispatcher is created here, so it exists before
 * SWOutSdk first copies it.
 */
public class SWApplication extends Application {

    public static Context context;

    public static SdkDispatcher sdkDispatcher = new SdkDispatcher();

    /**
     * The marketad plugin named by SW_ADSDK_NAME; null when there is none.
     */
    public static CommonAdApi commonAdApi;
}

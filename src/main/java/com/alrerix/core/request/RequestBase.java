/*
 * Supplies a request's target URL and form fields to the sender, starting from a common set of app
 * and device values read through the stored Context. Subclasses add fields or change the target by
 * overriding the hooks, and the sender then signs whatever map buildParams returns.
 */
package com.alrerix.core.request;

import android.content.Context;

import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.DeviceInfoHelper;
import com.alrerix.package_.account.MetaDataUtil;

/**
 * Base of every channel request. The sender calls getUrl() and buildParams() once each; the
 * default chains are getUrl -> buildUrl -> getPath -> getBaseUrl and buildParams -> getParams, so a
 * subclass overrides whichever hook it likes.
 */
public abstract class RequestBase {

    /**
     * This is the default target returned by getBaseUrl; nothing is appended after its trailing ?,
     * because the fields travel in the POST body.
     */
    public static final String BASE_URL = "https://api.sdk.example/?";

    public static final String HOST_URL = "https://api.example/rebate/?";

    public final Context context;

    public RequestBase(Context context) {
        this.context = context;
    }

    /**
     * A new map holding the common params.
     */
    public RequestParams getParams() {
        // Each call builds a fresh map, so a subclass can add to it without affecting other
        // requests.
        RequestParams p = new RequestParams();
        // Helper results may be null; addTimeAndSign later turns any null into an empty string
        // before signing.
        p.put("gameid", MetaDataUtil.getGameId(context));
        p.put("adid", MetaDataUtil.getSwAdId(context));
        p.put("platform", MetaDataUtil.getPlatform(context));
        p.put("appversion", DeviceInfoHelper.getVersionCode(context));
        p.put("packagename", DeviceInfoHelper.getPackageName(context));
        p.put("deviceid", DeviceInfoHelper.getDeviceId(context));
        p.put("androidid", DeviceInfoHelper.getAndroidId(context));
        p.put("imei", DeviceInfoHelper.getImei(context));
        p.put("mac", DeviceInfoHelper.getMacAddress(context));
        p.put("operators", DeviceInfoHelper.getSimOperatorType(context));
        p.put("oaid", AccountHelper.getOaid(context));
        p.put("os", "android");
        p.put("osversion", DeviceInfoHelper.getOsVersion());
        // The sdkversion value is a fixed constant rather than something read from the device or
        // the build.
        p.put("sdkversion", "v9.0");
        p.put("lang", DeviceInfoHelper.getLanguage());
        p.put("model", DeviceInfoHelper.getDeviceModel());
        p.put("firstinstalltime", DeviceInfoHelper.getInstallTime(context));
        return p;
    }

    public RequestParams buildParams() {
        return getParams();
    }

    public String getUrl() {
        return buildUrl();
    }

    public String buildUrl() {
        return getPath();
    }

    public String getPath() {
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Not part of the default URL chain; only a subclass that returns it from one of the hooks
     * sends requests there.
     */
    public String getHostUrl() {
        return HOST_URL;
    }

    public String getDeviceModel() {
        return DeviceInfoHelper.getDeviceModel();
    }

    public String getOsVersion() {
        return DeviceInfoHelper.getOsVersion();
    }

    /**
     * Puts userid into the given map and returns that same map so calls can be chained; a null
     * userId becomes an empty value once signed.
     */
    public RequestParams addUserId(RequestParams p, String userId) {
        p.put("userid", userId);
        return p;
    }
}

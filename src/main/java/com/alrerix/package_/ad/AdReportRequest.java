/*
 * Builds an ad-event report. The constructor maps the event code to a readable event name.
 * getParams then combines that name with user, device and message details into one extend string,
 * which is sent alongside the ad and event types.
 */
package com.alrerix.package_.ad;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 广告上报请求
 */
public class AdReportRequest extends RequestBase {
    public final String adType;
    public final String eventType;
    public final String message;
    /**
     * Keeps this default label for any eventType outside "0" to "4", including null.
     */
    public String eventName = "未知";

    public AdReportRequest(Context context, String adType, String eventType, String message) {
        super(context);
        this.adType = adType;
        this.eventType = eventType;
        this.message = message;
        if ("0".equals(eventType)) {//激活事件
            eventName = "激活事件";
        } else if ("1".equals(eventType)) {//注册事件
            eventName = "注册事件";
        } else if ("2".equals(eventType)) {//付费事件
            eventName = "付费事件";
        } else if ("3".equals(eventType)) {//登录事件
            eventName = "登录事件";
        } else if ("4".equals(eventType)) {//下单事件
            eventName = "下单事件";
        }

    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        SWUser user = SessionManager.getInstance().getUser();
        // The stored rid is the fallback, and a logged-in session user's id replaces it, so the
        // same value goes into both rid and extend.
        String userId = AccountHelper.getRid(context);
        if (user != null) {
            userId = user.getUserId();
        }
        params.add("rid", userId);

        params.put("adtype", adType);
        params.put("eventtype", eventType);
        String msg = message;
        // A null or empty message becomes the unknown label, so the extend text never reads null
        // here.
        if (TextUtils.isEmpty(message)) {
            msg = "未知";
        }
        // For example, eventType "2" with message "ok" gives text starting "付费事件: SDK版本：v9.0" and
        // ending "msg=ok".
        params.put("extend", String.format("%s: SDK版本：%s, userId=%s, 手机型号=%s, 手机系统版本=%s, msg=%s",
                eventName, "v9.0", userId, getDeviceModel(), getOsVersion(), msg));
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=system&ac=adReport");
    }

}

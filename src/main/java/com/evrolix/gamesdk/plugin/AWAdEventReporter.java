/*
 * Singleton that turns registration and payment Bundles into string maps and posts them through
 * AwHttpRequestClient.sendPost to one endpoint. onPay sends the Bundle's contents as given, and
 * onRegister adds up_type "1" and reg_type. Success is logged, failures are ignored, and init only
 * sets AwSdkConstant.isAdPluginInit.
 */
package com.evrolix.gamesdk.plugin;

import android.os.Bundle;

import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 注册、支付事件上报到 BaseApi.AD_UPLOAD_LOG，静默执行
 */
public class AWAdEventReporter {

    private static volatile AWAdEventReporter instance;

    private AWAdEventReporter() {
    }

    public static AWAdEventReporter getInstance() {
        if (instance == null) {
            synchronized (AWAdEventReporter.class) {
                if (instance == null) {
                    instance = new AWAdEventReporter();
                }
            }
        }
        return instance;
    }

    public void init() {
        AwSdkConstant.isAdPluginInit = true;
    }

    /**
     * data: orderId, pay_type, uid, up_type, status, extra, amount
     */
    public void onPay(boolean success, Bundle data) {
        // Only the Bundle's contents are sent, and the boolean argument is not added.
        upload(toMap(data));
    }

    /**
     * data: uid
     */
    public void onRegister(String regType, boolean isAccountReg, boolean success, Bundle data) {
        HashMap<String, String> map = toMap(data);
        // Put after copying, so these override any up_type or reg_type keys already in the bundle.
        map.put("up_type", "1");
        map.put("reg_type", regType);
        upload(map);
    }

    private HashMap<String, String> toMap(Bundle data) {
        HashMap<String, String> map = new HashMap<>();
        // data must not be null.
        for (String key : data.keySet()) {
            // getString returns null for values that are not Strings, such as an int stored with
            // putInt, so those keys are dropped.
            String value = data.getString(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    private void upload(HashMap<String, String> map) {
        // The handler's Context comes from AwSdkConstant.context(), not from the caller.
        AwHttpRequestClient.sendPost(BaseApi.AD_UPLOAD_LOG, map, Object.class, new AwResultHandler<Object>(AwSdkConstant.context()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("ad event uploaded");
            }

            @Override
            public void getError(int code, String msg) {
            }
        });
    }
}

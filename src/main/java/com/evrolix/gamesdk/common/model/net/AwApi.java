/*
 * Singleton that posts role events (creation, entering a server, level-up) to their BaseApi
 * endpoints. Each public method only chooses the endpoint. report sends the caller's map through
 * AwHttpRequestClient.sendPost, which adds the common parameters and sign. Success is only logged
 * and errors are ignored, so callers get no result.
 */
package com.evrolix.gamesdk.common.model.net;

import android.content.Context;

import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 角色数据上报
 */
public class AwApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AwApi instance;

    private AwApi() {
    }

    public static AwApi getInstance() {
        if (instance == null) {
            synchronized (AwApi.class) {
                if (instance == null) {
                    instance = new AwApi();
                }
            }
        }
        return instance;
    }

    //创建角色
    public void roleCreateDataReport(Context context, HashMap<String, String> data) {
        report(context, BaseApi.AW_ROLE_CREATE, data);
    }

    //进入游戏
    public void roleEnterServiceDataReport(Context context, HashMap<String, String> data) {
        report(context, BaseApi.AW_ROLE_LOGIN, data);
    }

    //升级
    public void roleLevelUpdateDataReport(Context context, HashMap<String, String> data) {
        report(context, BaseApi.AW_ROLE_LEVEL, data);
    }

    /**
     * url is final so the anonymous handler can include it in the success log.
     */
    private void report(Context context, final String url, HashMap<String, String> data) {
        AwHttpRequestClient.sendPost(url, data, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("role report success: " + url);
            }

            @Override
            public void getError(int code, String msg) {
            }
        });
    }
}

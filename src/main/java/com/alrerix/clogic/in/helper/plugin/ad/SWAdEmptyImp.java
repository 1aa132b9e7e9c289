/*
 * AdPlatform with no ad SDK behind it: init only logs, setAdCallback stores nothing, and playAd
 * shows no ad, only logging and, when the metadata platform string is non-empty and contains
 * "suwan", showing a toast that no ad implementation is configured in the packaging parameters.
 */
package com.alrerix.clogic.in.helper.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.clogic.out.IAdCallback;
import com.alrerix.package_.account.MetaDataUtil;
import com.alrerix.package_.account.ToastHelper;
import com.alrerix.core.ad.AdPlatform;

public class SWAdEmptyImp implements AdPlatform {

    public static final String TAG = "SWAdEmptyImp";
    @Override
    public void init(Context context, String appId,String appKey) {
        Log.d(TAG,"init ");
    }

    @Override
    public void playAd(Activity activity,String placementid) {
        Log.d(TAG,"show ");
        String platform = MetaDataUtil.getPlatform(activity);
        if (!TextUtils.isEmpty(platform) && platform.contains("suwan")) {

            ToastHelper.showToast(activity,"未配置广告实现类，请检查母包的打包参数(params)中是否配置了广告参数");
        }
    }

    @Override
    public void setAdCallback(IAdCallback callback) {

    }
}

/*
 * Gives the game one entry point for SDK work: login, payment, submitting extra user info, logout
 * and exit, plus hooks the host Activity forwards from its own lifecycle and result callbacks.
 * Every method hands its arguments straight to the AwConnectSDK singleton and adds no logic of its
 * own. awOnCreate stores the activity in AwSdkConstant.context, and awLogout later passes that
 * value on, so the host should call awOnCreate first. awInitSdk hands the caller's listener to
 * InitSDK.
 */
package com.evrolix.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;

public class AwPlatform {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static AwPlatform mInstance = null;
    //保证对象单利
    public static AwPlatform getInstance(){
        if (mInstance == null)
        {
            mInstance = new AwPlatform();
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     */
    public void awInitSdk(Activity activity, AwSDKCallBack listener) {
        AwConnectSDK.getInstance().InitSDK(activity, listener);
    }

    /**
     * 登录SDK
     */
    public void awLogin() {
        AwConnectSDK.getInstance().Login();
    }

    /**
     * 支付SDK
     */
    public void awPay(PayParams params) {
        AwConnectSDK.getInstance().pay(params);
    }

    /**
     * 提交拓展信息
     */
    public void awSubmitExtend(UserExtraParams params) {
        AwConnectSDK.getInstance().submitExtend(params);

    }
    // 调用退出登陆
    public void awLogout() {
        // Passes whatever awOnCreate stored in AwSdkConstant.context, so logout depends on
        // awOnCreate having run first.
        AwConnectSDK.getInstance().logout(AwSdkConstant.context);
    }

    public void awExit() {
        AwConnectSDK.getInstance().exit();
    }

    /**
     * onCreate
     */
    public void awOnCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the SDK's own onCreate runs, so any code that reads AwSdkConstant.context
        // from then on, such as awLogout, sees this activity.
        AwSdkConstant.context = activity;
        AwConnectSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * onStart
     */
    public void awOnStart() {
        AwConnectSDK.getInstance().onStart();
    }
    /**
     * onStop
     */
    public void awOnStop() {
        AwConnectSDK.getInstance().onStop();
    }

    /**
     * onPause
     */
    public void awOnPause() {
        AwConnectSDK.getInstance().OnPause();
    }

    /**
     * onResume
     */
    public void awOnResume() {
        AwConnectSDK.getInstance().OnResume();
    }
    /**
     * onDestroy
     */
    public void awOnDestroy() {
        AwConnectSDK.getInstance().OnDestroy();
    }
    /**
     * onRestart
     */
    public void awOnRestart() {
        AwConnectSDK.getInstance().OnRestart();
    }
    /**
     * onConfigurationChanged
     */
    public void awOnConfigurationChanged(Configuration newConfig) {
        AwConnectSDK.getInstance().OnConfigurationChanged(newConfig);
    }
    /**
     * onActivityResult
     */
    public void awOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK only sees a result if the host Activity forwards it from its own
        // onActivityResult with the arguments unchanged.
        AwConnectSDK.getInstance().OnActivityResult(requestCode, resultCode, data);
    }
    /**
     * onRequestPermissionsResult
     */
    public void awOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AwConnectSDK.getInstance().OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * onNewIntent
     */
    public void awOnNewIntent(Intent newIntent) {
        AwConnectSDK.getInstance().OnNewIntent(newIntent);
    }

}

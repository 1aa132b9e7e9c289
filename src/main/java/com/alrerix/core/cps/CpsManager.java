package com.alrerix.core.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.sdk.entity.SWRoleEntity;

/**
 * Hooks for a CPS plugin. No CPS SDK is part of this project, so each call only logs.
 */
public class CpsManager {
    public static CpsManager instance;

    public static CpsManager getInstance() {
        if (instance == null) {
            synchronized (CpsManager.class) {
                if (instance == null) {
                    instance = new CpsManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        SdkLogger.log("cps init");
    }

    public void onLogin(Activity activity) {
        SdkLogger.log("cps onLogin");
    }

    public void onNewIntent(Intent intent) {
        SdkLogger.log("cps onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.log("cps onActivityResult " + requestCode);
    }

    public void onBackPressed(Activity activity) {
        SdkLogger.log("cps onBackPressed");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SdkLogger.log("cps onCreate");
    }

    public void onDestroy(Activity activity) {
        SdkLogger.log("cps onDestroy");
    }

    public void onPause(Activity activity) {
        SdkLogger.log("cps onPause");
    }

    public void onRestart(Activity activity) {
        SdkLogger.log("cps onRestart");
    }

    public void onResume(Activity activity) {
        SdkLogger.log("cps onResume");
    }

    public void onStart(Activity activity) {
        SdkLogger.log("cps onStart");
    }

    public void onStop(Activity activity) {
        SdkLogger.log("cps onStop");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkLogger.log("cps onRequestPermissionsResult " + requestCode);
    }

    public void onRoleCreate(Activity activity, SWRoleEntity role) {
        SdkLogger.log("cps onRoleCreate " + role);
    }

    public void onRoleLevelUpdate(Activity activity, SWRoleEntity role) {
        SdkLogger.log("cps onRoleLevelUpdate " + role);
    }

    public void onRoleLogin(Activity activity, SWRoleEntity role) {
        SdkLogger.log("cps onRoleLogin " + role);
    }

    public void reportOrder(Context context, SWPay payInfo, String orderNo, String money, String payTime) {
        SdkLogger.log("cps reportOrder " + orderNo + " " + money + " " + payTime);
    }
}

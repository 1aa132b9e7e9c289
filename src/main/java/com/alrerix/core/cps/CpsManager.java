/*
 * A lazily created singleton whose methods each write one SdkLogger line naming the call, and for
 * a few calls their arguments. Nothing is stored, forwarded or returned.
 */
package com.alrerix.core.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.package_.account.SdkLogger;
import com.alrerix.sdk.entity.SWRoleEntity;

/**
 * Hook for a CPS plugin. No CPS SDK is part of the project, so each call is only logged.
 */
public class CpsManager {

    /**
     * Public and assignable, so code can read or replace it without going through getInstance.
     */
    public static CpsManager instance;

    /**
     * synchronized, so two threads racing on the first call still share one instance.
     */
    public static synchronized CpsManager getInstance() {
        if (instance == null) {
            instance = new CpsManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        SdkLogger.log("CpsManager init");
    }

    public void onLogin(Activity activity) {
        SdkLogger.log("CpsManager onLogin");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SdkLogger.log("CpsManager onCreate");
    }

    public void onStart(Activity activity) {
        SdkLogger.log("CpsManager onStart");
    }

    public void onRestart(Activity activity) {
        SdkLogger.log("CpsManager onRestart");
    }

    public void onResume(Activity activity) {
        SdkLogger.log("CpsManager onResume");
    }

    public void onPause(Activity activity) {
        SdkLogger.log("CpsManager onPause");
    }

    public void onStop(Activity activity) {
        SdkLogger.log("CpsManager onStop");
    }

    public void onDestroy(Activity activity) {
        SdkLogger.log("CpsManager onDestroy");
    }

    public void onBackPressed(Activity activity) {
        SdkLogger.log("CpsManager onBackPressed");
    }

    public void onNewIntent(Intent intent) {
        SdkLogger.log("CpsManager onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.log("CpsManager onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkLogger.log("CpsManager onRequestPermissionsResult " + requestCode);
    }

    public void onRoleCreate(Activity activity, SWRoleEntity role) {
        // The role is logged by string concatenation, so a null role prints "null" and does not
        // throw.
        SdkLogger.log("CpsManager onRoleCreate " + role);
    }

    public void onRoleLogin(Activity activity, SWRoleEntity role) {
        SdkLogger.log("CpsManager onRoleLogin " + role);
    }

    public void onRoleLevelUpdate(Activity activity, SWRoleEntity role) {
        SdkLogger.log("CpsManager onRoleLevelUpdate " + role);
    }

    public void reportOrder(Context context, SWPay payInfo, String orderNo, String money, String payTime) {
        // The order number, money and pay time are logged first, then SWPay.toString, which leaves
        // out several of the order's fields.
        SdkLogger.log("CpsManager reportOrder " + orderNo + " money=" + money + " paytime=" + payTime + " " + payInfo);
    }
}

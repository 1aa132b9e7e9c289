/*
 * Decides once, at application start, whether a fusion plugin takes over SDK calls, and afterwards
 * forwards each SDK and activity lifecycle call to that plugin. onAppCreate reads a class name
 * from manifest meta-data, creates the class by reflection and calls the plugin's own onAppCreate.
 * It raises the global AwSdkConstant.isFusionPluginInit flag only after that call returns. Each
 * other method is a one-line forward through the shared reporter field, so they only work after
 * onAppCreate has loaded a plugin.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

/**
 * 聚合模式：清单 meta-data AW_FUSION_PLUGIN 给出插件类名时创建插件并打开 isFusionPluginInit，
 * 之后的调用都转给插件；没有时为官方模式。
 */
public class AwFusionEventReporter {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AwFusionEventReporter instance;
    /**
     * Set only in onAppCreate. It stays null in official mode and is reset to null when loading
     * fails.
     */
    private iFusionReporter reporter;

    private AwFusionEventReporter() {
    }

    public static AwFusionEventReporter getInstance() {
        // Lock-free fast path once created. The second check inside the lock stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (AwFusionEventReporter.class) {
                if (instance == null) {
                    instance = new AwFusionEventReporter();
                }
            }
        }
        return instance;
    }

    public void onAppCreate(Application app) {
        // Gives "" when the key or the whole meta-data bundle is absent, so a missing value and a
        // blank value both lead to official mode.
        String name = AwUtils.getStringFromMateData(app, "AW_FUSION_PLUGIN");
        if (TextUtils.isEmpty(name)) {
            LogUtil.i("official mode");
            return;
        }
        try {
            // The class needs a public no-argument constructor. A class that does not implement
            // iFusionReporter fails the cast with ClassCastException, which the catch below
            // handles.
            reporter = (iFusionReporter) Class.forName(name).newInstance();
            reporter.onAppCreate(app);
            // Set last, so a plugin whose onAppCreate throws leaves the flag false.
            AwSdkConstant.isFusionPluginInit = true;
        } catch (Exception | LinkageError e) {
            // 插件类或其依赖不在包内：保持官方模式
            reporter = null;
            // The log includes the configured class name and the exception, which shows which
            // plugin failed and why.
            LogUtil.e("fusion plugin " + name + " not loaded: " + e);
        }
    }

    /**
     * This method and those below dereference reporter without a null check, so they need a
     * successful onAppCreate first.
     */
    public void onInitPlugin(Activity activity, AwSDKCallBack listener) {
        reporter.onInitPlugin(activity, listener);
    }

    public void onLogin(Activity activity, AwLoginListener listener) {
        reporter.onLogin(activity, listener);
    }

    public void onPay(Activity activity, PayParams params) {
        reporter.onPay(activity, params);
    }

    public void onSubmitExtend(UserExtraParams params) {
        reporter.onSubmitExtend(params);
    }

    public void onLogout(Activity activity) {
        reporter.onLogout(activity);
    }

    public void onExit() {
        reporter.onExit();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        reporter.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        reporter.onStart();
    }

    public void onStop() {
        reporter.onStop();
    }

    public void onPause() {
        reporter.onPause();
    }

    public void onResume() {
        reporter.onResume();
    }

    public void onDestroy() {
        reporter.onDestroy();
    }

    public void onRestart() {
        reporter.onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reporter.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        reporter.onNewIntent(intent);
    }
}

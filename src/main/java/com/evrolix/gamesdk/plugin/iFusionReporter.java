/*
 * Contract that a fusion plugin implements. AwFusionEventReporter creates the implementing class
 * by name, so the class needs a public no-argument constructor. It receives the SDK calls (init,
 * login, pay, role data, logout, exit) and the host activity's lifecycle, result, permission and
 * intent callbacks.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;

/**
 * 聚合渠道插件，由清单 meta-data AW_FUSION_PLUGIN 给出实现类名
 */
public interface iFusionReporter {

    /**
     * Called from AwFusionEventReporter.onAppCreate right after the plugin is constructed. If it
     * throws, the plugin is dropped and official mode stays in effect.
     */
    void onAppCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause();

    void onResume();

    void onInitPlugin(Activity activity, AwSDKCallBack listener);

    void onLogin(Activity activity, AwLoginListener listener);

    void onPay(Activity activity, PayParams params);

    void onSubmitExtend(UserExtraParams params);

    void onLogout(Activity activity);

    void onExit();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onStop();

    void onStart();

    void onRestart();

    void onBackPressed();
}

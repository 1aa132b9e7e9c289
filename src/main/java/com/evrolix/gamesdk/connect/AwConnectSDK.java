/*
 * Singleton entry point that the game's activity calls. InitSDK stores the activity and result
 * listener, refreshes a cached MAC address and initialises a plugin. Login, pay, role reporting,
 * logout, exit and the activity lifecycle callbacks are forwarded to one of two reporters, chosen
 * each time by AwSdkConstant.isFusionPluginInit. Login results return to the game through the
 * stored listener. onCreate also caches device identifiers in the aw_xml preferences. InitSDK must
 * run before Login, pay and the other calls that use mContext or SDKListener, since nothing else
 * sets those fields.
 */
package com.evrolix.gamesdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrolix.gamesdk.common.model.net.AwApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.plugin.AwFusionEventReporter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwDeviceUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.evrolix.gamesdk.utils.MacUtils;
import com.evrolix.gamesdk.utils.emulator.SimulatorDetector;
import com.evrolix.gamesdk.utils.oaid.AppIdsUpdater;
import com.evrolix.gamesdk.utils.oaid.AwOaidHelper;

import java.util.HashMap;

public class AwConnectSDK {

    /**
     * Created on the first getInstance call; there is no locking, so the first call should happen
     * on a single thread.
     */
    private static AwConnectSDK instance = null;
    /**
     * Set only by InitSDK; Login, pay, exit, OnPause and OnResume pass this stored activity, not
     * one given at call time.
     */
    private Activity mContext;

    private static final String tag = "awConnectSDK";

    public static AwConnectSDK getInstance() {
        if (instance == null) {
            instance = new AwConnectSDK();
        }
        return instance;
    }

    /**
     * Also set only in InitSDK; loginListener, logout and exit forward results to it.
     */
    private AwSDKCallBack SDKListener;

    /**
     * The activity and listener are stored before the network check, so they are kept even when no
     * network is found; in that case a toast is shown and both the MAC refresh and plugin
     * initialisation are skipped.
     */
    public void InitSDK(Activity activity, AwSDKCallBack listener) {
        Log.e(tag, "initSDK");
        mContext = activity;
        SDKListener = listener;


        if (!AwUtils.isNetWorkAvailable(activity)) {
            AwUtils.showToast(activity, "网络链接失败！");
            return;
        }

        // MAC 地址缓存超过10分钟则重新获取
        long currentTime = System.currentTimeMillis();
        // Refreshes the cached MAC when the stored timestamp is more than 600000 ms old. For
        // example, saved at 1,000,000 and now 1,700,000 gives 700,000, which exceeds the limit, so
        // the MAC and a new timestamp are written; at 1,500,000 the gap is 500,000 and the cache
        // is kept.
        long saveTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time");
        if ((currentTime - saveTime) > 10 * 60 * 1000) {
            String mac = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", mac);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", currentTime);
        }

        //初始化自己支持的插件
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onInitPlugin(activity, listener);
        } else {
            AwEventReporter.getInstance().onInitPlugin(activity, listener);
        }

    }

    //登录结果回调
    private AwLoginListener loginListener = new AwLoginListener() {
        @Override
        public void loginSuccess(LoginBean userInfo) {
            SDKListener.onLoginResult(userInfo, 3);
        }

        @Override
        public void loginFail() {
            SDKListener.onLoginResult(null, 4);
            AwUtils.showToast(mContext, "登录失败");
        }
    };

    /***
     * 登录
     */
    public void Login() {
        // Repeats the 10-minute MAC refresh from InitSDK, so a login long after init still sees a
        // fresh cached value.
        long currentTime = System.currentTimeMillis();
        long saveTime = AWSharedPreferencesUtils.getLong(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time");
        if ((currentTime - saveTime) > 10 * 60 * 1000) {
            String mac = MacUtils.getMac(AwSdkConstant.context());
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac", mac);
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "aw_android_mac_time", currentTime);
        }

        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.d("渠道登录");
            AwFusionEventReporter.getInstance().onLogin(mContext, loginListener);
        } else {
            AwEventReporter.getInstance().onLogin(mContext, loginListener);
        }


    }

    /**
     * 支付
     *
     * @param params 支付相关参数
     */
    public void pay(PayParams params) {

        // Forwards the parameters unchanged with the activity stored by InitSDK.
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPay(mContext, params);
        } else {
            AwEventReporter.getInstance().onPay(mContext, params);
        }


    }

    /**
     * 上报角色扩展信息
     *
     * @param userInfo
     */
    public void submitExtend(UserExtraParams userInfo) {
        // The plugin is notified first; roleInfo then reports the same data through AwApi, so both
        // happen for each call.
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onSubmitExtend(userInfo);
        } else {
            AwEventReporter.getInstance().onSubmitExtend(userInfo);
        }

        roleInfo(userInfo);
    }

    //游戏角色数据上报
    private void roleInfo(UserExtraParams userInfo) {
        // 游戏角色信息上报接口
        HashMap<String, String> roleMap = new HashMap<>();
        roleMap.put("rid", userInfo.getUserId()); // userID
        roleMap.put("roleid", userInfo.getPlayer_id()); // 角色ID
        roleMap.put("rolename", userInfo.getPlayer_name()); // 角色名字
        roleMap.put("rolelevel", userInfo.getLevel()); // 等级
        roleMap.put("viplevel", userInfo.getVip_level()); // vip等级
        roleMap.put("serverid", userInfo.getServer_id()); // 服务器id
        roleMap.put("servername", userInfo.getServer_name()); // 服务器名称
        switch (userInfo.getType()) {
            case 1:
                //创建角色
                AwApi.getInstance().roleCreateDataReport(mContext, roleMap);
                break;
            case 2:
                //进入游戏
                AwApi.getInstance().roleEnterServiceDataReport(mContext, roleMap);
                break;
            case 3:
                //升级
                AwApi.getInstance().roleLevelUpdateDataReport(mContext, roleMap);
                break;

        }
    }


    //注销
    public void logout(Activity activity) {
        // Uses the activity passed here, not the stored one; only the plain reporter also receives
        // SDKListener.
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道logout");
            AwFusionEventReporter.getInstance().onLogout(activity);
        } else {
            AwEventReporter.getInstance().onLogout(activity, SDKListener);
        }
    }

    //退出游戏
    public void exit() {
        // In the plain path exit calls onLogout with the stored activity and listener, as the
        // logout method does.
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道exit");
            AwFusionEventReporter.getInstance().onExit();
        } else {
            AwEventReporter.getInstance().onLogout(mContext, SDKListener);
        }
    }

    /**
     * Forwards to the chosen reporter, then caches device identifiers through deviceInit.
     */
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        if (AwSdkConstant.isFusionPluginInit) {
            LogUtil.e("渠道 onCreate");
            AwFusionEventReporter.getInstance().onCreate(activity, savedInstanceState);
        } else {
            AwEventReporter.getInstance().onCreate(activity, savedInstanceState);
        }
        deviceInit(activity);
    }

    /**
     * Each identifier is written only while its stored value is empty, so once set it is kept
     * across launches and not re-read.
     */
    private void deviceInit(final Activity activity) {
        /*设备相关信息*/
        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_device_info"))) {
            String device;
            // Prefers the IMEI and falls back to a UUID when the IMEI is empty; getImei is called
            // again to obtain the stored value.
            if (TextUtils.isEmpty(AwDeviceUtils.getImei(activity))) {
                device = AwDeviceUtils.getUUID(activity);
            } else {
                device = AwDeviceUtils.getImei(activity);
            }
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_device_info", device);
        }

        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_oaid"))) {
            //初始化oaid
            AwOaidHelper.getInstance().getOaid(activity, new AppIdsUpdater() {
                @Override
                public void onIdsAvalid(String oaid) {
                    AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_oaid", oaid);
                }
            }, this.getClass().getClassLoader());
        }

        if (TextUtils.isEmpty(AWSharedPreferencesUtils.getString(activity, "aw_xml", "aw_android_id"))) {
            //初始化android id
            AWSharedPreferencesUtils.setParams(activity, "aw_xml", "aw_android_id", AwDeviceUtils.getAndroidID(activity));
        }
        // Only written while the stored flag is false: a device once marked as an emulator
        // (getDeviceType not 0) stays marked, while a false result is checked again at each
        // onCreate.
        if (!AWSharedPreferencesUtils.getBool(activity, "aw_xml",
                "aw_is_simulation")) {
            AWSharedPreferencesUtils.setParams(activity, "aw_xml",
                    "aw_is_simulation", SimulatorDetector.getDeviceType() != 0);
        }


    }

    /**
     * onStart, onStop, OnRestart and OnNewIntent forward only in fusion mode; with the plain
     * reporter they do nothing.
     */
    public void onStart() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStart();
        }
    }

    public void onStop() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onStop();
        }
    }

    public void OnPause() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onPause();
        } else {
            // The plain reporter gets the stored activity from InitSDK, not a fresh reference.
            AwEventReporter.getInstance().onPause(mContext);
        }

    }

    public void OnResume() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onResume();
        } else {
            AwEventReporter.getInstance().onResume(mContext);
        }


    }

    public void OnDestroy() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onDestroy();
        } else {
            AwEventReporter.getInstance().onDestroy();
        }

    }

    public void OnRestart() {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRestart();
        }

    }

    /**
     * Does nothing; neither reporter is told about orientation changes.
     */
    public void OnConfigurationChanged(Configuration newConfig) {
        //切换为横竖屏时触发
    }

    /**
     * Forwarded to whichever reporter is active so that the results of activities it started can
     * reach it.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            AwEventReporter.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            AwEventReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void OnNewIntent(Intent newIntent) {
        if (AwSdkConstant.isFusionPluginInit) {
            AwFusionEventReporter.getInstance().onNewIntent(newIntent);
        }

    }

}

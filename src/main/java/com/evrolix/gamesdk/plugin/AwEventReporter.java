/*
 * Entry points for the official mode, called from the game's lifecycle hooks and its SDK calls.
 * Initialization chains two steps. First the GF_INIT reply overwrites BaseApi endpoints,
 * customer-service fields and flags in static state. Then AWGfApi.initPlugin runs, whether GF_INIT
 * succeeded or failed. Login picks a screen from saved preferences and wraps the game's listener.
 * Pay and logout go to AWGfApi, while the remaining hooks only log or release the float button.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.APIInfo;
import com.evrolix.gamesdk.common.model.protocol.bean.AWGfInitBean;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.bean.kefuInfo;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.AwSDKCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.LogUtil;

/**
 * 官方模式（未接聚合插件）的实现：初始化、登录、支付、注销。
 */
public class AwEventReporter {

    /**
     * Created lazily, without locking.
     */
    private static AwEventReporter instance = null;

    public static AwEventReporter getInstance() {
        if (instance == null) {
            instance = new AwEventReporter();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Only marks the ad reporter as initialized.
        AWAdEventReporter.getInstance().init();
    }

    /**
     * 先请求 GF_INIT 取接口地址、客服信息与开关，再走 AW_INIT，由它回调游戏 onInitResult。
     */
    public void onInitPlugin(final Activity activity, final AwSDKCallBack listener) {
        // Stored before the request, so AWEventReporters holds the listener even while GF_INIT is
        // still pending.
        AWEventReporters.sdkListener = listener;
        // The body is the empty string, and sendPost still adds the common parameters and sign.
        AwHttpRequestClient.sendPost(BaseApi.GF_INIT, "", AWGfInitBean.class, new AwResultHandler<AWGfInitBean>(activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AWGfInitBean bean) {
                // If the api object is missing, every endpoint keeps its current value.
                APIInfo api = bean.getApi();
                if (api != null) {
                    // pick keeps the current URL when the server leaves a key out. For example, a
                    // null login leaves GF_LOGIN unchanged, while an empty string would replace
                    // it.
                    BaseApi.GF_LOGIN = pick(api.getLogin(), BaseApi.GF_LOGIN);
                    BaseApi.GF_SEND_CODE = pick(api.getSend_code(), BaseApi.GF_SEND_CODE);
                    BaseApi.GF_TO_PAY = pick(api.getTo_pay(), BaseApi.GF_TO_PAY);
                    BaseApi.GF_CHECK_ORDER = pick(api.getCheck_order(), BaseApi.GF_CHECK_ORDER);
                    BaseApi.GF_REAL_IDCARD = pick(api.getBind_idcard(), BaseApi.GF_REAL_IDCARD);
                    BaseApi.GF_CREATE_ORDER = pick(api.getOrder(), BaseApi.GF_CREATE_ORDER);
                    BaseApi.GF_LOGOUT = pick(api.getLogout(), BaseApi.GF_LOGOUT);
                    BaseApi.GF_QUICK_REG = pick(api.getFast_account(), BaseApi.GF_QUICK_REG);
                    BaseApi.GF_REG_GET_ACCOUNT = pick(api.getReg(), BaseApi.GF_REG_GET_ACCOUNT);
                    // find_passwd feeds both password-reset endpoints.
                    BaseApi.GF_PHONE_REPASSWORD = pick(api.getFind_passwd(), BaseApi.GF_PHONE_REPASSWORD);
                    BaseApi.GF_REPASSWORD = pick(api.getFind_passwd(), BaseApi.GF_REPASSWORD);
                    BaseApi.GF_BIND_PHONE = pick(api.getBind_mobile(), BaseApi.GF_BIND_PHONE);
                    BaseApi.GF_CODE_VERIFY = pick(api.getCheck_vcode(), BaseApi.GF_CODE_VERIFY);
                    BaseApi.GF_PHONE_MODIFY_PWD = pick(api.getChange_passwd(), BaseApi.GF_PHONE_MODIFY_PWD);
                }
                // Same rule for the service fields: a null value keeps the current value.
                kefuInfo kefu = bean.getKefu();
                if (kefu != null) {
                    AwChannelConstant.QQService = pick(kefu.getQq(), AwChannelConstant.QQService);
                    AwChannelConstant.telService = pick(kefu.getTel(), AwChannelConstant.telService);
                    AwChannelConstant.gzhService = pick(kefu.getGzh(), AwChannelConstant.gzhService);
                    AwChannelConstant.serviceTime = pick(kefu.getTime(), AwChannelConstant.serviceTime);
                }
                // Unlike the endpoints and service fields, these flags are overwritten on every
                // successful reply.
                AwSdkConstant.needFcm = bean.getNeed_fcm();
                AwSdkConstant.needBind = bean.getNeed_bind();
                AwChannelConstant.isAgreeProtocol = bean.isIs_agree_protocol();
                // Called last, after all the statics above are updated.
                AWGfApi.getInstance().initPlugin(activity, listener);
            }

            @Override
            public void getError(int code, String msg) {
                LogUtil.e("gf init error:" + msg);
                // On failure every default is kept, but initialization still continues, so the
                // game still gets its init result.
                AWGfApi.getInstance().initPlugin(activity, listener);
            }
        });
    }

    /**
     * Only null counts as absent, and empty strings are kept as real values.
     */
    private static String pick(String value, String old) {
        return value != null ? value : old;
    }

    /**
     * 有自动登录 token 或历史账号的老用户进入账号登录（自动登录），新用户进入一键登录。
     */
    public void onLogin(final Activity activity, final AwLoginListener listener) {
        AwLoginListener loginListener = new AwLoginListener() {
            @Override
            public void loginSuccess(LoginBean userInfo) {
                // When getBool returns false for "fist_login", loginActivate is requested before
                // the game is told.
                if (!AWSharedPreferencesUtils.getBool(activity, "aw_xml", "fist_login")) {
                    AWGfApi.getInstance().loginActivate(activity);
                }
                // The game's listener receives the same LoginBean unchanged.
                listener.loginSuccess(userInfo);
            }

            @Override
            public void loginFail() {
                listener.loginFail();
            }
        };
        String autoToken = AWSharedPreferencesUtils.getString(activity, "aw_xml", "auto_token");
        String account = AWSharedPreferencesUtils.getString(activity, "aw_xml", "account");
        // Either a saved auto_token or a saved account is enough. For example, an empty token with
        // a stored account still opens AWLoginActivity.
        if (!TextUtils.isEmpty(autoToken) || !TextUtils.isEmpty(account)) {
            AWLoginActivity.startThisActivity(activity, loginListener);
        } else {
            AwAuthLoginActivity.startThisActivity(activity, loginListener);
        }
    }

    public void onPay(Activity activity, PayParams params) {
        // A null or empty uid is filled from AwSdkConstant.UID, which changes the caller's
        // PayParams in place.
        if (TextUtils.isEmpty(params.getUid())) {
            params.setUid(AwSdkConstant.UID);
        }
        AWGfApi.getInstance().queryProductData(activity, params);
    }

    public void onSubmitExtend(UserExtraParams params) {
        // Role reports are only logged here, and this method sends nothing to the server.
        LogUtil.i("submitExtend type:" + params.getType());
    }

    public void onLogout(Activity activity, AwSDKCallBack callBack) {
        // Uses the callback passed in here, not AWEventReporters.sdkListener.
        AWGfApi.getInstance().logout(activity, callBack);
    }

    public void onPause(Activity activity) {
        LogUtil.i("onPause");
    }

    public void onResume(Activity activity) {
        LogUtil.i("onResume");
    }

    public void onDestroy() {
        AwFloatButton.getInstance().destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult:" + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult:" + requestCode);
    }
}

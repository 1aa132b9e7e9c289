/*
 * Runs a one-tap login by phone number through PhoneNumberAuthHelper, and opens AWRegisterActivity
 * instead when the environment check, pre-fetch, token request or server login fails. initData
 * calls sdkInit, which sets the secret and checks the environment; a check result with code 600024
 * leads to accelerateLoginPage, whose success calls getLoginToken. getLoginToken first applies the
 * auth page layout and styling in CustomXmlConfig, then requests a token; a token with code 600000
 * goes to AwAuthLoginPresenter.authLogin, and authLoginSuccess or authLoginFail ends the flow. The
 * static mListener, set by startThisActivity, is handed to each screen opened next and gets the
 * login result directly when no real-name step follows.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwAuthLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AwAuthLoginActivity extends AWBaseMvpActivity<AwAuthLoginContract.View, AwAuthLoginPresenter> implements
        AwAuthLoginContract.View, View.OnClickListener {
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * Static, so it outlives this instance and is overwritten by each startThisActivity call;
     * every screen this one opens receives it, and toRealIdCard calls it directly on the
     * non-real-name path.
     */
    private static AwLoginListener mListener;
    private TokenResultListener mCheckListener;
    /**
     * Filled only in authLoginSuccess, from the server's AwLoginBean.
     */
    private LoginBean mLoginBean;

    private LinearLayout mAccountLogin, mQuickRegister, mPhoneCodeLogin;
    private RelativeLayout mAuthLoginVIew;

    /**
     * The listener is stored in a static field before the start because the Intent carries no
     * extras; initData already needs it if setup throws.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AwAuthLoginActivity.class);
        activity.startActivity(intent);
    }

    //预约取号（可选，提前加速拉起授权页面）
    private void accelerateLoginPage(int time) {
        // Pre-fetches with a timeout of time ms; success moves on to getLoginToken with a 5000 ms
        // timeout, and failure replaces this screen with the register screen.
        mPhoneNumberAuthHelper.accelerateLoginPage(time, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                getLoginToken(5000);
                LogUtil.e("预约取号success" + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, final String ret) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("预约取号error" + ret);
            }
        });
    }

    @Override
    protected String layoutName() {
        // The same layout name is reused in CustomXmlConfig as the custom layout of the auth page.
        return "cysdk_shanyan_view";
    }

    @Override
    protected void initView() {
        mAccountLogin = findViewById(resourceId("cysdk_shanyan_gologin_box", "id"));
        mQuickRegister = findViewById(resourceId("cysdk_shanyan_auto_box", "id"));
        mPhoneCodeLogin = findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        // Hidden in CustomXmlConfig once the auth page's custom view is created.
        mAuthLoginVIew = findViewById(resourceId( "cysdk_acth_login_view", "id"));
    }

    @Override
    protected void initData() {
        try {
            // Only exceptions thrown synchronously during setup land here; an asynchronous check
            // failure is handled in mCheckListener.onTokenFailed.
            sdkInit(AwChannelConstant.shanyanSecret);
        } catch (Exception e) {
            AWRegisterActivity.startThisActivity(AwSdkConstant.context(), mListener);
            AwAuthLoginActivity.this.finish();
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mPhoneCodeLogin.setOnClickListener(this);
    }

    @Override
    protected AwAuthLoginPresenter createPresenter() {
        return new AwAuthLoginPresenter();
    }

    @Override
    public void onClick(View v) {

    }

    private void sdkInit(String secretKey) throws Exception {
        // The check result arrives asynchronously on this listener, which is why it is built
        // before getInstance receives it.
        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // Only code 600024 continues to the pre-fetch; a success callback with any other
                // code leaves this screen open with no further step.
                if ("600024".equals(tokenRet.getCode())) {
                    accelerateLoginPage(5000);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("失败:" + ret);
            }
        };
        // mCheckListener stays the helper's listener until getLoginToken replaces it with
        // setAuthListener.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mCheckListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretKey);
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * getLoginToken calls this before every token request, so the custom layout, UI settings and
     * click listener are in place when the page is shown.
     */
    public void CustomXmlConfig(PhoneNumberAuthHelper mPhoneNumberAuthHelper) {
        // Clearing all earlier registrations first means each call starts from an empty set of
        // registrations.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.removePrivacyAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.removePrivacyRegisterXmlConfig();
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(resourceId("cysdk_shanyan_view", "layout"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Runs when the auth page inflates the custom layout; it hides
                        // mAuthLoginVIew and attaches listeners to the account and register boxes.
                        mAuthLoginVIew.setVisibility(View.GONE);
                        findViewById(resourceId("cysdk_shanyan_gologin_box", "id"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each box leaves the one-tap flow: open the other screen,
                                        // close the auth page, then finish so this activity does
                                        // not stay behind it.
                                        AWLoginActivity.startThisActivity(AwSdkConstant.context(), mListener);
                                        AwAuthLoginActivity.this.mPhoneNumberAuthHelper.quitLoginPage();
                                        finish();
                                    }
                                });
                        findViewById(resourceId("cysdk_shanyan_auto_box", "id"))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AWRegisterActivity.startThisActivity(AwSdkConstant.context(), mListener);
                                        AwAuthLoginActivity.this.mPhoneNumberAuthHelper.quitLoginPage();
                                        finish();
                                    }
                                });
                    }
                }).build();
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);

        // Styles the page as a 320 by 300 dialog with no navigation, status bar, logo or slogan,
        // the number centred at 25 dp and a visible agreement checkbox; the two agreement URLs
        // come from SDK params AW_YHXY and AW_YSXY.
        AuthUIConfig config = new AuthUIConfig.Builder().setNavHidden(true).setNavReturnHidden(true)
                .setStatusBarHidden(true).setLogoHidden(true).setSloganHidden(true).setSwitchAccHidden(true)

                .setNumberColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text")))
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL).setNumberSizeDp(25)
                .setNumFieldOffsetY(30).setNumberFieldOffsetX(0)

                .setAppPrivacyOne("《用户协议》", AwUtils.getSdkParamsStr(this, "AW_YHXY"))
                .setAppPrivacyTwo("《隐私政策》", AwUtils.getSdkParamsStr(this, "AW_YSXY"))

                .setPrivacyConectTexts(new String[]{",", "及"})
                .setAppPrivacyColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text")),
                    getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_yellow")))
                .setPrivacyOffsetY(100)
                .setUncheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_false")))
                .setCheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_true")))
                .setPrivacyBefore("我已阅读并同意") // 显示checkbox之前的文本。
                .setPageBackgroundPath("dialog_page_background")
                .setVendorPrivacyPrefix("《") // 设置协议文本的前缀符号
                .setVendorPrivacySuffix("》") // 设置协议文本的后缀符号
                .setCheckboxHidden(false)
                .setPrivacyTextSizeDp(12).setPrivacyMargin(0).setProtocolGravity(Gravity.CENTER_VERTICAL)

                .setLogBtnOffsetY(150).setLogBtnWidth(290).setLogBtnHeight(40)
                .setLogBtnBackgroundDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_button_2_bg")))
                .setLogBtnToastHidden(true)

                .setDialogWidth(320).setDialogHeight(300)
                .setDialogOffsetX(0).setDialogBottom(false)
                .setAuthPageActIn("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim")
                .setAuthPageActOut("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim").create();
        mPhoneNumberAuthHelper.setAuthUIConfig(config);
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Stays null when jsonObj is empty; a string that fails to parse becomes an empty
                // object, whose optBoolean returns false.
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    //转化失败
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    // Only code 700002 is handled: when isChecked is false a toast asks the user
                    // to agree to the terms, and the payload is logged either way.
                    case "700002":
                        if (!jsonObject.optBoolean("isChecked")) {
                            AwUtils.showToast(AwAuthLoginActivity.this, "同意服务条款才可以登录");
                        }
                        LogUtil.e(jsonObj);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    private void getLoginToken(int time) {
        //2、设置授权回调监听
        CustomXmlConfig(mPhoneNumberAuthHelper);
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Two success codes are checked: 600001 is only logged, while 600000 carries
                    // the login token.
                    if ("600001".equals(tokenRet.getCode()))
                        LogUtil.e("唤起授权页成功");

                    LogUtil.e(tokenRet.getToken());
                    if ("600000".equals(tokenRet.getCode())) {
                        //将loginToken返回给开发者服务器，在后续流程中换取手机号并统一进行上下文管理
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        HashMap<String, String> map = new HashMap<>();
                        // The server gets one JSON string holding requestId under account and the
                        // token under token; authLoginSuccess and authLoginFail, the View
                        // callbacks of this contract, handle its answer.
                        map.put("account", tokenRet.getRequestId());
                        map.put("token", tokenRet.getToken());
                        mPresenter.authLogin(AwAuthLoginActivity.this,
                            AwGsonUtils.getInstance().hashMapToJson(map));
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; no screen change follows.
                    e.printStackTrace();
                }
            }
            @Override
            public void onTokenFailed(final String ret) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("唤起授权页面失败" + ret);
            }
        };

        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(this, time);
    }

    @Override
    public void authLoginSuccess(AwLoginBean bean) {
        // Copies the server fields into the LoginBean the game receives; rid becomes uid.
        mLoginBean = new LoginBean();
        mLoginBean.setToken(bean.getToken());
        mLoginBean.setUid(bean.getRid());
        mLoginBean.setVsign(bean.getVsign());
        mLoginBean.setTime(bean.getTime());
        mLoginBean.setUserName(bean.getUsername());
        mLoginBean.setGame_model(bean.getGame_model());
        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(bean.getRid()));
        // The register event is reported only for a new account (isnew "1") and only once the ad
        // plugin is initialised, tagged shanyanReg with the uid in the bundle.
        if ("1".equals(bean.getIsnew()) && AwSdkConstant.isAdPluginInit)
            AWAdEventReporter.getInstance().onRegister("shanyanReg", false, true, bundle);
        mPhoneNumberAuthHelper.quitLoginPage();
        AWSharedPreferencesUtils.setParams(AwAuthLoginActivity.this, "aw_xml",
                        "first_register", true);
        // isFirstLogin is set after toRealIdCard, so a listener called synchronously on the
        // non-real-name path still sees its earlier value.
        toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
        AwChannelConstant.isFirstLogin = true;
        AwPayManager.getInstance().queryCacheOrder();
        this.finish();
    }

    @Override
    public void authLoginFail() {
        // Server login failed: close the auth page and offer registration instead.
        mPhoneNumberAuthHelper.quitLoginPage();
        AWRegisterActivity.startThisActivity(this, mListener);
        finish();
    }

    /**
     * When isFcm is true, the bean goes to AWFcmActivity. Otherwise loginSuccess is called
     * directly, so the listener must be non-null on that branch.
     */
    private void toRealIdCard(boolean isFcm, AwLoginListener listener, LoginBean loginBean) {
        if (isFcm)
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), listener, loginBean);
        else
            listener.loginSuccess(loginBean);
    }
}

/*
 * Runs the account-and-password login screen and, on success, moves the user through notice popups
 * and an optional ID-card step before reporting to the caller's AwLoginListener. initData loads
 * the saved login history and the account-login flag. initView fills the fields from shared
 * preferences and may start an automatic token login. Logins go through AWAccountLoginPresenter,
 * which answers with LoginSuccess or LoginFailure. The static mListener, set by startThisActivity,
 * is handed to each follow-up screen (phone login, register, bind phone, ID card) so the same
 * listener gets the final result. AwChannelConstant.isFirstLogin and the preference file "aw_xml"
 * carry state between runs of this screen.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.BuildConfig;
import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.adapter.AWLoginHistoryAdapter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountLoginPresenter;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginActivity extends AWBaseMvpActivity<AWAccountLoginContract.View, AWAccountLoginPresenter> implements AWAccountLoginContract.View, View.OnClickListener {
    private TextView mClose;
    private RelativeLayout mAccountBox;
    private EditText mLoginAccount;
    private TextView mLoginDown;
    private EditText mLoginPassword;

    private Button mLoginSubmit;
    private LinearLayout mForgetPassword;
    private LinearLayout mAccountRegister;
    /**
     * Static history list loaded in initData; showHistory and initView use its size to decide
     * whether the drop-down is offered.
     */
    private static List<AWLoginInfoBean> loginInfoBean;
    private RelativeLayout mLoginDownBox;
    private ListView mLoginDownList;
    private TextView mClearPass;
    private TextView mVersion;

    private LinearLayout mPhoneLogin;
    private TextView mArchival;
    private ImageView mService;

    /**
     * Read from the "aw_is_account_login" preference; it picks which credentials autoLogin sends
     * and whether LoginFailure reacts at all.
     */
    private boolean mIsAccountLogin = false;

    /**
     * Built in LoginSuccess and kept so that the popup callbacks can forward it after the notice
     * popup closes.
     */
    private LoginBean mLoginBean;
    private CheckBox mPrivacyAgent;
    private TextView mUserYhxy;
    private TextView mUserYszc;

    /**
     * Callbacks from AWLoginHistoryAdapter rows. Picking a row copies its two values into the
     * account and password fields and closes the list.
     */
    accountListener accountListener = new accountListener() {
        @Override
        public void userInfo(String title, String body) {
            mLoginAccount.setText(title);
            mLoginPassword.setText(body);
            mLoginDownBox.setVisibility(View.GONE);
        }
        @Override
        public void delUser(String title) {
            // Fields are cleared only when the deleted entry is the account currently shown; the
            // drop-down arrow is also hidden because the list may no longer be worth opening.
            if (mLoginAccount.getText().toString().trim().equals(title)) {
                mLoginAccount.setText("");
                mLoginPassword.setText("");
                mLoginDownBox.setVisibility(View.GONE);
                mLoginDown.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Callbacks from the notice popup shown by LoginSuccess. Dismissing it continues with the same
     * step as a repeat login: the ID-card screen or the listener.
     */
    popListener popListener = new popListener() {
        @Override
        public void onDismiss() {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
        }

        @Override
        public void switchAccount() {
            //显示切换账号
            mAccountBox.setVisibility(View.VISIBLE);
            // Cancels the popup's timer, so it no longer acts on its own after the user chose to
            // switch.
            AwLoginNoticePopupWindowUtils.getInstance(AWLoginActivity.this, popListener).timerCancel();
            // An account without a bound phone is sent to the bind-phone screen with the stored
            // login data, instead of reopening this screen.
            if (!AwSdkConstant.AWIsBindPhone) {
                AwBindPhoneActivity.startBindPhoneActivity(AWLoginActivity.this, mListener, "1", mLoginBean);
                return;
            }
            //跳转到账号登录页面
            AwFloatButton.getInstance().destroy();
            // Starts a fresh copy of this screen with the same listener, so the next login still
            // reports to the original caller.
            startThisActivity(AwSdkConstant.context(), mListener);
        }
    };

    /**
     * Shown when login is pressed before the agreement box is ticked.
     */
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    private static AwLoginListener mListener;

    /**
     * Must be used instead of a bare intent, because every result path of this screen reads the
     * static mListener set here.
     */
    public static void startThisActivity(Activity activity, final AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AWLoginActivity.class);
        activity.startActivity(intent);
    }

    //登录
    private void login() {
        String account = mLoginAccount.getText().toString().trim();
        String password = mLoginPassword.getText().toString().trim();
        // Both values are trimmed, so input made only of spaces is rejected before the agreement
        // check or any request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            AwUtils.showToast(this, "账号或密码不能为空!");
            return;
        }
        //判定是否同意协议
        if (!mPrivacyAgent.isChecked()) {
            AwUtils.showAlertDialog(this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSubmitClick(Dialog dialog) {
                    // Accepting the dialog stores the agreement flag once and ticks the box, but
                    // does not log in; the user has to press login again.
                    if (!AWSharedPreferencesUtils.getBool(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement")) {
                        AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                    }
                    mPrivacyAgent.setChecked(true);
                    dialog.dismiss();
                }
            });
            return;
        }
        // A password longer than 30 characters is taken to be a stored token. A 40-character value
        // goes to autoLogin, and a 12-character one goes to accountLogin.
        if (password.length() > 30) {
            mPresenter.autoLogin(this, account, password);
        } else {
            mPresenter.accountLogin(this, account, password);
        }
    }

    /**
     * Called from initView with the saved token. In account-login mode it applies the same
     * 30-character test to the typed password, but sends the auto_token argument, not the field
     * text. Otherwise it pairs the token with the saved "account" preference.
     */
    private void autoLogin(String auto_token) {
        if (mIsAccountLogin) {
            String account = mLoginAccount.getText().toString().trim();
            String password = mLoginPassword.getText().toString().trim();
            if (password.length() > 30) {
                mPresenter.autoLogin(this, account, auto_token);
            } else {
                mPresenter.accountLogin(this, account, password);
            }
        } else {
            String account = AWSharedPreferencesUtils.getString(this, "aw_xml", "account");
            mPresenter.autoLogin(this, account, auto_token);
        }
    }

    private void showHistory() {
        // With zero or one saved entry there is nothing to pick, so the arrow does nothing.
        if (loginInfoBean.size() <= 1) {
            return;
        }
        if (mLoginDownBox.getVisibility() == View.GONE) {
            mLoginDownBox.setVisibility(View.VISIBLE);
            // A new adapter is built each time the list opens, so the list shows the current
            // contents of loginInfoBean.
            AWLoginHistoryAdapter downAdapter = new AWLoginHistoryAdapter(this, loginInfoBean, accountListener);
            mLoginDownList.setAdapter(downAdapter);
        } else {
            mLoginDownBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void LoginSuccess(AwLoginBean awLoginBean) {
        // Copies the server reply into the LoginBean handed to callers; note that the uid comes
        // from the reply's rid.
        mLoginBean = new LoginBean();
        mLoginBean.setToken(awLoginBean.getToken());
        mLoginBean.setUid(awLoginBean.getRid());
        mLoginBean.setVsign(awLoginBean.getVsign());
        mLoginBean.setTime(awLoginBean.getTime());
        mLoginBean.setUserName(awLoginBean.getUsername());
        mLoginBean.setGame_model(awLoginBean.getGame_model());
        // While isFirstLogin is false, the user sees the bind-phone or login notice popup, and the
        // login continues from popListener. Otherwise the ID-card step runs at once, cached orders
        // are queried and the screen closes.
        if (!AwChannelConstant.isFirstLogin) {
            if (!AwSdkConstant.AWIsBindPhone) {
                AwLoginNoticePopupWindowUtils.getInstance(this, popListener).showBindPhoneView();
            } else {
                AwLoginNoticePopupWindowUtils.getInstance(this, popListener).showLoginView();
            }
            mAccountBox.setVisibility(View.GONE);
        } else {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
            AwPayManager.getInstance().queryCacheOrder();
            finish();
        }
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        // Set after either branch, so later successes in the same process skip the popup and auto
        // login is not attempted again by initView.
        AwChannelConstant.isFirstLogin = true;
    }

    @Override
    public void LoginFailure(String msg) {
        // Only the automatic, non-account path reacts. It switches to phone login, records the
        // message through AWAccountManager, and clears the saved auto_token so the next open does
        // not retry it. In account-login mode a failure leaves the screen unchanged.
        if (!mIsAccountLogin) {
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            AWAccountManager.addLoginInfoToSDCard(this, msg, "");
            AWSharedPreferencesUtils.setParams(AwSdkConstant.context(), "aw_xml", "auto_token", "");
            //清空密码，隐藏列表
            mLoginPassword.setText("");
            mLoginDownBox.setVisibility(View.GONE);
            mLoginDown.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    /**
     * When fcm is true, the ID-card screen takes over and reports to the listener itself.
     * Otherwise the listener is called directly if one was supplied.
     */
    private void toRealIdCard(boolean fcm, AwLoginListener mListener, LoginBean mLoginData) {
        if (fcm) {
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), mListener, mLoginData);
        } else {
            if (mListener != null) {
                mListener.loginSuccess(mLoginData);
            }
        }
    }


    @Override
    protected AWAccountLoginPresenter createPresenter() {
        return new AWAccountLoginPresenter();
    }

    @Override
    protected void initData() {
        loginInfoBean = AWAccountManager.getLoginInfoFormSDCard();
        // Both values must be loaded before initView, which reads loginInfoBean's size and may
        // call autoLogin.
        mIsAccountLogin = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_account_login");
    }

    @Override
    protected void initListener() {
        // The box is first cleared, then set at the end from AwChannelConstant.isAgreeProtocol, so
        // that flag decides the state shown on screen.
        mPrivacyAgent.setChecked(false);
        mClose.setOnClickListener(this);
        mLoginSubmit.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mLoginDown.setOnClickListener(this);
        mClearPass.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mService.setOnClickListener(this);
        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AwWebViewActivity.showWebView(AwSdkConstant.context, "用户协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YHXY"));
            }
        });
        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AwWebViewActivity.showWebView(AwSdkConstant.context, "隐私政策", AwUtils.getSdkParamsStr(AwSdkConstant.context(), "AW_YSXY"));
            }
        });
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticking is saved; unticking leaves the stored
                // "aw_account_read_user_agreement" value as it was.
                if (mPrivacyAgent.isChecked()) {
                    AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });
        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_login_close_ttf", "id"));
        mLoginAccount = (EditText) findViewById(resourceId("cysdk_login_user_edit", "id"));
        mLoginDown = (TextView) findViewById(resourceId("cysdk_login_down_ttf", "id"));
        mLoginPassword = (EditText) findViewById(resourceId("cysdk_login_pwd_edit", "id"));
        mPrivacyAgent = (CheckBox) findViewById(resourceId("cysdk_login_checkbox", "id"));
        mUserYhxy = (TextView) findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = (TextView) findViewById(resourceId("cysdk_user_yszc", "id"));

        mLoginSubmit = (Button) findViewById(resourceId("cysdk_login_btn", "id"));
        mForgetPassword = (LinearLayout) findViewById(resourceId("cysdk_login_getpwd_box", "id"));
        mAccountRegister = (LinearLayout) findViewById(resourceId("cysdk_login_reg_box", "id"));
        mLoginDownBox = (RelativeLayout) findViewById(resourceId("cysdk_login_down_box", "id"));
        mLoginDownList = (ListView) findViewById(resourceId("cysdk_login_down_list", "id"));
        mVersion = (TextView) findViewById(resourceId("cysdk_login_ver_text", "id"));
        mClearPass = (TextView) findViewById(resourceId("cysdk_login_clear_text", "id"));

        mPhoneLogin = (LinearLayout) findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        mArchival = (TextView) findViewById(resourceId("cysdk_account_archival", "id"));
        mAccountBox = (RelativeLayout) findViewById(resourceId("cysdk_account_box", "id"));
        mService = (ImageView) findViewById(resourceId("cysdk_btn_login_service", "id"));
        mLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear control appears only while the password field has text.
                if (s.length() != 0) {
                    mClearPass.setVisibility(View.VISIBLE);
                } else {
                    mClearPass.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The drop-down arrow is shown only when at least two saved accounts exist, which matches
        // the check in showHistory.
        if (loginInfoBean.size() <= 1) {
            mLoginDown.setVisibility(View.INVISIBLE);
        } else {
            mLoginDown.setVisibility(View.VISIBLE);
        }
        String v_name = BuildConfig.version;
        if (!TextUtils.isEmpty(v_name)) {
            mVersion.setText("v" + v_name);
        }
        String account = AWSharedPreferencesUtils.getString(this, "aw_xml", "account");
        String password = AWSharedPreferencesUtils.getString(this, "aw_xml", "password");
        // Saved credentials fill the form only when both the account and the password are present.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            mLoginAccount.setText(account);
            mLoginPassword.setText(password);
        }
        //档案号处理
        if (!TextUtils.isEmpty(AwChannelConstant.archival)) {
            // Making room for the archival text: the account box is given a fixed height of 320 dp
            // whenever archival is non-empty.
            mAccountBox.getLayoutParams().height = AwUtils.dp2px(320);
            mArchival.setVisibility(View.VISIBLE);
            mArchival.setText(AwChannelConstant.archival);
        } else {
            mArchival.setVisibility(View.GONE);
        }

        String auto_token = AWSharedPreferencesUtils.getString(this, "aw_xml", "auto_token");
        // Auto login runs only with a saved token and only before any success in this process has
        // set isFirstLogin.
        if (!TextUtils.isEmpty(auto_token) && !AwChannelConstant.isFirstLogin) {
            autoLogin(auto_token);
        }
    }

    @Override
    protected String layoutName() {
        return "cysdk_login_view";
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginSubmit) {
            login();
        } else if (v == mClose) {
            finish();
        } else if (v == mAccountRegister) {
            //注册
            AWRegisterActivity.startThisActivity(this, mListener);
            // Register, forgot-password and phone login all close this screen after passing on
            // mListener, so a later reopen goes through startThisActivity again.
            finish();
        } else if (v == mForgetPassword) {
            // Forgot-password only shows a hint and opens phone login; no reset request is made
            // here.
            AwUtils.showToast(this, "请尝试使用手机验证码登录，或联系客服找回");
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mLoginDown) {
            //显示历史账号
            showHistory();
        } else if (v == mClearPass) {
            //清空密码
            mLoginPassword.setText("");
        } else if (v == mPhoneLogin) {
            //手机登录
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mService) {
            //客服
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. The account field is overwritten even with an empty
        // saved value, while the password is refilled only when both are saved.
        String account = AWSharedPreferencesUtils.getString(this, "aw_xml", "account");
        String password = AWSharedPreferencesUtils.getString(this, "aw_xml", "password");
        mLoginAccount.setText(account);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            mLoginPassword.setText(password);
        }
    }

    /**
     * Implemented by the accountListener field and handed to AWLoginHistoryAdapter; the title is
     * used as the account and the body as the password.
     */
    public interface accountListener {
        void userInfo(String title, String body);

        void delUser(String title);
    }

    /**
     * Implemented by the popListener field and handed to
     * AwLoginNoticePopupWindowUtils.getInstance.
     */
    public interface popListener {
        void onDismiss();

        void switchAccount();
    }
}

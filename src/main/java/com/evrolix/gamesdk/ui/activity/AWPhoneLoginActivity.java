/*
 * Drives the phone-number login screen: the user types a number, asks for a verification code,
 * then submits the number and the code. Clicks go through onClick to private helpers that check
 * the input and pass it to AWPhoneLoginPresenter. The presenter answers through phoneCodeSuccess,
 * which starts a 60-second resend countdown, and phoneLoginSuccess, which builds a LoginBean,
 * reports new registrations and then hands off to real-name verification or straight to the
 * listener. The login listener lives in a static field set by startThisActivity and is passed on
 * when the user switches to the register or account-login screens, so this activity must be opened
 * through that method.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.BuildConfig;
import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPhoneLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * initListener reads the view fields, so it relies on initView having looked them up by resource
 * name first.
 */
public class AWPhoneLoginActivity extends AWBaseMvpActivity<AWPhoneLoginContract.View, AWPhoneLoginPresenter>
        implements AWPhoneLoginContract.View, View.OnClickListener {

    //解析布局
    private TextView mClose,mGetCode,mUserYhxy,mUserYszc,mVersion;
    private EditText mPhoneNumber,mPhoneCode;
    private CheckBox mPrivacyAgent;
    private LinearLayout mQuickRegister,mAccountLogin;
    private Button mSubmit;

    private LoginBean mLoginBean;
    /**
     * Static so that the value set in startThisActivity reaches the instance the system creates;
     * every instance shares it, and each start overwrites it.
     */
    private static AwLoginListener mListener;
    /**
     * Kept so onDestroy can cancel a running countdown; it stays null until the first code request
     * succeeds.
     */
    private CountDownTimer mCountDownTimer;
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    @Override
    protected String layoutName() {
        return "cysdk_phone_reg_view";
    }

    @Override
    protected AWPhoneLoginPresenter createPresenter() {
        return new AWPhoneLoginPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(AwSdkConstant.context,"用户协议", AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YHXY"));
            }
        });
        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(AwSdkConstant.context,"隐私政策", AwUtils.getSdkParamsStr(AwSdkConstant.context(),"AW_YSXY"));
            }
        });
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPrivacyAgent.isChecked()){
                    AWSharedPreferencesUtils.setParams(AWPhoneLoginActivity.this,
                            "aw_xml",
                            "aw_account_read_user_agreement",true);
                }
            }
        });
        // The checkbox starts from the global agreement flag; ticking it later stores
        // aw_account_read_user_agreement, while unticking writes nothing.
        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }

    @Override
    protected void initView() {
        //解析布局id
        mClose = findViewById(resourceId("cysdk_phone_reg_close_ttf","id"));
        mPhoneNumber = findViewById(resourceId("cysdk_phone_reg_phone_edit","id"));
        mPhoneCode = findViewById(resourceId("cysdk_phone_reg_phonecode_edit","id"));
        mGetCode = findViewById(resourceId("cysdk_phone_reg_getphonecode_txt","id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_phone_reg_checkbox","id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy","id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc","id"));
        mSubmit = findViewById(resourceId("cysdk_phone_reg_btn","id"));
        mQuickRegister = findViewById(resourceId("cysdk_login_reg_box","id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text","id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box","id"));

        // The version label keeps its layout text when BuildConfig.version is empty.
        if (!TextUtils.isEmpty(BuildConfig.version)){
            mVersion.setText("v" + BuildConfig.version);
        }
    }

    //验证码倒计时
    private void downTime(int time ) {
        // Seconds become milliseconds with a one-second tick, so 60 gives 60000 ms and about 60
        // ticks.
        mCountDownTimer = new CountDownTimer(time*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays disabled for the whole countdown, which blocks repeated code
                // requests until onFinish enables it again.
                mGetCode.setEnabled(false);
                // Integer division truncates, so with 59500 ms left the label shows "59秒".
                mGetCode.setText(millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        }.start();
    }

    private void  getPhoneCode(){
        String mobile = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            AwUtils.showToast(this,"手机号不能为空!");
            return;
        }
        // Only emptiness is checked here; the number's format is not validated on this screen.
        mPresenter.getPhoneCode(this,mobile,"free");
    }

    private void phoneLogin(){
        String mobile = mPhoneNumber.getText().toString().trim();
        String code = mPhoneCode.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)){
            AwUtils.showToast(this,"手机号或验证码不能为空!");
            return;
        }

        //是否同意了隐私协议
        if (!mPrivacyAgent.isChecked()) {
            // Without agreement the login is not sent; pressing 同意 only ticks the box and stores
            // the flag, so the user has to press submit again.
            AwUtils.showAlertDialog(this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSubmitClick(Dialog dialog) {
                    AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
                            "aw_xml",
                            "aw_account_read_user_agreement",true);
                    mPrivacyAgent.setChecked(true);
                    dialog.dismiss();
                }
            });
            return;
        }

        // The request does not return a result here; success comes back through phoneLoginSuccess.
        mPresenter.phoneLogin(this,mobile, code);
        // Agreement is stored after every login that is sent, since reaching this line means the
        // box was ticked.
        AWSharedPreferencesUtils.setParams(AwSdkConstant.context(),
                "aw_xml",
                "aw_account_read_user_agreement",true);

        //标记用户是否阅读了用户协议 只要阅读一次即可
        if (!AWSharedPreferencesUtils.getBool(this,"aw_xml",
                "aw_account_read_user_agreement")){
            AWSharedPreferencesUtils.setParams(this, "aw_xml",
                    "aw_account_read_user_agreement",true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mSubmit){
            phoneLogin();
        }else if(v == mClose){
            finish();
        }else if(v == mGetCode){
            getPhoneCode();
        }else if(v == mQuickRegister){
            // Switching screens forwards the same listener and closes this one, so only one of the
            // login screens stays open.
            AWRegisterActivity.startThisActivity(this,mListener);
            finish();
        }else if(v == mAccountLogin){
            AWLoginActivity.startThisActivity(this,mListener);
            finish();
        }
    }

    /**
     * The listener is stored before the activity starts, so it is already set when the new
     * instance handles a result.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener){
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity,AWPhoneLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void phoneCodeSuccess() {
        // Called once the presenter reports the code was sent; a new code can be requested only
        // after 60 seconds.
        downTime(60);
    }

    @Override
    public void phoneLoginSuccess(AwLoginBean bean) {
        // Copies the server fields into the LoginBean type the listener expects; rid becomes the
        // uid.
        mLoginBean = new LoginBean();
        mLoginBean.setToken(bean.getToken());
        mLoginBean.setUid(bean.getRid());
        mLoginBean.setVsign(bean.getVsign());
        mLoginBean.setTime(bean.getTime());
        mLoginBean.setUserName(bean.getUsername());
        mLoginBean.setGame_model(bean.getGame_model());
        // A registration event goes out only for new accounts, marked "1", and only when the ad
        // plugin has been initialized.
        if ("1".equals(bean.getIsnew())) {
            if (AwSdkConstant.isAdPluginInit){
                Bundle bundle = new Bundle();
                bundle.putString("uid", String.valueOf(bean.getRid()));
                AWAdEventReporter.getInstance().onRegister("PhoneReg",false,true,bundle);
            }
        }

        // Setting first_register here makes AWRegisterActivity.regSuccess skip its one-time
        // registerReport afterwards.
        AWSharedPreferencesUtils.setParams(this, "aw_xml",
                "first_register",true);
        // The hand-off uses mListener as set by startThisActivity; toRealIdCard calls it directly
        // when no verification is needed.
        toRealIdCard(AwChannelConstant.isFcm,mListener,mLoginBean);
        AwChannelConstant.isFirstLogin = true;
        // Queries cached orders through AwPayManager once a user is logged in, before this screen
        // closes.
        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * 实名认证
     */
    private void toRealIdCard(boolean isFcm, AwLoginListener listener, LoginBean loginBean) {
        // When isFcm is set, the listener and bean go to AWFcmActivity; otherwise loginSuccess is
        // called at once with the bean.
        if(isFcm){
            //防沉迷实名认证
            AWFcmActivity.startThisActivity(AwSdkConstant.context(),listener,loginBean);
        }else{
            //直接登录
            listener.loginSuccess(loginBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching mGetCode after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}

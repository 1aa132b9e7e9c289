/*
 * Drives the account registration screen: when it opens it asks the presenter for a generated
 * account and password, fills them in, and on submit registers with whatever the fields then hold.
 * Responses come back through quickAccount and regSuccess; regSuccess builds a LoginBean, reports
 * new registrations and opens AwRegSuccessActivity with the credentials and the listener. As on
 * the phone screen, the listener is a static field set by startThisActivity and passed on when
 * switching screens. Shared preferences under "aw_xml" record agreement, first registration and
 * denial of the storage permission across launches.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwRegisterPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * initView calls mPresenter.quickGetAccount, so it relies on createPresenter having supplied the
 * presenter before the views are set up.
 */
public class AWRegisterActivity extends AWBaseMvpActivity<AwRegisterContract.View, AwRegisterPresenter>
        implements AwRegisterContract.View, View.OnClickListener{

    //解析布局
    private TextView mClose,mUserYhxy,mUserYszc,mVersion;
    private EditText mRegAccount,mRegPassword;
    private CheckBox mPrivacyAgent;
    private LinearLayout mPhoneLogin,mAccountLogin;
    private Button mRegSubmit;


    private LoginBean mLoginBean;
    /**
     * Static and shared, as in AWPhoneLoginActivity; it stays null if the activity is started
     * other than through startThisActivity.
     */
    private static AwLoginListener mListener;
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    @Override
    protected String layoutName() {
        return "cysdk_reg_view";
    }

    @Override
    protected AwRegisterPresenter createPresenter() {
        return new AwRegisterPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mRegSubmit.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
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
                    AWSharedPreferencesUtils.setParams(AWRegisterActivity.this,
                            "aw_xml",
                            "aw_account_read_user_agreement",true);
                }
            }
        });
        // The checkbox starts from the global agreement flag; only ticking it writes the
        // preference.
        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }


    @Override
    protected void initView() {
        //解析布局id
        mClose = findViewById(resourceId("cysdk_reg_close_ttf","id"));
        mRegAccount = findViewById(resourceId("cysdk_reg_user_edit","id"));
        mRegPassword = findViewById(resourceId("cysdk_reg_pwd_edit","id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_reg_checkbox","id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy","id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc","id"));
        mRegSubmit = findViewById(resourceId("cysdk_reg_btn","id"));
        mPhoneLogin = findViewById(resourceId("cysdk_reg_phone_box","id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box","id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text","id"));

        // An empty BuildConfig.version leaves the label with its layout text.
        if (!TextUtils.isEmpty(BuildConfig.version)){
            mVersion.setText("v" + BuildConfig.version);
        }

        //获取账号密码
        mPresenter.quickGetAccount(this,"fastreg");
    }

    private void toReg(){
        String account = mRegAccount.getText().toString().trim();
        String password =  mRegPassword.getText().toString().trim();
        // Unlike phone login, account and password are not checked for emptiness; agreement is the
        // only check before the request.
        if (!mPrivacyAgent.isChecked()) {
            AwUtils.showAlertDialog(this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSubmitClick(Dialog dialog) {
                    mPrivacyAgent.setChecked(true);
                    // The flag is written only if it is not yet set; the box is ticked, but
                    // registration waits for another submit.
                    if (!AWSharedPreferencesUtils.getBool(AWRegisterActivity.this,"aw_xml",
                            "aw_account_read_user_agreement")) {
                        AWSharedPreferencesUtils.setParams(AWRegisterActivity.this, "aw_xml",
                                "aw_account_read_user_agreement", true);
                    }
                    dialog.dismiss();
                }
            });
            return;
        }

        // The result arrives through regSuccess, which also receives the account and password
        // back.
        mPresenter.toRegister(this,account, password);
    }

    @Override
    public void onClick(View v) {
        if(v == mClose){
            finish();
        }else if(v == mRegSubmit){
            toReg();
        }else if(v == mPhoneLogin){
            // The same listener is forwarded and this screen is closed, so only one of the login
            // screens stays open.
            AWPhoneLoginActivity.startThisActivity(this,mListener);
            finish();
        }else if(v == mAccountLogin){
            AWLoginActivity.startThisActivity(this,mListener);
            finish();
        }
    }

    /**
     * Sets the static listener before starting the activity, so regSuccess and the screen switches
     * can forward it.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener){
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity,AWRegisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void quickAccount(String account, String password) {
        // Fills the fields with the credentials generated by the "fastreg" request made in
        // initView; the user can still edit them before submitting.
        mRegAccount.setText(account);
        mRegPassword.setText(password);
    }

    @Override
    public void regSuccess(AwLoginBean bean,String account,String password) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(bean.getToken());
        mLoginBean.setUid(bean.getRid());
        mLoginBean.setVsign(bean.getVsign());
        mLoginBean.setTime(bean.getTime());
        mLoginBean.setUserName(bean.getUsername());
        mLoginBean.setGame_model(bean.getGame_model());
        // New accounts ("1") are reported as "fistReg", and only when the ad plugin has been
        // initialized.
        if ("1".equals(bean.getIsnew())) {
            if (AwSdkConstant.isAdPluginInit){
                Bundle bundle = new Bundle();
                bundle.putString("uid",bean.getRid());
                AWAdEventReporter.getInstance().onRegister("fistReg",true,true,bundle);
            }
         }
        AwChannelConstant.isFirstLogin = true;
        // regSuccess never calls the listener itself; it passes the listener, the bean, isFcm and
        // the credentials on to AwRegSuccessActivity.
        AwRegSuccessActivity.startThisActivity(this,AwChannelConstant.isFcm,account,password,mListener,mLoginBean);
        // registerReport runs at most once while the flag stays set: the first time the flag is
        // unset, so the report is sent and the flag stored. Later registrations skip it, as do
        // registrations after a phone login, which also sets the flag.
        if (!AWSharedPreferencesUtils.getBool(this, "aw_xml",
                "first_register")){
            mPresenter.registerReport(this);
            AWSharedPreferencesUtils.setParams(this, "aw_xml",
                    "first_register",true);
        }
        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * 6.0以以上申请写入权限
     */
    private boolean ifWriteExternalStoragePermission() {
        // Runtime permissions exist only from API 23; below that, or when the permission is
        // already granted, the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // After a recorded denial, the request dialog is skipped and registration goes
                // ahead without the permission.
                if (!AWSharedPreferencesUtils.getBool(this,
                        "aw_xml",
                        "aw_deny_write_external_permission")) {
                    // 1918 is the request code that onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1918);
                } else {
                    toReg();
                }
                // false means the permission was missing, whether a request was shown or
                // registration went ahead.
                return false;
            }
        }
        return true;
    }

    /**
     * 是否拒绝写入权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1918) {
            // Any result that is not granted sets the denial flag; for example, results of
            // [DENIED] store true, so later checks stop asking. Nothing here clears the flag.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    AWSharedPreferencesUtils.setParams(this, "aw_xml",
                            "aw_deny_write_external_permission", true);
                }
            }
        }
    }
}

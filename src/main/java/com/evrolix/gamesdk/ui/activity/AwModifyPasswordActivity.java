/*
 * Runs a two-step phone check that either resets a forgotten password (type true) or changes the
 * current one (type false). In step one, getPhoneCode asks the presenter for an SMS code, and
 * submit sends the phone and code to verifyPhone. The presenter's verifyPhoneSuccess then supplies
 * an SMS token, hides mView1, shows mView2 and sets isView. In step two, submit sends the new
 * password with that token to retrievePassword or modifyPassword, and the presenter reports back
 * through rePwdSuccess or modifyPwdSuccess. The reset path passes "3" to the presenter and the
 * modify path passes "4".
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 找回密码界面
 */

public class AwModifyPasswordActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter>
        implements View.OnClickListener, AWAccountContract.View {

    private TextView mClose, mPhoneNumber2, mGetCode, mTitle;
    private EditText mPhoneNumber, mPhoneCode, mPassword;
    private LinearLayout mService, mView1, mView2;
    private Button mSubmit;
    private CountDownTimer mCountDownTimer;

    /**
     * Static, so it is shared by all instances. initView overwrites it from the "type" extra on
     * every launch.
     */
    private static boolean type;    //false 修改密码，true 找回密码

    /**
     * These are static values carried from the verify step to the submit step. mSmsToken is set
     * only in verifyPhoneSuccess, so before that it is null or left over from an earlier instance.
     */
    private static String phoneNumber, phoneCode, mSmsToken;

    /**
     * It stays false while mView1 is shown, and verifyPhoneSuccess sets it to true. That switches
     * submit from verifying the code to sending the new password.
     */
    private boolean isView = false;

    /**
     * time is in seconds and is scaled to milliseconds, ticking once a second. The code button
     * stays disabled with a seconds label while ticking and is re-enabled with its label restored
     * in onFinish.
     */
    private void downTime(int time) {
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }
        }.start();
    }

    /**
     * The reset path requires the typed phone. The modify path prefers
     * AwChannelConstant.phoneNumber and reads the field only when that stored number is empty.
     */
    private void getPhoneCode() {
        if (type) {
            String phone = mPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                AwUtils.showToast(this, "手机号不能为空!");
                return;
            }
            mPresenter.getPhoneCode(this, "3", phone);
        } else {
            String phone = mPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(AwChannelConstant.phoneNumber) && TextUtils.isEmpty(phone)) {
                AwUtils.showToast(this, "手机号不能为空!");
                return;
            }
            mPresenter.getPhoneCode(this, "4", TextUtils.isEmpty(AwChannelConstant.phoneNumber)?phone:AwChannelConstant.phoneNumber);
        }
    }

    public static void startThisActivity(Activity activity, String title, boolean type) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.setClass(activity, AwModifyPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The branch follows isView: before verification it checks the phone and code, and after
     * verification it checks the password and the shown account.
     */
    private void submit() {
        if (isView) {
            String password = mPassword.getText().toString().trim();
            String phoneNumber2 = mPhoneNumber2.getText().toString().trim();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNumber2)) {
                AwUtils.showToast(this, "账号或密码不能为空!");
                return;
            }
            if (type) { //重置密码
                mPresenter.retrievePassword(this, "3", mSmsToken, phoneNumber2, password);
            } else {    //修改密码
                // The modify path sends AwChannelConstant.phoneNumber, which the verify step below
                // assigned, together with the global token and UID.
                mPresenter.modifyPassword(this, "4", AwChannelConstant.phoneNumber, mSmsToken, AwSdkConstant.AUTO_TOKEN, AwSdkConstant.UID, password);
            }
        } else {
            if (type) { //重置密码
                phoneNumber = mPhoneNumber.getText().toString().trim();
                phoneCode = mPhoneCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
                    AwUtils.showToast(this, "手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this, "3", phoneNumber, phoneCode);
            } else {    //修改密码
                // A stored number takes priority over the field. The chosen value is written back
                // to AwChannelConstant.phoneNumber before the empty check, so the global holds it
                // even if the check rejects the input.
                phoneNumber = (TextUtils.isEmpty(AwChannelConstant.phoneNumber)) ? mPhoneNumber.getText().toString().trim() : AwChannelConstant.phoneNumber;
                phoneCode = mPhoneCode.getText().toString().trim();
                AwChannelConstant.phoneNumber = phoneNumber;
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
                    AwUtils.showToast(this, "手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this, "4", phoneNumber, phoneCode);
            }
        }
    }

    /**
     * These contract callbacks are not used on this screen and are left empty.
     */
    @Override
    public void LoginSuccess(LoginBean loginBean) {
    }

    @Override
    public void v2LoginSuccess(AwLoginBean loginBean) {
    }

    @Override
    public void loginFail() {
    }

    @Override
    public void bindPhoneSuccess() {
    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_get_pwd_close_ttf", "id"));
        mPhoneNumber = (EditText) findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mPhoneNumber2 = (TextView) findViewById(resourceId("cysdk_get_pwd_user_ttf_2", "id"));
        mPhoneCode = (EditText) findViewById(resourceId("cysdk_get_pwd_phonecode_edit", "id"));
        mPassword = (EditText) findViewById(resourceId("cysdk_get_pwd_password_edit", "id"));
        mGetCode = (TextView) findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf", "id"));
        mSubmit = (Button) findViewById(resourceId("cysdk_get_pwd_btn", "id"));
        mService = (LinearLayout) findViewById(resourceId("cysdk_get_pwd_kefu", "id"));
        mView1 = (LinearLayout) findViewById(resourceId("cysdk_get_pwd_layout_1", "id"));
        mView2 = (LinearLayout) findViewById(resourceId("cysdk_get_pwd_layout_2", "id"));
        mTitle = (TextView) findViewById(resourceId("cysdk_title_tv", "id"));
        String title = getIntent().getStringExtra("title");
        // The default is false, so a launch without the extra opens in modify mode.
        type = getIntent().getBooleanExtra("type", false);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        // In modify mode, a non-empty show_phone fills the phone field and locks it. Reset mode
        // leaves the field editable.
        if (!type) {
            if (!TextUtils.isEmpty(AwChannelConstant.show_phone)) {
                mPhoneNumber.setText(AwChannelConstant.show_phone);
                mPhoneNumber.setEnabled(false);
            } else {
                mPhoneNumber.setEnabled(true);
            }
        }
    }

    @Override
    protected String layoutName() {
        return "cysdk_get_pwd_view";
    }

    @Override
    public void rePwdSuccess(String phoneNum, String password) {
        // Persists the verified phone as the account, and the new password, in the "aw_xml"
        // preferences before closing.
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "account", phoneNum);
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "password", password);
        AwUtils.showToast(this, "找回密码成功，返回登录页面！");
        finish();
    }

    @Override
    public void modifyPwdSuccess(String phoneNum, String password) {
        // The account name saved to SD card comes from preferences, not from phoneNum.
        // AWGfApi.logout then ends the current session after the password change.
        AWAccountManager.addLoginInfoToSDCard(this, AWSharedPreferencesUtils.getString(this, "aw_xml", "account"), password);
        AWGfApi.getInstance().logout(AwSdkConstant.context(), AWEventReporters.sdkListener);
        AwUtils.showToast(this, "修改密码成功！");
        finish();
    }

    @Override
    public void setPhoneCode(int totalTimer) {
        // Called when a code has been sent; totalTimer is the countdown length in seconds.
        downTime(totalTimer);
    }

    @Override
    public void verifyPhoneSuccess(String smsToken) {
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.VISIBLE);
        isView = true;
        // Reset mode shows the phone that was just verified, and modify mode shows the account
        // stored in preferences.
        if (type) {
            mPhoneNumber2.setText(phoneNumber);
        } else {
            mPhoneNumber2.setText(AWSharedPreferencesUtils.getString(this, "aw_xml", "account"));
        }
        mSmsToken = smsToken;
        mSubmit.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mSubmit) {
            submit();
        } else if (v == mGetCode) {
            getPhoneCode();
        } else if (v == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops tick and finish callbacks from touching mGetCode after the activity is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}

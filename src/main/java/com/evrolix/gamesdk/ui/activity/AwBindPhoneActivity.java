/*
 * Binds a phone number to the account identified by AwSdkConstant.AUTO_TOKEN and UID through
 * AWAccountPresenter: the code view requests an SMS code for purpose "bind", setPhoneCode starts a
 * countdown on that view, and submit sends the number and code. When the screen was opened with
 * type "1", both a successful bind and closing continue the login through toRealIdCard and a
 * cached order query; other opens just finish. Launch state lives in static fields, so it carries
 * over between instances.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwBindPhoneActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter> implements
        AWAccountContract.View, View.OnClickListener {
    private EditText mPhoneNumber;
    private EditText mPhoneCode;
    private TextView mGetCode;
    private TextView mClose;
    private Button mSubmit;
    private CountDownTimer mCountDownTimer;
    /**
     * Static state is set by startBindPhoneActivity. startThisActivity clears mType, so the type
     * "1" (login flow) branches run only for a screen opened from the login banner.
     */
    private static String mType;
    /**
     * Set only by startBindPhoneActivity and never cleared, so they keep the values of the last
     * login-flow open.
     */
    private static LoginBean mData;
    private static AwLoginListener mListener;

    /**
     * Static fields carry the bean, listener and type because the Intent holds no extras; onClick
     * and bindPhoneSuccess read them later.
     */
    public static void startBindPhoneActivity(Activity activity, AwLoginListener listener, String type, LoginBean bean) {
        Intent intent = new Intent();
        mListener = listener;
        mData = bean;
        mType = type;
        intent.setClass(activity, AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }

    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        mType = null;
        intent.setClass(activity, AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String layoutName() {
        return "cysdk_bind_phone_view";
    }

    @Override
    protected void initView() {
        mPhoneNumber = findViewById(resourceId( "cysdk_bind_phone_edit", "id"));
        mPhoneCode = findViewById(resourceId( "cysdk_bind_phonecode_edit", "id"));
        mGetCode = findViewById(resourceId( "cysdk_bind_getphonecode_ttf", "id"));
        mSubmit = findViewById(resourceId( "cysdk_bind_phone_btn", "id"));
        mClose = findViewById(resourceId( "cysdk_bind_close_ttf", "id"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    public void onClick(View v) {
       if (v == mGetCode) {
           getPhoneCode();
       } else if (v == mSubmit) {
           toBindPhone();
       } else if (v == mClose) {
           // In the login flow, closing skips binding but still finishes the login, so the game
           // gets its result either way.
           if ("1".equals(mType)) {
               toRealIdCard(AwChannelConstant.isFcm, mListener, mData);
               AwPayManager.getInstance().queryCacheOrder();
           }
           this.finish();
       }
    }

    private void getPhoneCode() {
        String phone = mPhoneNumber.getText().toString().trim();
        // An empty number after trimming stops here with a toast; the presenter is called only
        // with a non-empty number.
        if (TextUtils.isEmpty(phone))
            AwUtils.showToast(this, "手机号不能为空!");
        else
            mPresenter.getPhoneCode(this, "bind", phone);
    }

    private void downTime(int time) {
        // time is in seconds: setPhoneCode(60) makes a 60000 ms timer ticking every 1000 ms, the
        // label showing whole seconds left and the view disabled until onFinish restores its text
        // and enables it.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        }.start();
    }

    private void toBindPhone() {
        String phone = mPhoneNumber.getText().toString().trim();
        String code = mPhoneCode.getText().toString().trim();
        // Both fields must be non-empty after trimming; the request also carries "2" and the token
        // and uid stored in AwSdkConstant.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))
            AwUtils.showToast(this, "手机号或验证码不能为空!");
        else
            mPresenter.bindPhone(this, "2", phone, AwSdkConstant.AUTO_TOKEN,
                                 AwSdkConstant.UID, code);
    }

    @Override
    public void LoginSuccess(LoginBean loginBean) {

    }

    @Override
    public void setPhoneCode(int phoneCode) {
        // The presenter's value is used as the countdown length in seconds.
        downTime(phoneCode);
    }

    @Override
    public void bindPhoneSuccess() {
        // Clears show_phone after a bind; the emptiness check only avoids a needless write.
        if (!TextUtils.isEmpty(AwChannelConstant.show_phone))
            AwChannelConstant.show_phone = "";
        AwUtils.showToast(this, "绑定手机成功");
        if ("1".equals(mType)) {
            toRealIdCard(AwChannelConstant.isFcm, mListener, mData);
            AwPayManager.getInstance().queryCacheOrder();
        }
        this.finish();
    }

    private void toRealIdCard(boolean isFcm, AwLoginListener listener, LoginBean loginBean) {
        // With isFcm the bean goes to AWFcmActivity for the real-name step; otherwise mListener is
        // called directly, so it must be non-null on that branch.
        if (isFcm)
            AWFcmActivity.startThisActivity(AwSdkConstant.context(), listener, loginBean);
        else
            listener.loginSuccess(loginBean);
    }

    @Override
    public void verifyPhoneSuccess(String smsToken) {

    }

    @Override
    public void v2LoginSuccess(AwLoginBean bean) {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void modifyPwdSuccess(String phone, String password) {

    }

    @Override
    public void rePwdSuccess(String phone, String password) {

    }
}

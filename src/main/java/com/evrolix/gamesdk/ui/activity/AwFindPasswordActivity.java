/*
 * Shows a password recovery form built from named layout resources and reacts to taps on its
 * close, code, service and submit views. Closing finishes the screen, the service view opens
 * AwServiceCenterActivity, and the code view checks the phone field before asking
 * AwFindPasswordPresenter for an SMS code with purpose "find".
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwFindPasswordPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwFindPasswordActivity extends AWBaseMvpActivity<AwFindPasswordContract.View, AwFindPasswordPresenter>
        implements AwFindPasswordContract.View, View.OnClickListener {
    private EditText mPhoneNumber;
    private EditText mNewPassword;
    private EditText mReNewPassword;
    private EditText mSmsCode;
    private TextView mClose;
    private TextView mGetSmsCode;
    private TextView mSubmit;
    private LinearLayout mService;

    /**
     * Unlike the bind and auth screens, no static state is set before starting, so nothing carries
     * over between opens.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AwFindPasswordActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected String layoutName() {
        return "cysdk_find_password";
    }

    @Override
    protected void initView() {
        // Views are found by resource name at run time through resourceId, so each name must exist
        // in cysdk_find_password.
        mClose = findViewById(resourceId("cysdk_get_pwd_close_ttf", "id"));
        mPhoneNumber = findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mNewPassword = findViewById(resourceId("cysdk_find_password_et", "id"));
        mReNewPassword = findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mSmsCode = findViewById(resourceId("cysdk_get_pwd_phonecode_edit", "id"));
        mGetSmsCode = findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf", "id"));
        mService = findViewById(resourceId("cysdk_get_pwd_kefu", "id"));
        mSubmit = findViewById(resourceId("cysdk_get_pwd_btn", "id"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected AwFindPasswordPresenter createPresenter() {
        return new AwFindPasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v== mClose) {
            finish();
        } else if (v == mSubmit) {

        } else if (v == mGetSmsCode) {
            getPhoneCode();
        } else if (v == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void phoneCodeSuccess() {

    }

    private void getPhoneCode() {
        String phone = mPhoneNumber.getText().toString().trim();
        // A number that is empty after trimming stops here with a toast; no request is sent.
        if (TextUtils.isEmpty(phone))
            AwUtils.showToast(this, "手机号不能为空!");
        else
            mPresenter.getPhoneCode(this, phone, "find");
    }
}

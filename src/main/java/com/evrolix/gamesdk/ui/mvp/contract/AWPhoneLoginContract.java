/*
 * The presenter requests an SMS code for a phone and type, then logs in with the phone and code.
 * The view is told when the code was sent and receives an AwLoginBean on login.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 手机验证码登录
 */
public interface AWPhoneLoginContract {

    interface View extends AWBaseContract.AWBaseView {
        void phoneCodeSuccess();

        void phoneLoginSuccess(AwLoginBean bean);
    }

    interface Presenter<V extends View> {
        void getPhoneCode(Context context, String phone, String type);

        void phoneLogin(Context context, String phone, String phoneCode);
    }
}

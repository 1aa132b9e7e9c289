/*
 * Pairs view callbacks with presenter requests for account work: login, binding a phone, SMS
 * codes, verifying a phone, and changing or recovering a password. Each presenter request takes a
 * Context plus string parameters, and results return through the View methods. verifyPhoneSuccess
 * returns a token string, and both modifyPassword and retrievePassword take an sms_token
 * parameter. Two login success callbacks exist, one with LoginBean and one with AwLoginBean.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 账号：绑定手机、验证码、修改 / 找回密码
 */
public interface AWAccountContract {

    interface View extends AWBaseContract.AWBaseView {
        void LoginSuccess(LoginBean loginBean);

        void v2LoginSuccess(AwLoginBean bean);

        void loginFail();

        void bindPhoneSuccess();

        /**
         * The code arrives as an int, not a string.
         */
        void setPhoneCode(int phoneCode);

        void verifyPhoneSuccess(String smsToken);

        void modifyPwdSuccess(String phone, String password);

        void rePwdSuccess(String phone, String password);
    }

    interface Presenter<V extends View> {
        void Login(Context context, String loginType, String account, String password);

        void accountLogin(Context context, String account, String password);

        void bindPhone(Context context, String mobType, String phone, String rid, String token, String sms_code);

        void getPhoneCode(Context context, String isBind, String phone);

        void modifyPassword(Context context, String vcode_type, String phoneNumber, String sms_token,
                            String token, String rid, String password);

        /**
         * Unlike modifyPassword, this takes no token or rid, only the SMS token, phone number and
         * new password.
         */
        void retrievePassword(Context context, String vcode_type, String sms_token, String phoneNumber, String password);

        void verifyPhone(Context context, String vcode_type, String phoneNumber, String vcode);
    }
}

/*
 * Drives the phone-number login screen. getPhoneCode posts a phone number and a type to the SMS
 * endpoint and tells the view once a code has been sent. phoneLogin posts the phone number and
 * that code to the login endpoint. On success it fills the SDK-wide static session fields, saves
 * the token and a one-entry account list under the "aw_xml" preferences, records the account
 * through AWAccountManager, shows the floating button again and passes the bean to the view. Both
 * requests show a progress dialog in onStart and hide it on success or error; an error does
 * nothing else.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

public class AWPhoneLoginPresenter extends AWBasePresenter<AWPhoneLoginContract.View>
        implements AWPhoneLoginContract.Presenter<AWPhoneLoginContract.View> {
    @Override
    public void getPhoneCode(final Context context, String phone, String type) {
        String url = "https://sdk.platform.example/common/?ct=sms&ac=send";
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // The body is an empty Object, so onSuccess only signals that the send succeeded; the
        // caller supplies "type" unchanged.
        AwHttpRequestClient.sendPost(url, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"获取验证码");
            }

            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // mView is dereferenced without a check, so the view must still be attached when
                // the response arrives.
                mView.get().phoneCodeSuccess();
            }

            @Override
            public void getError(int errorCode, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    @Override
    public void phoneLogin(final Context context, final String phone, final String phoneCode) {
        // The floating button is torn down before the request and shown again only in onSuccess.
        AwFloatButton.getInstance().destroy();
        String url = "https://sdk.platform.example/common/?ct=user&ac=freeLogin";
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify", phoneCode);
        AwResultHandler<AwLoginBean> resultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void
            onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "手机登录中");
            }

            @Override
            public void onSuccess(AwLoginBean bean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm becomes true exactly when the returned age is 0, for example age 0 gives
                // true and age 18 gives false.
                AwChannelConstant.isFcm = bean.getAge() == 0 ? true : false;
                AwSdkConstant.UID = bean.getRid();
                String token = bean.getToken();
                AwSdkConstant.AUTO_TOKEN = token;
                // Any non-empty phone on the bean counts as bound; a null or "" phone clears the
                // flag.
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(bean.getPhone());
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", token);//自动登陆本地Auto_Token
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                // The account is stored under the phone number the user typed, not under
                // bean.getUsername().
                AWAccountManager.addLoginInfoToSDCard(context, phone, bean.getToken());//存取账号到本地

                // The placeholders fill in order: username, token, the literal loginType 1, the
                // current time string, then the verification code for both password and phoneCode;
                // the values go in without JSON escaping.
                String infos = "[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]";
                String savingAccounts = String.format(infos, bean.getUsername(), bean.getToken(), 1,
                        AwUtils.getCurrentTimeStr(), phoneCode, phoneCode);
                // The one-element array replaces any earlier saving_accounts value rather than
                // appending to it.
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", savingAccounts);
                mView.get().phoneLoginSuccess(bean);

            }

            @Override
            public void getError(int errorCode, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

            }
        };
        AwHttpRequestClient.sendPost(url, params, AwLoginBean.class, resultHandler);
    }
}

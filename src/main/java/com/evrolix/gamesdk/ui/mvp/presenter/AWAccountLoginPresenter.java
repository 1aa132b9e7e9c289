/*
 * Performs the two SDK logins, one by user name and password and one by a saved rid and token, and
 * turns a successful reply into process-wide session state. Each call first tears down the
 * floating button, then posts a form through AwHttpRequestClient. A progress dialog is shown on
 * start and hidden on success or error. On success it fills the shared fields in AwChannelConstant
 * and AwSdkConstant, stores the token in the aw_xml preferences and records the account with
 * AWAccountManager. It then shows the floating button again and calls LoginSuccess on the view.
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
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AWAccountLoginPresenter extends AWBasePresenter<AWAccountLoginContract.View> implements AWAccountLoginContract.Presenter<AWAccountLoginContract.View> {

    @Override
    public void accountLogin(final Context mContext, final String account, final String password) {
        // The button is removed before the request and shown again only in onSuccess, so after a
        // failed login it stays gone.
        if(AwFloatButton.getInstance() != null) {
            AwFloatButton.getInstance().destroy();
        }
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("username",account);
        dataMap.put("password",password);
        AwResultHandler resultHandle = new AwResultHandler<AwLoginBean>(mContext) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "登录中");
            }

            @Override
            public void onSuccess(AwLoginBean userBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

                // isFcm becomes true only when the reply's age is 0, and the bind-phone flag is
                // true whenever the reply carries a non-empty phone.
                AwChannelConstant.isFcm = userBean.getAge() == 0;
                AwSdkConstant.UID = userBean.getRid();
                AwSdkConstant.AUTO_TOKEN = userBean.getToken();
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(userBean.getPhone());
                // Also written to the aw_xml preferences so the token is kept beyond this process,
                // unlike the static fields set just above.
                AWSharedPreferencesUtils.setParams(mContext, "aw_xml", "auto_token", userBean.getToken());

                AwFloatButton.getInstance().show(AwSdkConstant.context());

                AWAccountManager.addLoginInfoToSDCard(mContext,account,userBean.getToken());

                // Builds a one-entry JSON array; JSONObject.quote escapes each value and adds its
                // own surrounding quotes, which is why those placeholders are bare in the pattern
                // while loginType and phoneCode are quoted there.
                String accountListString = String.format("[{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":%s,\"password\":%s,\"phoneCode\":\"%s\"}]",
                        JSONObject.quote(userBean.getUsername()),JSONObject.quote(userBean.getToken()),"1",
                        JSONObject.quote(AwUtils.getCurrentTimeStr()),JSONObject.quote(userBean.getToken()),"");
                AWSharedPreferencesUtils.setParams(mContext, "aw_xml", "saving_accounts", accountListString);
                // Marks the session as coming from the password login; autoLogin leaves this flag
                // and saving_accounts untouched.
                AWSharedPreferencesUtils.setParams(mContext, "aw_xml", "aw_is_account_login", true);

                mView.get().LoginSuccess(userBean);
            }

            @Override
            public void getError(int code, String msg) {
                // Only the dialog is dismissed; unlike autoLogin, the view receives no callback
                // when this request fails.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };

        AwHttpRequestClient.sendPost("https://sdk3.gamesdk-service.example/common/?ct=user&ac=login", dataMap, AwLoginBean.class, resultHandle);
    }

    /**
     * 自动登录
     * */
    @Override
    public void autoLogin(final Context mContext, final String rid, final String token){

        if(AwFloatButton.getInstance() != null) {
            AwFloatButton.getInstance().destroy();
        }
        Map<String,String> dataMap = new HashMap<>();
        // The rid travels in the username field, and the saved token takes the place of a
        // password.
        dataMap.put("username",rid);
        dataMap.put("token",token);
        AwHttpRequestClient.sendPost("https://sdk3.gamesdk-service.example/common/?ct=user&ac=tokenLogin", dataMap, AwLoginBean.class, new AwResultHandler<AwLoginBean>(mContext) {

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "登录中");
            }

            @Override
            public void getError(int code, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Passes the rid that failed to the view after the dialog is closed.
                mView.get().LoginFailure(rid);
            }

            @Override
            public void onSuccess(AwLoginBean userBean) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Same session updates as accountLogin, except that the account is recorded under
                // rid rather than the typed name and the floating button is shown after that
                // record is written.
                AwChannelConstant.isFcm = userBean.getAge() == 0;
                AwSdkConstant.UID = userBean.getRid();
                AwSdkConstant.AUTO_TOKEN = userBean.getToken();
                AwSdkConstant.AWIsBindPhone = !TextUtils.isEmpty(userBean.getPhone());
                AWSharedPreferencesUtils.setParams(mContext, "aw_xml", "auto_token", userBean.getToken());
                AWAccountManager.addLoginInfoToSDCard(mContext, rid, userBean.getToken());
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                mView.get().LoginSuccess(userBean);
            }
        });
    }

}

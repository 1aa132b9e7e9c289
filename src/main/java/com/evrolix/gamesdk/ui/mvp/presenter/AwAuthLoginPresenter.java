/*
 * Logs in with a token the caller already holds by posting it to the flash-login endpoint. On
 * success it updates the same static session state as the other login flows, persists the token
 * and a one-entry account list in "aw_xml", records the account, shows the floating button and
 * calls authLoginSuccess. On error the view is told through authLoginFail and the progress dialog
 * is closed.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

public class AwAuthLoginPresenter extends AWBasePresenter<AwAuthLoginContract.View>
        implements AwAuthLoginContract.Presenter<AwAuthLoginContract.View> {
    @Override
    public void authLogin(final Context context, String token) {
        String url = "https://sdk.platform.example/common/?ct=user&ac=flashLogin";
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        AwHttpRequestClient.sendPost(url, params, AwLoginBean.class, new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中。。。");
            }

            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm is true only for a returned age of 0.
                AwChannelConstant.isFcm = data.getAge() == 0 ? true : false;
                AwSdkConstant.UID = data.getRid();
                AwSdkConstant.AUTO_TOKEN = data.getToken();
                // The token returned by the server is stored, not the token that was sent.
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());//自动登陆本地Auto_Token
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                //存取账号到本地
                AWAccountManager.addLoginInfoToSDCard(context, data.getUsername(), data.getToken());
                // The username comes from the response bean, so a token login stores whatever
                // account name the server reports.
                String infos = "[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]";
                // This path has no password or code, so the returned token fills the token,
                // password and phoneCode slots alike.
                String savingAccounts = String.format(infos, data.getUsername(), data.getToken(), 1,
                        AwUtils.getCurrentTimeStr(), data.getToken(), data.getToken());
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", savingAccounts);
                mView.get().authLoginSuccess(data);

            }

            @Override
            public void getError(int errorCode, String msg) {
                // Unlike the phone login, a failure reaches the view, and it does so before the
                // dialog is hidden.
                mView.get().authLoginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}

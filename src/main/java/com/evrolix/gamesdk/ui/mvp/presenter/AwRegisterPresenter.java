/*
 * Backs the registration screen. quickGetAccount makes a random account name and password locally
 * and hands them to the view without any network call. toRegister posts the chosen credentials
 * and, on success, logs the user straight in: it sets the static session fields, saves the token
 * and a one-entry account list under "aw_xml", records the account and shows the floating button.
 * registerReport posts a bare report and ignores the result.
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class AwRegisterPresenter extends AWBasePresenter<AwRegisterContract.View>
        implements AwRegisterContract.Presenter<AwRegisterContract.View> {

    @Override
    public void quickGetAccount(Context context, String id) {
        // The account and password come from the same generator, so both look like "cp" followed
        // by six characters.
        String account = getRandomAccount();
        final String password = getRandomAccount();
        mView.get().quickAccount(account, password);
    }

    @Override
    public void registerReport(Context context) {
        String url = "https://sdk.platform.example/common/?ct=user&ac=registerReport";
        // The body is an empty string rather than a map, and every callback is empty, so the
        // outcome changes no state and no UI.
        AwHttpRequestClient.sendPost(url, "", Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void getError(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void toRegister(final Context context, final String account, final String password) {
        // The floating button stays hidden if registration fails, because only onSuccess shows it
        // again.
        AwFloatButton.getInstance().destroy();
        String url = "https://sdk.platform.example/common/?ct=user&ac=register";
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        AwResultHandler<AwLoginBean> resultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "注册...");
            }

            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                //注册成功，自动登录处理
                AwSdkConstant.AUTO_TOKEN = data.getToken();
                AwSdkConstant.UID = data.getRid();
                // isFcm is true only when the returned age is 0.
                AwChannelConstant.isFcm = data.getAge() == 0 ? true : false;
                AwFloatButton.getInstance().show(AwSdkConstant.context());
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());//自动登陆本地Auto_Token
                // The account is saved under the name the user entered.
                AWAccountManager.addLoginInfoToSDCard(context, account, data.getToken());
                // Username, token, time and password have no quotes in this template because
                // JSONObject.quote adds the quotes and escapes the value, for example a"b becomes
                // "a\"b".
                String infos = "[{\"username\":%s,\"token\":%s,\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":%s,\"password\":%s,\"phoneCode\":\"%s\"}]";

                // The password slot holds the returned token and the phoneCode slot is "", since
                // registration has no verification code.
                String savingAccounts = String.format(infos, JSONObject.quote(data.getUsername()), JSONObject.quote(data.getToken()), 1,
                        JSONObject.quote(AwUtils.getCurrentTimeStr()), JSONObject.quote(data.getToken()), "");
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", savingAccounts);//登陆账号保存
                // The view receives the typed account and password along with the bean.
                mView.get().regSuccess(data, account, password);
            }

            @Override
            public void getError(int errorCode, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };

        AwHttpRequestClient.sendPost(url, params, AwLoginBean.class, resultHandler);
    }

    /**
     * Builds an 8-character string: "cp" plus six characters drawn independently and uniformly
     * from the 33-character seed using SecureRandom.
     */
    private String getRandomAccount() {
        // The 24 letters leave out i and l, and the 9 digits leave out 1, so nextInt(33) picks an
        // index from 0 to 32; index 0 gives 'a' and index 32 gives '9'.
        String seed = "abcdefghjkmnopqrstuvwxyz023456789";
        Random rand = new SecureRandom();
        StringBuilder builder = new StringBuilder(6);
        for (int i = 0; i < 6; i++)
            builder.append(seed.charAt(rand.nextInt(seed.length())));
        return "cp" + builder.toString();
    }
}

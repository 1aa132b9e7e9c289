/*
 * Requests an SMS verification code for the password-recovery screen. It posts the phone number
 * and a caller-chosen type to the SMS endpoint, shows a progress dialog while the call runs and
 * calls phoneCodeSuccess on the view when it succeeds. On error it only hides the dialog.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;

import java.util.HashMap;

public class AwFindPasswordPresenter extends AWBasePresenter<AwFindPasswordContract.View>
        implements AwFindPasswordContract.Presenter<AwFindPasswordContract.View> {
    @Override
    public void getPhoneCode(final Context context, String phone, String type) {
        String url = "https://sdk.platform.example/common/?ct=sms&ac=send";
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // The response has no payload that is used, so it is parsed as a plain Object.
        AwHttpRequestClient.sendPost(url, params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "获取验证码");
            }

            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The view must still be attached here, because mView.get() is dereferenced
                // without a check.
                mView.get().phoneCodeSuccess();
            }

            @Override
            public void getError(int errorCode, String msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}

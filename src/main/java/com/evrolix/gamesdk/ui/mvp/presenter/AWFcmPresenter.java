/*
 * Posts a name, an id-card number and a rid to the server, showing a progress dialog while the
 * request runs. On success it clears the global AwChannelConstant.isFcm flag and passes the
 * response's adult value to the view; on failure it only hides the dialog.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.protocol.bean.AWFcmBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;

import java.util.HashMap;
import java.util.Map;

public class AWFcmPresenter extends AWBasePresenter<AWFcmContract.View> implements AWFcmContract.Presenter<AWFcmContract.View> {

    @Override
    public void bindIdCard(Context context, String username, String idCard, String rid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("cname", username);
        maps.put("idcard", idCard);
        maps.put("rid", rid);
        AwHttpRequestClient.sendPost("https://sdk.gamesdk.example/common/?ct=user&ac=realName", maps, AWFcmBean.class,
                new AwResultHandler<AWFcmBean>(context) {
                    @Override
                    public void onStart() {
                        AwProgressDialogUtils.getInstance().showProgressDialog(context, "实名认证中...");
                    }

                    @Override
                    public void onSuccess(AWFcmBean fcmBean) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                        // The flag is reset to false whatever adult value comes back. This happens
                        // before the view check, so the global state changes even when no view is
                        // attached.
                        AwChannelConstant.isFcm = false;
                        if (mView != null) {
                            mView.get().bindIdCardSuccess(fcmBean.getAdult());
                        }
                    }

                    @Override
                    public void getError(int code, String msg) {
                        AwProgressDialogUtils.getInstance().hideProgressDialog();
                    }
                });
    }
}

/*
 * Pairs a presenter that logs in with an account and password, or with a rid and token pair, and a
 * view that receives an AwLoginBean on success or a message string on failure.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 账号登录 / 自动登录
 */
public interface AWAccountLoginContract {

    interface View extends AWBaseContract.AWBaseView {
        void LoginSuccess(AwLoginBean bean);

        void LoginFailure(String msg);
    }

    interface Presenter<V extends View> {
        void accountLogin(Context context, String account, String password);

        void autoLogin(Context context, String rid, String token);
    }
}

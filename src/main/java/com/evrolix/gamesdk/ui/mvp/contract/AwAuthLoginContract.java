/*
 * The presenter sends a single token string. The view receives an AwLoginBean on success, or
 * authLoginFail with no details.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 一键登录
 */
public interface AwAuthLoginContract {

    interface View extends AWBaseContract.AWBaseView {
        void authLoginSuccess(AwLoginBean bean);

        void authLoginFail();
    }

    interface Presenter<V extends View> {
        void authLogin(Context context, String token);
    }
}

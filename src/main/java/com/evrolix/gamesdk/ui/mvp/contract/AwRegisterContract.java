/*
 * The presenter can fetch a generated account for an id, report a registration and register an
 * account with a password. The view receives the generated account and password, or an AwLoginBean
 * together with the registered account and password.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

/**
 * 快速注册
 */
public interface AwRegisterContract {

    interface View extends AWBaseContract.AWBaseView {
        void quickAccount(String account, String password);

        void regSuccess(AwLoginBean bean, String account, String password);
    }

    interface Presenter<V extends View> {
        void quickGetAccount(Context context, String id);

        void registerReport(Context context);

        void toRegister(Context context, String account, String password);
    }
}

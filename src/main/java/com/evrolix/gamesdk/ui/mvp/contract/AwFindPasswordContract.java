/*
 * The presenter requests an SMS code for a phone and type, and the view is told only when the code
 * was sent.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

/**
 * 找回密码
 */
public interface AwFindPasswordContract {

    interface View extends AWBaseContract.AWBaseView {
        void phoneCodeSuccess();
    }

    interface Presenter<V extends View> {
        void getPhoneCode(Context context, String phone, String type);
    }
}

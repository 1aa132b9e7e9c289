/*
 * The presenter sends a name, an ID-card number and a rid, and the view receives an int adult
 * value on success.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

/**
 * 实名认证
 */
public interface AWFcmContract {

    interface View extends AWBaseContract.AWBaseView {
        void bindIdCardSuccess(int adult);
    }

    interface Presenter<V extends View> {
        void bindIdCard(Context context, String username, String idCard, String rid);
    }
}

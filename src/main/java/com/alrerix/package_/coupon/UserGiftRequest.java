/*
 * Requests the newcomer gift for the stored rid from the gift controller, and declares a listener
 * type for binding and clicking a view.
 */
package com.alrerix.package_.coupon;

import android.content.Context;
import android.view.View;

import com.alrerix.package_.account.AccountHelper;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 新手礼券
 */
public class UserGiftRequest extends RequestBase {
    public UserGiftRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        params.add("rid", AccountHelper.getRid(context));
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=gift&ac=userGift");
    }

    /**
     * Subclasses must supply onBind, while onClick does nothing by default and may be overridden.
     */
    public abstract static class ClickListener {
        abstract public void onBind(View railNumTxt);

        public void onClick(View recyclerView) {
        }
    }
}

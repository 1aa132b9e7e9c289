/*
 * Queries the coupon list from the pay controller for the locally stored rid, filtered by status
 * 0.
 */
package com.alrerix.package_.coupon;

import android.content.Context;

import com.alrerix.package_.account.AccountHelper;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * 优惠券查询
 */
public class CouponListRequest extends RequestBase {
    public CouponListRequest(Context context) {
        super(context);
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = super.getParams();
        // Status is fixed at "0" on every call, and callers cannot choose another filter.
        params.add("status", "0");
        // Uses only the stored rid, with no fallback to the session user.
        params.add("rid", AccountHelper.getRid(context));
        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=pay&ac=couponList");
    }
}

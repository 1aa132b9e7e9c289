/*
 * Builds the payment-status query for one order, sending the base parameters, a requester id and
 * the order number as cno to the pay controller's statusNew action.
 */
package com.alrerix.package_.paystatus;

import android.content.Context;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class PayStatusRequest extends RequestBase {

    public final String orderNo;

    /**
     * Accepts any Context, whereas the sibling requests take an Activity.
     */
    public PayStatusRequest(Context context, String orderNo) {
        super(context);
        this.orderNo = orderNo;
    }

    @Override
    public RequestParams buildParams() {

        RequestParams requestParams = super.buildParams();
        SWUser user = SessionManager.getInstance().getUser();
        String accountId = AccountHelper.getAccountId(context);
        // rid is the session user's id and uses the stored account id only when getUser returns
        // null.
        requestParams.put("rid", user!=null?user.getUserId():accountId);
        requestParams.put("cno", orderNo);
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=pay&ac=statusNew");
    }
}

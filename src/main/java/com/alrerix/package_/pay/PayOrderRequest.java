/*
 * Builds the order-creation request for a payment. It starts from the base parameters and adds a
 * requester id. It then copies the product, channel, order and role fields of the given payment
 * info under the server's key names. The URL points at the pay controller's order action.
 */
package com.alrerix.package_.pay;

import android.app.Activity;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class PayOrderRequest extends RequestBase {
    /**
     * Payment details copied into the parameters; when null, only the base parameters and rid are
     * sent.
     */
    public final SWPay payInfo;

    public PayOrderRequest(Activity context, SWPay payInfo) {
        super(context);
        this.payInfo = payInfo;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams requestParams = super.buildParams();
        // rid falls back to the stored account id when the session has no user, e.g. with no
        // logged-in user and account id A, rid is A; both values are read on every build.
        SWUser user = SessionManager.getInstance().getUser();
        String accountId = AccountHelper.getAccountId(context);
        requestParams.put("rid", user!=null?user.getUserId():accountId);
        if (payInfo != null) {
            requestParams.put("productid", payInfo.getProductId());
            requestParams.put("productname", payInfo.getProductName());
            // Server key names differ from the getters: the channel goes out as paytype and the
            // game's order id as gamecno.
            requestParams.put("paytype", payInfo.getChannel());
            requestParams.put("gamecno", payInfo.getOrderId());

            requestParams.put("roleid", payInfo.getRoleId());
            requestParams.put("rolename", payInfo.getRoleName());
            requestParams.put("rolelevel", payInfo.getLevel());
            requestParams.put("serverid", payInfo.getServerId());
            requestParams.put("servername", payInfo.getServerName());
            requestParams.put("extradata", payInfo.getExtraData());
        }
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=pay&ac=order");
    }


}

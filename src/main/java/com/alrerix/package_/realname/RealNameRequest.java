/*
 * Builds the request that submits a real name and ID card number for the current requester. It
 * sends the base parameters, rid, cname and idcard to the user controller's realName action.
 */
package com.alrerix.package_.realname;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RealNameRequest extends RequestBase {
    /**
     * Both values are fixed at construction and sent unchanged under cname and idcard.
     */
    public final String realName;
    public final String idCard;

    public RealNameRequest(Activity context, String realName, String idCard) {
        super(context);
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    public RequestParams buildParams() {

        RequestParams requestParams = super.buildParams();
        SWUser user = SessionManager.getInstance().getUser();
        String accountId = AccountHelper.getAccountId(context);
        // rid is the session user's id or, when getUser returns null, the stored account id, the
        // same rule the pay requests use.
        requestParams.put("rid", user!=null?user.getUserId():accountId);
        requestParams.put("cname", realName);
        requestParams.put("idcard", idCard);
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=user&ac=realName");
    }
}

/*
 * Builds the query for the requester's real-name status, sending only rid beyond the base
 * parameters to the user controller's realNameState action.
 */
package com.alrerix.package_.realname;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RealNameStateRequest extends RequestBase {

    public RealNameStateRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildParams() {
        RequestParams requestParams = super.buildParams();

        SWUser user = SessionManager.getInstance().getUser();
        // The account id is read even when a user exists, so AccountHelper runs on every build,
        // but rid takes it only if getUser returned null.
        String accountId = AccountHelper.getAccountId(context);

        requestParams.put("rid", user!=null?user.getUserId():accountId);
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=user&ac=realNameState");
    }
}

/*
 * Builds the customer-service request from session state. It adds the user id as rid, then either
 * the current role's server and role fields or, when no role is set, whatever addUserId adds. It
 * then adds hid. The nested ViewListener is a separate callback type for a view being selected or
 * dismissed.
 */
package com.alrerix.package_.service;

import android.app.Activity;
import android.view.View;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;
import com.alrerix.sdk.entity.SWRoleEntity;

public class CustomerServiceRequest extends RequestBase {

    public CustomerServiceRequest(Activity context) {
        super(context);
    }

    @Override
    public RequestParams buildParams() {
        RequestParams requestParams = super.buildParams();

        // Requires a user in the session: the result of getUser is used directly, with none of the
        // account-id fallback the other requests have.
        SWUser user = SessionManager.getInstance().getUser();
        requestParams.put("rid", user.getUserId());
        SWRoleEntity roleEntity = SessionManager.getInstance().getRoleEntity();
        if (roleEntity != null) {
            requestParams.put("serverid", roleEntity.getServerId());
            requestParams.put("servername", roleEntity.getServerName());
            requestParams.put("roleid", roleEntity.getRoleId());
            requestParams.put("rolename", roleEntity.getRoleName());
            requestParams.put("rolelevel", roleEntity.getRoleLevel());
        } else {
            // The returned object replaces requestParams, so hid below is added to whatever
            // addUserId returns.
            requestParams = addUserId(requestParams, user.getUserId());
        }
        // Added in both branches, after the role or user fields.
        requestParams.put("hid", SessionManager.getInstance().getHid());
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=info&ac=customerService");
    }



    /**
     * Callback pair for a view being selected or dismissed; subclasses must implement both, and
     * each receives the affected view.
     */
    public static abstract class ViewListener {
        public abstract void onSelected(View viewScaleUp);


        public abstract void onDismissed(View viewScaleUp);

    }

}

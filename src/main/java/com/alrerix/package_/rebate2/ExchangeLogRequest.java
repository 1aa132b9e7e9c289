/*
 * Asks the exchangeLog action for one role on one server, sending the user, host, server and role
 * ids. A nested click listener type with an optional pre-click hook is declared alongside.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import android.view.View;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExchangeLogRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String roleId;
    public String serverId;

    public ExchangeLogRequest(Activity activity, String userId, String hostId, String serverId, String roleId) {
        super(activity);

        this.userId = userId;
        this.hostId = hostId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleId = roleId;
    }
    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("roleid", roleId);

        return params;
    }
    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=rebatev6&ac=exchangeLog");
    }

    /**
     * onPreClick does nothing unless it is overridden, while a subclass must supply onClick;
     * nothing in this class calls either one.
     */
    abstract public static class ViewClickListener {
        public void onPreClick(View v) {
        }

        public abstract void onClick(View v);
    }
}

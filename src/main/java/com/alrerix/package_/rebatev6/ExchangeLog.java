/*
 * Queries the rebatev6 exchangeLog action for one user, server and role by sending rid, hid,
 * serverid and roleid on top of the base parameters. The nested ViewBinder has an empty default
 * click handler and an abstract bindView for subclasses.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;
import android.view.View;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExchangeLog extends RequestBase {

    public String userId;
    public String hid;
    public String serverId;
    public String roleId;

    public abstract static  class ViewBinder {
        public void onClick(View selectView) {
        }

        public abstract void bindView(View view);
    }

    public ExchangeLog(Activity activity, String userId, String hid, String serverId, String roleId) {
        super(activity);
        this.userId = userId;
        this.hid = hid;
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams rp = super.getParams();
        // Server name, role name and level are not part of this request, unlike the exchange
        // request itself.
        rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("roleid", this.roleId);
        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=exchangeLog");
    }
}

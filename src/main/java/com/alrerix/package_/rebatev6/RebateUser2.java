/*
 * Sends the rebatev6 user action the same seven user, server and role values that the authStatus
 * request sends. The constructor stores them in public fields, and getParams adds each under its
 * lower-case key on top of the base parameters, with the user id sent as rid. The endpoint is the
 * host URL with ct=rebatev6&ac=user appended.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RebateUser2 extends RequestBase {
    public String userId;
    public String hid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    public RebateUser2(Activity activity, String userId, String hid, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        super(activity);
        this.userId = userId;
        this.hid = hid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    @Override
    public RequestParams getParams() {
        RequestParams rp = super.getParams();

        rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("servername", this.serverName);
        rp.put("roleid", this.roleId);
        rp.put("rolename", this.roleName);
        rp.put("rolelevel", this.roleLevel);

        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=user");
    }
}

/*
 * Sends a rebatev6 receive request carrying user, server and role details plus a conf id.
 * getParams adds rid, hid, serverid, servername, roleid, rolename, rolelevel and confid to the
 * base parameters, and getUrl appends the receive action to the host URL. The field values are
 * read when getParams runs.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RebateReceive2 extends RequestBase {

    public String userId;
    public String hid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String confId;

    public RebateReceive2(Activity activity, String userId, String hid, String serverId, String serverName, String roleId, String roleName, String roleLevel, String confId) {
        super(activity);
        this.userId = userId;
        this.hid = hid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.confId = confId;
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

        // The exchangeConfGrab request uses the same confid key.
        rp.put("confid", this.confId);

        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=receive");
    }
}

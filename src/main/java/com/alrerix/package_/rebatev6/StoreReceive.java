/*
 * Sends the rebatev6 storeReceive action the user, server and role details plus a store id.
 * getParams adds rid, hid, serverid, servername, roleid, rolename and storeid to the base
 * parameters, and getUrl appends the storeReceive action to the host URL.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class StoreReceive extends RequestBase {

    public String userId;
    public String hid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String storeId;

    public StoreReceive(Activity activity, String userId, String hid, String serverId, String serverName, String roleId, String roleName, String rolelevel, String storeId) {
        super(activity);
        this.userId = userId;
        this.hid = hid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.storeId = storeId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams rp = super.getParams();
        // The user id goes out under rid.
        rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("servername", this.serverName);
        rp.put("roleid", this.roleId);
        rp.put("rolename", this.roleName);
        // storeid is the value that sets this request apart from the other rebatev6 requests.
        rp.put("storeid", this.storeId);
        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=storeReceive");
    }
}

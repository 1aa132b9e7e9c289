/*
 * Calls the user action with one role's full details: the user, host and server ids, the server
 * name, and the role id, name and level. The constructor stores them in public fields, and
 * buildParams adds them to the base parameter set in that order.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class UserRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;


    public UserRequest(Activity mActivity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        super(mActivity);
        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    @Override
    public RequestParams buildParams() {
        // AuthStatusRequest sends these same seven keys unchanged, and the exchange and receive
        // requests send them with further keys added.
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("servername", serverName);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        params.put("rolelevel", roleLevel);

        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=rebatev6&ac=user");
    }
}

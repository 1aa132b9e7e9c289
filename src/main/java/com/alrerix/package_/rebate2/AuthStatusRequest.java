/*
 * Sends one role's details to the authStatus action. The constructor copies seven strings into
 * public fields, and buildParams reads those fields only later. Any change made to the fields
 * before the request is built is what gets sent.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Asks the authStatus action about one role on one server. It carries the user and host ids plus
 * the server and role details.
 */
public class AuthStatusRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;


    public AuthStatusRequest(Activity mActivity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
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
        // The base parameters are built first, and the seven role and server values are then added
        // to them under short lower-case keys such as rid and hid.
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
        return getBaseUrl().concat("ct=rebatev6&ac=authStatus");
    }
}

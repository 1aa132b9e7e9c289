/*
 * Calls the receive action for one role and one conf id. The constructor stores eight strings in
 * public fields, buildParams copies them into the base parameter set, and getUrl names the action.
 * The parameters sent match those of ExchangeConfGrabAliRequest key for key.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ReceiveRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String confId;

    /**
     * All eight values are stored as given, with no null or empty checks, so missing values reach
     * buildParams unchanged.
     */
    public ReceiveRequest(Activity mActivity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String confId) {
        super(mActivity);

        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.confId = confId;
    }

    @Override
    public RequestParams buildParams() {
        // Base parameters come first, then the user, host, server, role and conf fields under
        // lower-case keys.
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("servername", serverName);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        params.put("rolelevel", roleLevel);
        params.put("confid", confId);

        return params;
    }

    @Override
    public String getUrl() {
        // The pairs are appended to the base URL exactly as getBaseUrl returns it.
        return getBaseUrl().concat("ct=rebatev6&ac=receive");
    }

}

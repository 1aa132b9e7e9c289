/*
 * Calls the storeReceive action for one role and one store id. The constructor copies its values
 * into public fields, and buildParams reads those fields into the base parameter set only when it
 * runs. Later edits to the fields therefore change what is sent.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Request for the storeReceive action. It sends the user, host and server ids, the server and
 * role names, the role id and storeId.
 */
public class StoreReceiveRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String storeId;

    public StoreReceiveRequest(Activity mActivity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String storeId) {
        super(mActivity);

        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.storeId = storeId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("servername", serverName);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        // storeId is the only key beyond the user, host, server and role values.
        params.put("storeid", storeId);

        return params;
    }

    @Override
    public String getUrl() {
        // The action query is appended straight onto the base URL.
        return getBaseUrl().concat("ct=rebatev6&ac=storeReceive");
    }
}

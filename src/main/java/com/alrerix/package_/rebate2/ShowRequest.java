package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Request for the show action. It sends the user, host, server and role ids plus typeId as
 * typeid, but no server or role names.
 */
public class ShowRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String roleId;
    public String typeId;

    public ShowRequest(Activity mActivity, String userId, String hostId, String serverId, String roleId, String typeId) {
        super(mActivity);

        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.typeId = typeId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("roleid", roleId);
        params.put("typeid", typeId);

        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=rebatev6&ac=show");
    }

}

package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Request for the storeCode action. It is keyed only by the user, host, server and role ids,
 * with no names or level.
 */
public class StoreCodeRequest  extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String roleId;


    public StoreCodeRequest(Activity mActivity, String userId, String hostId, String serverId, String roleId) {
        super(mActivity);

        this.userId = userId;
        this.hostId = hostId;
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

    /**
     * The action name is camel-cased here, unlike the lower-case parameter keys.
     */
    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=rebatev6&ac=storeCode");
    }
}

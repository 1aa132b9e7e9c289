/*
 * Builds the aliAuth call: the constructor stores three ids, buildParams adds them to the base
 * parameter set, and getUrl appends the action query to the base URL.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Request for the aliAuth action of rebatev6, carrying only the user, host and server ids.
 */
public class AliAuthRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;

    public AliAuthRequest(Activity mActivity, String userId, String hostId, String serverId) {
        super(mActivity);
        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
    }

    @Override
    public String getUrl() {
        // The query pairs are appended with no leading separator, so they join whatever getBaseUrl
        // returns exactly as it is.
        return getBaseUrl().concat("ct=rebatev6&ac=aliAuth");
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);

        return params;
    }

}

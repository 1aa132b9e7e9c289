/*
 * Queries the status action for one host and server, adding those two ids and a fixed cp value of
 * "1" to the base parameter set.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class StatusRequest  extends RequestBase {


    public String hostId;
    public String serverId;



    public StatusRequest(Activity mActivity,String hostId, String serverId) {
        super(mActivity);

        this.hostId = hostId;
        this.serverId = serverId;

    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("hid", hostId);
        params.put("serverid", serverId);
        // Unlike the ids, cp is the same on every call, and callers cannot set it.
        params.put("cp", "1");

        return params;
    }

    @Override
    public String getUrl()
    {
        return getBaseUrl().concat("ct=rebatev6&ac=status");
    }

}

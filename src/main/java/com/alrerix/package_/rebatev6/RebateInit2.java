/*
 * Initialisation request for the rebatev6 flow: it sends only hid and serverid on top of the base
 * parameters to the init action on the host URL. Unlike RebateInitNew, its endpoint is fixed.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RebateInit2 extends RequestBase {

    public String hid;
    public String serverId;

    public RebateInit2(Activity activity, String hid, String serverId) {
        super(activity);
        this.hid = hid;
        this.serverId = serverId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams rp = super.getParams();
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=init");
    }
}

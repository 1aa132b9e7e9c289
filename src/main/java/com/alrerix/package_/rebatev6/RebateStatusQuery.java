/*
 * Status query for the rebatev6 flow: it sends hid and serverid, plus a constant cp value, on top
 * of the base parameters to the status action.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

//返利状态查询
public class RebateStatusQuery extends RequestBase {

    public String hid;
    public String serverId;

    public RebateStatusQuery(Activity activity, String hid, String serverId) {
        super(activity);
        this.hid = hid;
        this.serverId = serverId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams rp = super.getParams();
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        // cp is always the literal "1" and does not come from a constructor argument.
        rp.put("cp", "1");
        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=status");
    }
}

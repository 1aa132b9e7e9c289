/*
 * Calls the init action with the host and server ids added to the base parameter set. It also
 * declares an abstract view listener with an empty pre-click hook and a required click handler.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import android.view.View;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

/**
 * Request for the init action. It needs only the host and server ids, with no user or role.
 */
public class InitRequest extends RequestBase {

    public String hostId;
    public String serverId;

    public InitRequest(Activity mActivity, String hostId, String serverId) {
        super(mActivity);
        this.hostId = hostId;
        this.serverId = serverId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = super.buildParams();

        params.put("hid", hostId);
        params.put("serverid", serverId);

        return params;
    }

    @Override
    public String getUrl() {
        // The query pairs are added to the base URL directly, with no separator inserted here.
        return getBaseUrl().concat("ct=rebatev6&ac=init");
    }

    abstract public static class ViewActionListener {
        public void onPreClick(View v) {
        }

        public abstract void onClick(View view);
    }
}

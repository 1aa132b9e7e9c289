/*
 * Requests the exchangeConfGrabAli action for one role and one conf id. The fields are public and
 * read only when buildParams runs, so the values sent are those held at that moment, not
 * necessarily those passed to the constructor.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExchangeConfGrabAliRequest extends RequestBase {


    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String confId;

    public ExchangeConfGrabAliRequest(Activity activity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String confId) {
        super(activity);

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
        RequestParams params = super.buildParams();

        params.put("rid", userId);
        params.put("hid", hostId);
        params.put("serverid", serverId);
        params.put("servername", serverName);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        params.put("rolelevel", roleLevel);
        // confId is the only key here beyond the seven that UserRequest also sends.
        params.put("confid", confId);

        return params;
    }


    @Override
    public String getUrl() {
        // Only this action name separates the request from ReceiveRequest, since both send the
        // same eight keys.
        return getBaseUrl().concat("ct=rebatev6&ac=exchangeConfGrabAli");
    }
}

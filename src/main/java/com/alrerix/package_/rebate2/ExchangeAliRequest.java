/*
 * Packs a role's details with bonus, amount and typeId into a call to the exchangeAli action. The
 * constructor only stores the ten strings; buildParams copies them into the base parameter set
 * when it is called, and getUrl names the action. A nested abstract callback with a single onDone
 * hook is declared alongside for callers to implement.
 */
package com.alrerix.package_.rebate2;

import android.app.Activity;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExchangeAliRequest extends RequestBase {

    public String userId;
    public String hostId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String bonus;
    public String amount;
    public String typeId;

    public ExchangeAliRequest(Activity mActivity, String userId, String hostId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String bonus, String amount, String typeId) {
        super(mActivity);

        this.userId = userId;
        this.hostId = hostId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.bonus = bonus;
        this.amount = amount;
        this.typeId = typeId;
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
        // bonus and amount are passed as strings exactly as given; nothing here parses or checks
        // them.
        params.put("bonus", bonus);
        params.put("amount", amount);
        params.put("typeid", typeId);

        return params;
    }

    @Override
    public String getUrl() {
        return getBaseUrl().concat("ct=rebatev6&ac=exchangeAli");
    }

    /**
     * Has no state and no default behaviour, so a subclass must supply onDone.
     */
    public static abstract class ExchangeAliCallback {
        public abstract void onDone();
    }
}

/*
 * Holds the ten user, role and exchange values given to the constructor and sends them in one
 * request to the rebatev6 exchangeAli action on the host URL. getParams starts from the base
 * parameter set and adds each field under a lower-case key, with the user id sent as rid. The
 * nested ViewAction has an empty default click handler and leaves binding a view to subclasses.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;
import android.view.View;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ExchangeAli extends RequestBase {

    public String userId;
    public String hid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String bonus;
    public String amount;
    public String typeId;

    public abstract static class ViewAction {
        public void onClick(View selectView) {
        }

        public abstract void bindView(View view);
    }

    public ExchangeAli(Activity activity, String userId, String hid, String serverId, String serverName, String roleId, String roleName, String roleLevel, String bonus, String amount, String typeId) {
        super(activity);
        this.userId = userId;
        this.hid = hid;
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
    public RequestParams getParams() {
        RequestParams rp = super.getParams();
        // The user id goes out under the key rid, as in the other rebatev6 requests.
        rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("servername", this.serverName);

        rp.put("roleid", this.roleId);
        rp.put("rolename", this.roleName);
        rp.put("rolelevel", this.roleLevel);

        rp.put("bonus", this.bonus);
        rp.put("amount", this.amount);
        rp.put("typeid", this.typeId);

        return rp;
    }

    @Override
    public String getUrl() {
        return getHostUrl().concat("ct=rebatev6&ac=exchangeAli");
    }
}

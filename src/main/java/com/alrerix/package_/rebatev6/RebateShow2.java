/*
 * Requests the rebatev6 show action for one user's role on a server, along with a type id;
 * getParams adds rid, hid, serverid, roleid and typeid to the base set. Store sends the same keys
 * to a different action.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RebateShow2 extends RequestBase {

	public String userId;
    public String hid;
    public String serverId;
    public String roleId;
    public String typeId;

	public RebateShow2(Activity activity, String userId, String hid, String serverId, String roleId, String typeId) {
		super(activity);
		this.userId = userId;
		this.hid = hid;
		this.serverId = serverId;
		this.roleId = roleId;
		this.typeId = typeId;
	}

	@Override
	public RequestParams getParams() {
		RequestParams rp = super.getParams();
		rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("roleid", this.roleId);
        // typeid is passed through unchanged from the constructor.
        rp.put("typeid", this.typeId);
		return rp;
	}

	@Override
	public String getUrl() {
		return getHostUrl().concat("ct=rebatev6&ac=show");
	}
}

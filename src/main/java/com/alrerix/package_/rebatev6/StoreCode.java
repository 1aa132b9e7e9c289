/*
 * Requests the rebatev6 storeCode action, identifying the user, game, server and role by rid, hid,
 * serverid and roleid on top of the base parameters. Unlike Store, it takes no type id.
 */
package com.alrerix.package_.rebatev6;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class StoreCode extends RequestBase {

	public String userId;
    public String hid;
    public String serverId;
    public String roleId;

	public StoreCode(Activity activity, String userId, String hid, String serverId, String roleId) {
		super(activity);
		this.userId = userId;
		this.hid = hid;
		this.serverId = serverId;
		this.roleId = roleId;
	}

	@Override
	public RequestParams getParams() {
		RequestParams rp = super.getParams();
		// The user id is sent as rid.
		rp.put("rid", this.userId);
        rp.put("hid", this.hid);
        rp.put("serverid", this.serverId);
        rp.put("roleid", this.roleId);
		return rp;
	}

	@Override
	public String getUrl() {
		return getHostUrl().concat("ct=rebatev6&ac=storeCode");
	}
}

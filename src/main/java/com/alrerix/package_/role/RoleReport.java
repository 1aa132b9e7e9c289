/*
 * Reports a role event: it picks the endpoint from the role's report type and sends the role's
 * details together with a user id.
 */
package com.alrerix.package_.role;

import android.app.Activity;

import com.alrerix.clogic.out.SWRole;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.package_.account.AccountHelper;
import com.alrerix.package_.account.SessionManager;
import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RoleReport extends RequestBase {
	public final SWRole role;
	public final int reportType;

	public RoleReport(Activity context, SWRole role) {
		super(context);
		this.role = role;
		// The type is read once here, so getUrl uses this value even if the role's type changes
		// later.
		reportType = role.getReportType();
	}

	@Override
	public RequestParams getParams() {
		RequestParams rp = super.getParams();
		SWUser user = SessionManager.getInstance().getUser();

		// The fallback id is used when the session has no user; a logged-in user's id replaces it.
		String userId = AccountHelper.getFallbackId(context);
		if (user != null) {
			userId = user.getUserId();
		}

		rp.put("rid", userId);
		rp.put("roleid", role.getRoleId());
		rp.put("rolename", role.getRoleName());
		rp.put("rolelevel", role.getLevel());
		rp.put("serverid", role.getServerId());
		rp.put("servername", role.getServerName());
		rp.put("viplevel", role.getVip());
		return rp;
	}

	@Override
	public String getUrl() {
		String url = getBaseUrl();
		// 1 maps to create, 2 to login and 3 to level; any other value returns the bare base URL
		// with no action appended.
		if (reportType == 1) {
			url = url.concat("ct=role&ac=create");
		} else if (reportType == 2) {
			url = url.concat("ct=role&ac=login");
		} else if (reportType == 3) {
			url = url.concat("ct=role&ac=level");
		}
		return url;
	}
}

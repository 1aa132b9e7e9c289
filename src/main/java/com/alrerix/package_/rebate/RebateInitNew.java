/*
 * Builds the rebate initialisation request for one game and server: getParams adds hid and
 * serverid to the base parameters, and getUrl picks the endpoint from the version string given at
 * construction.
 */
package com.alrerix.package_.rebate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RebateInitNew extends RequestBase {

	public String serverId;
	public String hid;
	public String version;

	public abstract static class ClickAction {
		public abstract void execute();

		public void onClick(View displayedView) {
		}
	}

	public RebateInitNew(Activity activity, String hid, String serverId, String version) {
		super(activity);
		this.serverId = serverId;
		this.hid = hid;
		this.version = version;
	}

	@Override
	public String getUrl() {
		// A null, empty, non-numeric or below-6 version falls through to the fixed v3 initNew
		// endpoint; e.g. "7" yields ct=rebatev7&ac=status, while "5" or "x" yields the v3 one.
		if (!TextUtils.isEmpty(this.version)) {
			try {
				if (Integer.parseInt(this.version) >= 6) {
					return String.format("https://api.example/rebate/?ct=rebatev%s&ac=status", this.version);
				}
			} catch (Exception ignored) {
			}
		}
		return "https://api.example/rebate/?ct=rebatev3&ac=initNew";
	}

	@Override
	public RequestParams getParams() {
		RequestParams rp = super.getParams();
		rp.put("hid", this.hid);
		rp.put("serverid", this.serverId);
		return rp;
	}
}

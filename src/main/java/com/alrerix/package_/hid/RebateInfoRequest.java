/*
 * Request with no extra parameters whose endpoint is the base URL followed by the info
 * rebateParams action query.
 */
package com.alrerix.package_.hid;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;

public class RebateInfoRequest extends RequestBase {
	public RebateInfoRequest(Activity activity) {
		super(activity);
	}

	@Override
	public String getUrl() {
		return getBaseUrl().concat("ct=info&ac=rebateParams");
	}
}

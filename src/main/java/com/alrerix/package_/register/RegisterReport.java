/*
 * Register report request that takes a Context rather than an Activity and sends only the base
 * parameters to the user registerReport action on the base URL.
 */
package com.alrerix.package_.register;

import android.content.Context;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class RegisterReport extends RequestBase {
	public RegisterReport(Context context) {
		super(context);
	}

	@Override
	public RequestParams getParams() {
		return super.getParams();
	}

	@Override
	public String getUrl() {
		return getBaseUrl().concat("ct=user&ac=registerReport");
	}
}

/*
 * Requests the info sdkContent action on the base URL, passing the parent's parameters through the
 * getParams override unchanged.
 */
package com.alrerix.package_.sdkcontent;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class SdkContentRequest extends RequestBase {
	public SdkContentRequest(Activity activity) {
		super(activity);
	}

	@Override
	public RequestParams getParams() {
		return super.getParams();
	}

	@Override
	public String getUrl() {
		return getBaseUrl().concat("ct=info&ac=sdkContent");
	}
}

/*
 * Gson response model: the JSON keys hid and rebatestatus are bound to the two fields below, which
 * are read back through plain getters.
 */
package com.alrerix.package_.hid;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class RebateInfo extends BaseResponse {
	@SerializedName("hid")
	public String hid;
	@SerializedName("rebatestatus")
	public String rebateStatus;

	public String getHid() {
		return this.hid;
	}

	public String getRebateStatus() {
		return this.rebateStatus;
	}
}

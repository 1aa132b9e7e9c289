/*
 * Gson response model exposing one content field, bound to the JSON key content.
 */
package com.alrerix.package_.role;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class SdkContentResult extends BaseResponse {
	@SerializedName("content")
	public String content;

	public String getContent() {
		return this.content;
	}
}

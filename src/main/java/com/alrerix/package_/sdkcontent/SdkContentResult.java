/*
 * Gson response model whose single content field is filled from the JSON key content.
 */
package com.alrerix.package_.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class SdkContentResult extends BaseResponse {
	@SerializedName("content")
	public String content;

	public String getContent() {
		return this.content;
	}
}

/*
 * Gson model binding the JSON keys site and content to two string fields, with getters and a
 * toString that prints both values in single quotes.
 */
package com.alrerix.package_.sdkcontent;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class SdkContentInnerData extends BaseResponse {
	@SerializedName("site")
	public String site;
	@SerializedName("content")
	public String content;

	public String getSite() {
		return this.site;
	}

	public String getContent() {
		return this.content;
	}

	@Override
	public String toString() {
		return "SdkContentInnerData{site='" + this.site + '\'' + ", content='" + this.content + '\'' + '}';
	}
}

/*
 * Gson model for a notice reply, filling two string fields from the JSON keys hasnotice and
 * content, each left null when its key is absent.
 */
package com.alrerix.package_.notice;

import com.google.gson.annotations.SerializedName;

public class NoticeResponse  {
    @SerializedName("hasnotice")
    public String hasNotice;
    @SerializedName("content")
    public String content;

    public NoticeResponse() {
    }

    public String getHasNotice() {
        return hasNotice;
    }

    public String getContent() {
        return content;
    }
}

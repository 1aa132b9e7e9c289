package com.alrerix.package_.update;

import com.google.gson.annotations.SerializedName;

/**
 * <强制更新的更新信息>
 */
public class UpdateInfo {
    /**
     * Field names must match the server JSON keys given in SerializedName, or Gson leaves the
     * fields empty.
     */
    @SerializedName("content")
    public String content; // 强制更新版本说明内容

    @SerializedName("url")
    public String url; // 强制更新版本下载地址

    /**
     * Gson reads this as an int, so a response without isforceupdate leaves it 0.
     */
    @SerializedName("isforceupdate")
    public int forceUpdate; // 强制更新版本判断标识符

    /**
     * <默认构造函数>
     */
    public UpdateInfo() {
    }

    /**
     * @return 返回 content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return 返回 url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return 返回 forceUpdate
     */
    public int getForceUpdate() {
        return forceUpdate;
    }
}

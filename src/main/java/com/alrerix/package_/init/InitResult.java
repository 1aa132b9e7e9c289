/*
 * Initialization response model. Gson fills each public field from the lowercase key named in its
 * annotation, except h5LoginLink, which keeps its mixed-case key. Each getter returns its field as
 * a string.
 */
package com.alrerix.package_.init;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

/**
 * <初始化返回数据实体>
 */
public class InitResult extends BaseResponse {
    @SerializedName("initstatus")
    public String initStatus; // 初始化状态

    @SerializedName("initstatusmsg")
    public String initStatusMsg; // 初始化状态说明

    /**
     * Kept as a raw string, with no parsing or time zone handling in this class.
     */
    @SerializedName("timepoint")
    public String timePoint;

    @SerializedName("isantiaddiction")
    public String isAntiAddiction; // 防沉迷标识

    @SerializedName("h5LoginLink")
    public String h5LoginLink; // H5登录链接

    /**
     * <默认构造函数>
     */
    public InitResult() {
    }

    /**
     * Returns null when the response has no h5LoginLink key.
     */
    public String getH5LoginLink() {
        return h5LoginLink;
    }

    /**
     * @return 返回 initStatusMsg
     */
    public String getInitStatusMsg() {
        return initStatusMsg;
    }

    /**
     * @return 返回 initStatus
     */
    public String getInitStatus() {
        return initStatus;
    }

    public String getIsAntiAddiction() {
        return isAntiAddiction;
    }

    public String getTimePoint() {
        return timePoint;
    }
}

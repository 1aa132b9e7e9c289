/*
 * Response model whose agetype field Gson fills from the "agetype" key; getAgetype returns it
 * unchanged, or null if the key is absent.
 */
package com.alrerix.package_.extension;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

/**
 * 游戏扩展信息返回数据
 */
public class AgeTypeInfo extends BaseResponse {
    @SerializedName("agetype")
    public String agetype;

    /**
     * <无参构造函数>
     */
    public AgeTypeInfo() {
    }

    /**
     * @return 返回 agetype
     */
    public String getAgetype() {
        return agetype;
    }

}

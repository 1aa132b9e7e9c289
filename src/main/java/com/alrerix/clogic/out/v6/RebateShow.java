package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

/**
 * 返利列表
 */
public class RebateShow extends BaseResponse {

    /**
     * Raw text of the "rebateList" key; the parsed form is kept separately in rebateLists.
     */
    @SerializedName("rebateList")
    public String rebateListStr;

    /**
     * Its Gson name differs from the raw key, so it stays null until it is set from
     * rebateListStr after the second parse.
     */
    public List<RebateList> rebateLists;

    public String getRebateListStr() {
        return rebateListStr;
    }

    public List<RebateList> getRebateList() {
        return rebateLists;
    }

    public void setRebateList(List<RebateList> rebateLists) {
        this.rebateLists = rebateLists;
    }

    public static class RebateList {
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("typename")
        public String typename;
    }
}

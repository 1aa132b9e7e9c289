package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

/**
 * 返利类型
 */
public class RebateInit extends BaseResponse {

    /**
     * Raw text of the "rebateTypes" key; the parsed form is kept separately in rebateTypeList.
     */
    @SerializedName("rebateTypes")
    public String rebateTypes;

    /**
     * Its Gson name differs from the raw key, so it stays null until it is set from
     * rebateTypes after the second parse.
     */
    public List<RebateType> rebateTypeList;

    public String getRebateTypes() {
        return rebateTypes;
    }

    public List<RebateType> getRebateTypeList() {
        return rebateTypeList;
    }

    public void setRebateTypeList(List<RebateType> rebateTypeList) {
        this.rebateTypeList = rebateTypeList;
    }

    public static class RebateType {
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("typename")
        public String typename;
    }
}

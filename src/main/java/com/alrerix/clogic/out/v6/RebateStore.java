package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

/**
 * 商城列表
 */
public class RebateStore extends BaseResponse {

    /**
     * Raw text of the "storelist" key; the parsed form is kept separately in storelists.
     */
    @SerializedName("storelist")
    public String storelistStr;

    /**
     * Its Gson name differs from the raw key, so it stays null until it is set from
     * storelistStr after the second parse.
     */
    public List<Storelist> storelists;

    public String getStorelistStr() {
        return storelistStr;
    }

    public List<Storelist> getStorelists() {
        return storelists;
    }

    public void setStorelists(List<Storelist> storelists) {
        this.storelists = storelists;
    }

    public static class Storelist {
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("typename")
        public String typename;
    }
}

/*
 * Gson response model for a store's redeem codes. The gift list arrives as one raw string under
 * the giftList key, and a typed list of GiftList entries sits beside it. Each entry holds a name,
 * a redeem code and a datetime. Nothing in this class converts the string into the list.
 */
package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

/**
 * 兑换码和类型
 */
public class RebateStoreCode extends BaseResponse {

    /**
     * Receives the giftList JSON value as text, so Gson expects a string there rather than an
     * array.
     */
    @SerializedName("giftList")
    public String giftListStr;

    /**
     * Not annotated, so with default field naming Gson binds it by its own name, giftLists; it
     * stays null unless that key is present or a caller sets it.
     */
    public List<GiftList> giftLists;

    public String getGiftListStr() {
        return giftListStr;
    }

    public List<GiftList> getGiftLists() {
        return giftLists;
    }

    public void setGiftListStr(String giftListStr) {
        this.giftListStr = giftListStr;
    }

    public void setGiftLists(List<GiftList> giftLists) {
        this.giftLists = giftLists;
    }

    @Override
    public String toString() {
        // Prints only the typed list; the raw giftListStr is left out of the output.
        return "RebateStoreCode{" +
                "giftLists=" + giftLists +
                '}';
    }

    public static class GiftList {
        @SerializedName("name")
        public String name;    //名字

        @SerializedName("code")
        public String code;    //兑换码

        /**
         * Kept as the unparsed string from the response; no date format is applied or checked.
         */
        @SerializedName("datetime")
        public String datetime;

        public String getCode() {
            return code;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "GiftList{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", datetime='" + datetime + '\'' +
                    '}';
        }
    }

}

package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

/**
 * 兑换记录
 */
public class RebateExchangeLog extends BaseResponse {

    /**
     * Raw text of the "exchangeLog" key; the parsed form is kept separately in exchangeLogList.
     */
    @SerializedName("exchangeLog")
    public String exchangeLogStr;

    /**
     * Its Gson name differs from the raw key, so it stays null until it is set from
     * exchangeLogStr after the second parse.
     */
    public List<ExchangeLog> exchangeLogList;

    public String getExchangeLogStr() {
        return exchangeLogStr;
    }

    public List<ExchangeLog> getExchangeLogList() {
        return exchangeLogList;
    }

    public void setExchangeLogList(List<ExchangeLog> exchangeLogList) {
        this.exchangeLogList = exchangeLogList;
    }

    public static class ExchangeLog {
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("typename")
        public String typename;
    }
}

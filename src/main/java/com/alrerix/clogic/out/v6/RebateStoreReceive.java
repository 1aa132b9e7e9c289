/*
 * Gson response model for a store receive call. It carries a status, a return code and an amount,
 * all kept as strings just as they arrive under the status, code and money keys.
 */
package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class RebateStoreReceive extends BaseResponse {

    @SerializedName("status")
    public String status;     //状态
    @SerializedName("code")
    public String code;      //返回码
    /**
     * A string, so any numeric use needs parsing by the caller; an absent key leaves it null.
     */
    @SerializedName("money")
    public String money;

    public String getCode() {
        return code;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RebateStoreReceive{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}

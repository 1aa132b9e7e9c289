/*
 * Gson model of the order reply, adding the order number (cno), price, url and pay type as strings
 * to the fields inherited from BaseResponse.
 */
package com.alrerix.package_.pay;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class PayOrderResponse extends BaseResponse {
    @SerializedName("cno")
    public String cno;
    @SerializedName("price")
    public String price;
    @SerializedName("url")
    public String url;
    @SerializedName("paytype")
    public String payType;


    public String getCno() {
        return cno;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getPayType() {
        return payType;
    }
}

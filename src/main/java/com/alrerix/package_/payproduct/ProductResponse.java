/*
 * Gson model of the product reply, adding price, product id, product name and an extra param
 * string to the BaseResponse fields, each left null when its JSON key is absent.
 */
package com.alrerix.package_.payproduct;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

public class ProductResponse extends BaseResponse {

    @SerializedName("price")
    public String price;
    @SerializedName("productid")
    public String productId;
    @SerializedName("param")
    public String param;
    @SerializedName("productname")
    public String productName;

    public String getParam() {
        return param;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }
}

/*
 * Builds the request that looks up one product by id, sending the base parameters plus productid
 * to the pay controller's product action.
 */
package com.alrerix.package_.payproduct;

import android.app.Activity;

import com.alrerix.core.request.RequestBase;
import com.alrerix.core.request.RequestParams;

public class ProductOrderRequest extends RequestBase {
    /**
     * Fixed at construction, so every buildParams call on this instance sends the same id.
     */
    public final String productId;

    public ProductOrderRequest(Activity context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams requestParams = super.buildParams();
        requestParams.put("productid", productId);
        return requestParams;
    }

    @Override
    public String buildUrl() {
        return getBaseUrl().concat("ct=pay&ac=product");
    }


}

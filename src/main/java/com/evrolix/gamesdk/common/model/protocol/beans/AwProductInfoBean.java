/*
 * Product details returned before payment: price, name, allowed pay types, and discount figures.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * 商品信息，paytype 为 JSON 数组文本，discount_type 为 "1" 表示有折扣
 */
public class AwProductInfoBean {

    /**
     * All values stay strings as received, so any arithmetic or comparison must parse them first.
     */
    private String price;
    private String productname;
    private String paytype;
    private String discount_type;
    private String discount_money;
    private String save_money;

    public String getPrice() {
        return price;
    }

    public String getProductname() {
        return productname;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public String getSave_money() {
        return save_money;
    }
}

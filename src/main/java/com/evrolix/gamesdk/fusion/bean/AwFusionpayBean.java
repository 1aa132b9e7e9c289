/*
 * Order reply from the aggregated payment path, with order number, product id and product name. It
 * has no setters, so only parsing fills it.
 */
package com.evrolix.gamesdk.fusion.bean;

/**
 * 聚合下单返回
 */
public class AwFusionpayBean {

    private String cno;
    private String productid;
    private String productname;

    public String getCno() {
        return cno;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }
}

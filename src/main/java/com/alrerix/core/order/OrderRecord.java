/*
 * An immutable pair of order number and product id, built from database rows and passed to
 * saveOrder and deleteOrder; toString shows both values.
 */
package com.alrerix.core.order;

/**
 * A pending order kept until its payment status is settled.
 */
public class OrderRecord {

    public final String orderNo;
    public final String productId;

    public OrderRecord(String orderNo, String productId) {
        this.orderNo = orderNo;
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "OrderRecord{" +
                "orderNo='" + orderNo + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}

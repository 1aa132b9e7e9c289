/*
 * Carries the outcome of an order check: an overall status, a total price, the payment method, a
 * timestamp and a signature. It also holds a list of per-order entries of the inner orderList
 * type, each recording an amount, an order id, a payment method, a user id and its own success
 * flag. The class only stores these values; nothing here computes the total from the list or
 * checks the signature.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

import java.util.List;

public class AWCheckOrderBean {

    /**
     * Stays null until it is set, so callers iterating it must tell a null list apart from an
     * empty one.
     */
    private List<orderList> order_list; // 订单数组
    private String payType; // 支付方式
    /**
     * The total is a float while each entry's money is a String, so relating the two means parsing
     * each entry's text first.
     */
    private float price; // 总价格
    private String report; // 是否需要上报订单
    private String sign; // 签名
    private int status; // 是否成功
    private String time; // 时间戳


    public List<orderList> getOrder_list() {
        return order_list;
    }

    public String getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public String getReport() {
        return report;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public void setOrder_list(List<orderList> order_list) {
        this.order_list = order_list;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * This is a non-static inner class, so code that creates one needs an enclosing
     * AWCheckOrderBean, written as outer.new orderList().
     */
    public class orderList {
        private String money; // 金额
        private String order_id; // aiwa订单号
        private String pay_type; // 支付方式
        private int uid; // uid
        private boolean is_success; // 具体订单是否成功

        public String getMoney() {
            return money;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_type() {
            return pay_type;
        }

        public int getUid() {
            return uid;
        }

        /**
         * The boolean getter uses the is prefix, which gives the doubled name isIs_success, and it
         * returns false when the value was never set.
         */
        public boolean isIs_success() {
            return is_success;
        }

        public void setIs_success(boolean is_success) {
            this.is_success = is_success;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

}

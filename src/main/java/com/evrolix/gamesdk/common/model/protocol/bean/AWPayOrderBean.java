/*
 * Pairs the data of an order awaiting payment, held in the inner orderData type, with a list of
 * payment options. Each option is an inner payWay holding a payment string and a type string. The
 * outer class only stores the two parts; it does not tie an option to the order or check that the
 * list is non-empty. Both fields stay null until they are set.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

import java.util.List;

public class AWPayOrderBean {

    private orderData order_data;
    private List<payWay> pay_way;

    public orderData getOrder_data() {
        return order_data;
    }

    public List<payWay> getPay_way() {
        return pay_way;
    }

    public void setOrder_data(orderData order_data) {
        this.order_data = order_data;
    }

    public void setPay_way(List<payWay> pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * This is a non-static inner class, so code that builds one needs an AWPayOrderBean first,
     * written as outer.new orderData(); the same applies to payWay.
     */
    public class orderData {
        /**
         * The amount is kept as text rather than a number, so any arithmetic on it must parse it
         * first and handle text that is not numeric.
         */
        private String amount; // 金额
        private String cp_callback; // cp回掉地址
        private String cp_order_id; // 游戏厂商订单号
        private String goods_id; // 商品id
        private String goods_name; // 商品名称
        private String player_id; // 玩家id

        public String getAmount() {
            return amount;
        }

        public String getCp_callback() {
            return cp_callback;
        }

        public String getCp_order_id() {
            return cp_order_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPlayer_id() {
            return player_id;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCp_callback(String cp_callback) {
            this.cp_callback = cp_callback;
        }

        public void setCp_order_id(String cp_order_id) {
            this.cp_order_id = cp_order_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }
    }

    public class payWay {
        private String payment;
        private String type;

        public String getPayment() {
            return payment;
        }

        public String getType() {
            return type;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

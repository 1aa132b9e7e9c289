/*
 * Describes the payment to launch for a placed order: the final order id, the payment kind, and an
 * inner payData object. The payData holds a launch url, a second url for the server to check and
 * an int type flag. pay_data stays null until it is set, so callers must check it before reading
 * its urls.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class AWToPayBean {

    private String order_id; // 最终下单的订单号
    private payData pay_data; // 支付宝的url链接或者微信的调起链接
    private String pay_type; // 使用什么方式去支付 wx alipay

    public String getOrder_id() {
        return order_id;
    }

    public payData getPay_data() {
        return pay_data;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_data(payData pay_data) {
        this.pay_data = pay_data;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public class payData {
        private String safe_url; // 需要发送给服务端最终判断的链接
        /**
         * This is an int, so an unset value reads as 0.
         */
        private int type; // 是否进行外部浏览器跳转
        private String url; // 唤起alipay或者微信需要的url

        public String getSafe_url() {
            return safe_url;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setSafe_url(String safe_url) {
            this.safe_url = safe_url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

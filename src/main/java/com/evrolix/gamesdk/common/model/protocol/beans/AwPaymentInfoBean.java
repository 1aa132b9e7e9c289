/*
 * Holds the payment info response as six String fields with getters and setters. toString prints
 * every field, which makes the whole bean readable in logs.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description 取paymentinfo具体返回前后端协商bean
 */

public class AwPaymentInfoBean {

    private String url;
    private String cno;
    private String price;
    private String payType;
    private String time;
    private String sign;

    public String getCno() {
        return cno;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints the fields in the order url, cno, payType, price, time, sign, which differs from
     * declaration order (price before payType). A null field prints as 'null' inside quotes, so an
     * unset value looks like the text null; sign appears in full in the output.
     */
    @Override
    public String toString() {
        return "AwPaymentInfoBean{" +
                "url='" + url + '\'' +
                ", cno='" + cno + '\'' +
                ", payType='" + payType + '\'' +
                ", price='" + price + '\'' +
                ", time='" + time + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}

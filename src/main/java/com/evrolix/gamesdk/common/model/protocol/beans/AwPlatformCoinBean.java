/*
 * Holds the platform coin response as four String fields (coin, cost, sign, time) with getters and
 * setters; unset fields read as null.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description 平台币返回bean
 */

public class AwPlatformCoinBean {

    /**
     * Amounts are kept as text, so any arithmetic needs parsing by the caller.
     */
    private String coin;
    private String cost;
    private String sign;
    private String time;

    public String getCoin() {
        return coin;
    }

    public String getCost() {
        return cost;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Holds the report response: money as a String and delay as an int that reads 0 when unset.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description 上报具体返回前后端协商bean
 */

public class AwReportBean {

    private String money;
    /**
     * Primitive, so an absent delay and an explicit 0 look the same.
     */
    private int delay;

    public int getDelay() {
        return delay;
    }

    public String getMoney() {
        return money;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

/*
 * Holds one pay order as public fields with accessors. SdkDispatcher.pay stores it in
 * SessionManager, builds the order request from it and records its product id with the returned
 * order number. CpsManager.reportOrder logs it through toString. Nothing here checks or converts
 * the values; amounts and levels are kept as plain strings.
 */
package com.alrerix.clogic.out;

import android.content.Context;

/**
 * The channel SDK's own pay order, filled from SWPayEntity and the product query.
 */
public class SWPay {

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String level;
    public String vip;
    /**
     * vip, balance and currency have setters but no getters here.
     */
    public String balance;
    public String currency;
    public String productId;
    public String productName;
    public String productDesc;
    public String orderId;
    public String extraData;
    /**
     * price is a String, like the amount that CommonAdApi.payEvent takes.
     */
    public String price;
    public String channel;
    /**
     * The Context is held as given. toString leaves it out.
     */
    public Context context;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Lists only the identity, product, order, price and channel fields. vip, balance, currency,
     * productDesc, extraData and context are left out of log lines built from it.
     */
    @Override
    public String toString() {
        return "SWPay{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", level='" + level + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", price='" + price + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}

/*
 * Holds a pay order in mutable string fields with plain getters and setters, doing no validation
 * or conversion. uid and channel have setters but no getters, so they are read only through the
 * public fields or toString. toString prints every field for logging, with an unset one shown as
 * 'null'.
 */
package com.alrerix.sdk.entity;

/**
 * A pay order as the game gives it.
 */
public class SWPayEntity {

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String roleLevel;
    public String vipLevel;
    /**
     * Balance, levels and currency are kept as text; nothing here parses or range-checks them, so
     * whatever format the game passes is stored unchanged.
     */
    public String balance;
    public String currency;
    public String productId;
    public String productName;
    public String productDesc;
    public String gamecno;
    public String extraData;
    /**
     * Set apart from the game-supplied order data through their own setters; a caller that never
     * sets them leaves them null.
     */
    public String uid;
    public String channel;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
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

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Concatenates every field verbatim, so the logged line shows all role, server and product
        // values exactly as they were set, including nulls.
        return "SWPayEntity{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", currency='" + currency + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", gamecno='" + gamecno + '\'' +
                ", extraData='" + extraData + '\'' +
                ", uid='" + uid + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}

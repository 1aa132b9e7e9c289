/*
 * Payment request the game fills in: buyer, product, order number, role and server details. Two
 * setter families write the same fields, the camelCase setters and the snake_case aliases below.
 * If both are used for one field, the later call wins, because neither checks whether the field is
 * already set.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 游戏支付参数
 */
public class PayParams {

    /**
     * AwEventReporter.onPay fills this from AwSdkConstant.UID when it is null or empty.
     */
    private String uid;
    private String productId;
    private String productName;
    /**
     * A string whose format is not checked here.
     */
    private String productAmount;
    private String gameCno;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    /**
     * Also written by setCallback.
     */
    private String extraData;
    private String rolePower;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getGameCno() {
        return gameCno;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    // 旧版 H5 支付参数名，写入同一字段
    public void setAmount(String value) {
        // Same field as setProductAmount.
        this.productAmount = value;
    }

    /**
     * Same field as setProductId.
     */
    public void setGoods_id(String value) {
        this.productId = value;
    }

    public void setGoods_name(String value) {
        this.productName = value;
    }

    /**
     * level maps to roleLevel, not to vipLevel.
     */
    public void setLevel(String value) {
        this.roleLevel = value;
    }

    public void setVip_level(String value) {
        this.vipLevel = value;
    }

    /**
     * player_id is the role id, not the account uid.
     */
    public void setPlayer_id(String value) {
        this.roleId = value;
    }

    /**
     * Same field as setRoleName.
     */
    public void setPlayer_name(String value) {
        this.roleName = value;
    }

    public void setServer_id(String value) {
        this.serverId = value;
    }

    /**
     * service_name maps to serverName.
     */
    public void setService_name(String value) {
        this.serverName = value;
    }

    /**
     * The callback value ends up in extraData and is read back through getExtraData.
     */
    public void setCallback(String value) {
        this.extraData = value;
    }
}

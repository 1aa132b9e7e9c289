/*
 * Holds one reported game role in mutable string fields with plain accessors. Even type, the
 * report selector, is kept as text, so callers compare strings such as "1" rather than numbers.
 * userId has only a setter. toString lists all twelve fields for logging.
 */
package com.alrerix.sdk.entity;

/**
 * A game role as the game reports it; type picks the report (1 create, 2 login, 3 level up).
 */
public class SWRoleEntity {

    public String roleId;
    public String roleName;
    /**
     * Creation time is a string; no format is enforced here.
     */
    public String roleCreateTime;
    public String serverId;
    public String serverName;
    public String roleLevel;
    public String vipLevel;
    public String power;
    public String balance;
    public String currency;
    /**
     * Nothing here checks that the value is 1, 2 or 3; any string, or null, is stored as given.
     */
    public String type;
    /**
     * Set separately from the role data and read only through the public field or toString.
     */
    public String userId;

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

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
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

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "SWRoleEntity{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", power='" + power + '\'' +
                ", balance='" + balance + '\'' +
                ", currency='" + currency + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}

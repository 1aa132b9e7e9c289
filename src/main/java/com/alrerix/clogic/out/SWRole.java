/*
 * Holds the role data the game reports. SdkDispatcher.submitRole hands it unchanged to a
 * RoleReport request.
 */
package com.alrerix.clogic.out;

/**
 * A role report. reportType: 1 create, 2 login, 3 level up.
 */
public class SWRole {

    /**
     * Only an int field: nothing here rejects values outside the documented codes.
     */
    public int reportType;
    public String roleId;
    public String roleName;
    /**
     * roleCreateTime, power, balance and currency have setters but no getters, unlike the identity
     * and level fields.
     */
    public String roleCreateTime;
    public String serverId;
    public String serverName;
    public String level;
    public String vip;
    public String power;
    public String balance;
    public String currency;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

/*
 * Role report filled by the game: the event type plus account, role, server and economy fields.
 * Most field names use snake_case, and userId is the one camelCase exception.
 * AwEventReporter.onSubmitExtend reads only getType, and only to log it.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 角色上报参数，type：1 创建角色，2 进入游戏，3 升级
 */
public class UserExtraParams {

    /**
     * An int, so a report whose type was never set reads 0, which matches none of the three event
     * codes.
     */
    private int type;
    /**
     * Account id, kept apart from player_id, which identifies the role.
     */
    private String userId;
    private String player_id;
    private String player_name;
    /**
     * Level, power and balance are strings and are passed on as given.
     */
    private String level;
    private String vip_level;
    private String server_id;
    private String server_name;
    private String power;
    private String currency;
    private String balance;
    private String create_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

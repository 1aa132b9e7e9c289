/*
 * Holds fifteen strings, one for each server operation named in the field comments, such as login,
 * order or sending a code. Each string is set and read on its own through a matching setter and
 * getter, and nothing links one entry to another. There is no logic, validation or default value,
 * so a String field that is never assigned stays null and any caller reading an entry must handle
 * null. An instance reaches callers as the api field of AWGfInitBean, so these values arrive
 * together with the rest of the initialization result.
 */
package com.evrolix.gamesdk.common.model.protocol.bean;

public class APIInfo {

    /**
     * Field names use underscores, and each accessor repeats the field name after its get or set
     * prefix; for example, bind_idcard pairs with getBind_idcard and setBind_idcard, so a renamed
     * field needs both accessors renamed with it.
     */
    private String bind_idcard; // 绑定身份证
    private String bind_mobile; // 绑定手机
    private String change_passwd; // 修改密码
    private String check_order; // 订单核实
    private String check_vcode; // 验证码校验
    private String collect_log; // 收集日志
    private String fast_account; // 游客账号登入
    private String find_passwd; // 登入密码找回
    private String login; // 登入
    private String logout; // 注销
    private String order; // 下单
    private String reg; // 注册
    private String replenish_order; // 补款
    private String send_code; // 发送验证码
    private String to_pay; // 初始化支付方式


    /**
     * Every getter returns the stored reference as it is, with no fallback when the field was
     * never set.
     */
    public String getBind_idcard() {
        return bind_idcard;
    }

    public String getBind_mobile() {
        return bind_mobile;
    }

    public String getChange_passwd() {
        return change_passwd;
    }

    public String getCheck_order() {
        return check_order;
    }

    public String getCheck_vcode() {
        return check_vcode;
    }

    public String getCollect_log() {
        return collect_log;
    }

    public String getFast_account() {
        return fast_account;
    }

    public String getFind_passwd() {
        return find_passwd;
    }

    public String getLogin() {
        return login;
    }

    public String getLogout() {
        return logout;
    }

    public String getOrder() {
        return order;
    }

    public String getReg() {
        return reg;
    }

    public String getReplenish_order() {
        return replenish_order;
    }

    public String getSend_code() {
        return send_code;
    }

    public String getTo_pay() {
        return to_pay;
    }

    /**
     * Setters accept any value, including null or an empty string, and overwrite the previous one
     * without checking it.
     */
    public void setBind_idcard(String bind_idcard) {
        this.bind_idcard = bind_idcard;
    }

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public void setChange_passwd(String change_passwd) {
        this.change_passwd = change_passwd;
    }

    public void setCheck_order(String check_order) {
        this.check_order = check_order;
    }

    public void setCheck_vcode(String check_vcode) {
        this.check_vcode = check_vcode;
    }

    public void setCollect_log(String collect_log) {
        this.collect_log = collect_log;
    }

    public void setFast_account(String fast_account) {
        this.fast_account = fast_account;
    }

    public void setFind_passwd(String find_passwd) {
        this.find_passwd = find_passwd;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public void setReplenish_order(String replenish_order) {
        this.replenish_order = replenish_order;
    }

    public void setSend_code(String send_code) {
        this.send_code = send_code;
    }

    public void setTo_pay(String to_pay) {
        this.to_pay = to_pay;
    }
}

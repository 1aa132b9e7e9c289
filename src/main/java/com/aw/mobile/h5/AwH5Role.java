/*
 * Gson fills these private string fields from the page's JSON, matching keys to the exact
 * lower-case field names. With no setters the object is read-only after parsing, and any key the
 * page leaves out reads as null.
 */
package com.aw.mobile.h5;

/**
 * The JSON of the page's aiwaclient:role? call, read by Gson. type is "create", "login" or anything else (an update).
 */
public class AwH5Role {
    private String type;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    private String viplevel;
    /**
     * Power, currency and balance stay strings; nothing here parses them.
     */
    private String power;
    private String rolecreatetime;
    private String currency;
    private String balance;

    public String getType() {
        return type;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getPower() {
        return power;
    }

    public String getRolecreatetime() {
        return rolecreatetime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getBalance() {
        return balance;
    }
}

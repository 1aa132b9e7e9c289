/*
 * Gson fills these private string fields from the page's JSON by field name, so the JSON keys must
 * match these lower-case names exactly. There are no setters; a key missing from the JSON leaves
 * its getter returning null.
 */
package com.aw.mobile.h5;

/**
 * The JSON of the page's aiwaclient:pay? call, read by Gson.
 */
public class AwH5Pay {
    private String roleid;
    private String rolename;
    private String serverid;
    private String servername;
    private String gamecno;
    private String rolelevel;
    private String productid;
    private String viplevel;
    private String productname;
    /**
     * Price arrives as text; nothing here parses it.
     */
    private String price;
    private String extradata;

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getGamecno() {
        return gamecno;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getProductid() {
        return productid;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getProductname() {
        return productname;
    }

    public String getPrice() {
        return price;
    }

    public String getExtradata() {
        return extradata;
    }
}

/*
 * Carries the coupon response: the coupon list as one raw String plus the time and sign pair, with
 * an inner Coupon type describing one coupon's fields. Nothing in this class turns couponlist into
 * Coupon objects, so that parsing, if any, happens elsewhere.
 */
package com.evrolix.gamesdk.common.model.protocol.beans;

/**
 * @Description 支付红包bean
 */

public class AwPayCashCouponBean {

    /**
     * A single String, not a collection; its content is stored and returned as is.
     */
    private String couponlist;
    private String time;
    private String sign;

    public String getCouponlist() {
        return couponlist;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public void setCouponlist(String couponlist) {
        this.couponlist = couponlist;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Non-static inner class, so a Coupon instance can only be created through an existing
     * AwPayCashCouponBean, for example outer.new Coupon(); a library that builds objects
     * reflectively needs the enclosing instance as well.
     */
    public class Coupon {
        /**
         * Fields are package-private, so code in this package can read or write them directly and
         * bypass the getters and setters.
         */
        String couponuserid;
        String name;
        String quota;
        String concession;
        String endtime;
        String status;
        /**
         * The show fields sit beside the raw quota and concession values and are kept separately,
         * so changing one does not update the other.
         */
        String showquota;
        String showconcession;
        String showmsg;

        public String getConcession() {
            return concession;
        }

        public String getCouponuserid() {
            return couponuserid;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getName() {
            return name;
        }

        public String getQuota() {
            return quota;
        }

        public String getShowconcession() {
            return showconcession;
        }

        public String getShowmsg() {
            return showmsg;
        }

        public String getShowquota() {
            return showquota;
        }

        public String getStatus() {
            return status;
        }

        public void setConcession(String concession) {
            this.concession = concession;
        }

        public void setCouponuserid(String couponuserid) {
            this.couponuserid = couponuserid;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public void setShowconcession(String showconcession) {
            this.showconcession = showconcession;
        }

        public void setShowmsg(String showmsg) {
            this.showmsg = showmsg;
        }

        public void setShowquota(String showquota) {
            this.showquota = showquota;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

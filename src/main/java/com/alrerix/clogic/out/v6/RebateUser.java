/*
 * Gson response model for a user's rebate state. It holds the account, a timeout and the
 * withdrawable amount as strings, plus two lists that arrive as raw strings under moneylist and
 * bonusalllist. Typed lists for stage amounts and bonus details sit beside those strings, but
 * nothing in this class parses one into the other, so they stay null unless a caller fills them.
 * The nested MoneyList and BonusList types also extend BaseResponse, so each entry carries
 * whatever fields that base declares.
 */
package com.alrerix.clogic.out.v6;

import com.google.gson.annotations.SerializedName;
import com.alrerix.core.model.BaseResponse;

import java.util.List;

public class RebateUser extends BaseResponse {
    @SerializedName("aliuser")
    public String aliuser;      // 支付宝账号
    /**
     * Raw text of the stage list; Gson expects a JSON string under this key, not an array.
     */
    @SerializedName("moneylist")
    public String moneylist;
    /**
     * Raw text of the full bonus list, kept unparsed in the same way as moneylist.
     */
    @SerializedName("bonusalllist")
    public String bonusalllist;
    @SerializedName("timeout")
    public String timeout;
    /**
     * Kept as a string; callers must parse it before comparing or adding amounts.
     */
    @SerializedName("cangetmoney")
    public String cangetmoney;


    public List<MoneyList> allMoneyList;   //元宝阶段
    public List<BonusAllList> allBonusList;  //元宝明细数据

    public String getAliuser() {
        return aliuser;
    }

    public List<BonusAllList> getAllBonusList() {
        return allBonusList;
    }

    public List<MoneyList> getAllMoneyList() {
        return allMoneyList;
    }

    public String getBonusalllist() {
        return bonusalllist;
    }

    public String getCangetmoney() {
        return cangetmoney;
    }

    public String getMoneylist() {
        return moneylist;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setAliuser(String aliuser) {
        this.aliuser = aliuser;
    }

    public void setAllBonusList(List<BonusAllList> allBonusList) {
        this.allBonusList = allBonusList;
    }

    public void setAllMoneyList(List<MoneyList> allMoneyList) {
        this.allMoneyList = allMoneyList;
    }

    public void setBonusalllist(String bonusalllist) {
        this.bonusalllist = bonusalllist;
    }

    public void setCangetmoney(String cangetmoney) {
        this.cangetmoney = cangetmoney;
    }

    public void setMoneylist(String moneylist) {
        this.moneylist = moneylist;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Logs the typed lists but not the raw moneylist and bonusalllist strings, so a response
        // whose lists were never parsed prints both lists as null.
        return "RebateUser{" +
                "aliuser='" + aliuser + '\'' +
                ", timeout='" + timeout + '\'' +
                ", cangetmoney='" + cangetmoney + '\'' +
                ", allMoneyList=" + allMoneyList +
                ", allBonusList=" + allBonusList +
                '}';
    }

    /**
     * 元宝阶段
     */
    public static class MoneyList extends BaseResponse {
        /**
         * Stage type as a string; any comparison with a numeric id has to parse it first.
         */
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("money")
        public String money;      //元宝数量

        public String getMoney() {
            return money;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }


        @Override
        public String toString() {
            return "MoneyList{" +
                    "typeid='" + typeid + '\'' +
                    ", money='" + money + '\'' +
                    '}';
        }
    }

    /**
     * 元宝明细
     */
    public static class BonusList extends BaseResponse {
        /**
         * Every detail field is a string, including money, level and times, so sorting or
         * arithmetic on them needs explicit parsing by the caller.
         */
        @SerializedName("bonus")
        public String bonus;
        @SerializedName("money")
        public String money;
        @SerializedName("desc")
        public String desc;
        @SerializedName("level")
        public String level;
        @SerializedName("once")
        public String once;
        @SerializedName("status")
        public String status;
        @SerializedName("times")
        public String times;


        public String getBonus() {
            return bonus;
        }

        public String getDesc() {
            return desc;
        }

        public String getLevel() {
            return level;
        }

        public String getMoney() {
            return money;
        }

        public String getOnce() {
            return once;
        }

        public String getStatus() {
            return status;
        }

        public String getTimes() {
            return times;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOnce(String once) {
            this.once = once;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimes(String times) {
            this.times = times;
        }


        @Override
        public String toString() {
            // Includes all seven fields, unlike the outer toString, which skips the raw list
            // strings.
            return "BonusList{" +
                    "bonus='" + bonus + '\'' +
                    ", money='" + money + '\'' +
                    ", desc='" + desc + '\'' +
                    ", level='" + level + '\'' +
                    ", once='" + once + '\'' +
                    ", status='" + status + '\'' +
                    ", times='" + times + '\'' +
                    '}';
        }

    }
}

/*
 * One group of bonus entries: a type id, a type name and the RebateUser.BonusList items under it.
 * It has no Gson annotations and is filled through its setters.
 */
package com.alrerix.clogic.out.v6;

import java.util.List;

/**
 * 元宝明细分组: one element of RebateUser.allBonusList, built by hand from "bonusalllist".
 */
public class BonusAllList {
    public String typeid;
    public String typename;
    public List<RebateUser.BonusList> bonusAllLists;

    public String getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public List<RebateUser.BonusList> getBonusAllLists() {
        return bonusAllLists;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setBonusAllLists(List<RebateUser.BonusList> bonusAllLists) {
        this.bonusAllLists = bonusAllLists;
    }
}

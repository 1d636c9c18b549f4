package com.yy.china.baseball.game.baoming.bean;

import java.io.Serializable;

/**
 * 球队资质: what a team buys to enter a match group; expenseType 1 charges the price per team,
 * any other value per member.
 */
public class Purchase implements Serializable {
    /**
     * Serializable, so any field added here must be serializable too, or serializing fails.
     */
    private int groupId;
    /**
     * Only 1 is told apart. An unset field is 0 and so counts as a per-member charge.
     */
    private int expenseType;
    private String matchName;
    private String groupName;
    private int price;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getExpenseType() {
        return expenseType;
    }

    public void setExpenseType(int expenseType) {
        this.expenseType = expenseType;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}

package com.yy.china.baseball.activityType;

/**
 * 活动子类型: one sport an activity can be of, and whether it is chosen.
 */
public class BBActivityType {
    private final int pkid;
    private final String name;
    /**
     * Only check is mutable, flipped as the user picks a type. pkid and name stay fixed.
     */
    private boolean check;

    public BBActivityType(int pkid, String name, boolean check) {
        this.pkid = pkid;
        this.name = name;
        this.check = check;
    }

    public int getPkid() {
        return pkid;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

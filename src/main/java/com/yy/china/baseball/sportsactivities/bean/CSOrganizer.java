package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;

/**
 * 相关单位: a unit of an activity; type indexes BCSActivityCompany.types (主办单位, 承办单位, ...)
 * and orderIndex orders the units.
 */
public class CSOrganizer extends BBBean {
    /**
     * Defaults to 0 when never set, so an unset unit reads as the first entry of
     * BCSActivityCompany.types.
     */
    private int type;
    private String name;
    /**
     * Nothing here keeps orderIndex values unique across units; unset ones all default to 0.
     */
    private int orderIndex;
    private int activityId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}

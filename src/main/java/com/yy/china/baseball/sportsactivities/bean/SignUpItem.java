/*
 * Holds one field of a sign-up form: its name, input type, hint, the value entered and a checked
 * flag. build sets only the first three, so value stays null, check false and activityId 0.
 */
package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;

/**
 * 报名条目: one field that a sign-up form asks for, with its input type ("number", "string" or
 * "datetime"), its hint and the value filled in.
 */
public class SignUpItem extends BBBean {
    private String name;
    private String type;
    private String description;
    private String value;
    private boolean check;
    private int activityId;

    /**
     * Makes a field definition in code. Its value stays null until setValue is called with what
     * the user filled in.
     */
    public static SignUpItem build(String name, String type, String description) {
        SignUpItem item = new SignUpItem();
        item.setName(name);
        item.setType(type);
        item.setDescription(description);
        return item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }
}

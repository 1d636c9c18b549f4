package com.yy.china.baseball.model;

/**
 * 消息: a message of Message/getMessages; params is the JSON text of the message's details
 * (infoId, infoType) and type says which screen opens them.
 */
public class CSMessage extends BBBean {
    private String title;
    private String content;
    private String params;
    private int type;
    private int status;
    /**
     * datetime has no setter, unlike the other fields, so only code that writes fields directly,
     * such as a JSON reader, can give it a value.
     */
    private long datetime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDatetime() {
        return datetime;
    }
}

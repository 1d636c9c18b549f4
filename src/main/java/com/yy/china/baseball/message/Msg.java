package com.yy.china.baseball.message;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "msg")
public class Msg {
    @Column(name = "id",isId = true,autoGen = true)
    private int id;
    @Column(name = "messageId")
    public String messageId;
    @Column(name = "userId")
    private String userId;
    @Column(name = "appId")
    private String appId;
    @Column(name = "messageName")
    private String messageName;
    @Column(name = "messageInfo")
    private String messageInfo;
    @Column(name = "messageList")
    private String messageList;
    @Column(name = "messageDate")
    private String messageDate;
    @Column(name = "messageImage")
    private String messageImage;
    @Column(name = "messageUrl")
    private String messageUrl;
    @Column(name = "isRead")
    private int isRead;
    @Column(name = "messageCount")
    private String messageCount;
    @Column(name = "messageStatus")
    private int messageStatus ;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }
    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageList(String messageList) {
        this.messageList = messageList;
    }

    public String getMessageList() {
        return messageList;
    }

    @Override
    public String toString() {
        return "Msg{" +
                ", messageId='" + messageId +'\''+
                ", userId='" + userId + '\'' +
                ", messageName=" + messageName +
                ", messageInfo=" + messageInfo +
                ", messageDate=" + messageDate +
                ", messageImage=" + messageImage +
                ", messageUrl=" + messageUrl +
                ", appId=" + appId +
                ", isRead=" + isRead +
                ", messageCount=" + messageCount +
                '}';
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}

/*
 * Holds one entry of an activity, such as its name, contacts, price, capacity, dates and signing
 * status, as private fields with setter and getter pairs. Lists of these entries are held by
 * Activity, CSActivity and CSMyActivity. Every getter except getPhoto returns its field as stored.
 * getPhoto instead returns the result of BBitmapUtil.translateImageUrl on the stored value, so
 * reading the photo back can give a different string from the one set.
 */
package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;
import com.yy.china.baseball.util.BBitmapUtil;

public class CSActivityItem extends BBBean {
    private String name;
    /**
     * Keeps the value exactly as passed to setPhoto. Only getPhoto reads it, and getPhoto always
     * passes it through BBitmapUtil.translateImageUrl rather than returning it raw.
     */
    private String photo;
    private String contactsName;
    private String phone;
    private String contactsPhone;
    private String commits;
    private String content;
    private String paymentRule;
    /**
     * activityId is an int that defaults to 0. Nothing checks that it matches the pkid or id of
     * the activity whose list holds this item.
     */
    private int activityId;
    private int type;
    private int contactsId;
    /**
     * maxCount and price are ints that default to 0. No range check is made, so zero or negative
     * values are stored and returned as given.
     */
    private int maxCount;
    private int certificateType;// 证书类型
    /**
     * beginDate, endDate and closingDate are longs that default to 0, and this class does not
     * check that begin comes before end or before closing.
     */
    private long beginDate;
    private long endDate;
    private long closingDate;
    private int price;
    private int signingStatus;
    private int highestLevel;//最高水平
    private int examTypeId;


    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setSigningStatus(int signingStatus) {
        this.signingStatus = signingStatus;
    }

    public int getSigningStatus() {
        return signingStatus;
    }

    public void setHighestLevel(int highestLevel) {
        this.highestLevel = highestLevel;
    }

    public int getHighestLevel() {
        return highestLevel;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The translation runs on every call rather than once in the setter. If one item is copied
     * into another through getPhoto and setPhoto, the new object stores the already translated
     * string and passes it through translateImageUrl again when read.
     */
    public String getPhoto() {
        return BBitmapUtil.translateImageUrl(photo);
    }

    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }

    public long getClosingDate() {
        return closingDate;
    }

    public void setPaymentRule(String paymentRule) {
        this.paymentRule = paymentRule;
    }

    public String getPaymentRule() {
        return paymentRule;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContactsId(int contactsId) {
        this.contactsId = contactsId;
    }

    public int getContactsId() {
        return contactsId;
    }

    public void setCommits(String commits) {
        this.commits = commits;
    }

    public String getCommits() {
        return commits;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public int getExamTypeId() {
        return examTypeId;
    }

    public void setExamTypeId(int examTypeId) {
        this.examTypeId = examTypeId;
    }
}

/*
 * Holds one user's enrolment record for an activity as private fields with setter and getter
 * pairs, and does no work beyond storing values. It links a user id to an activity id and keeps
 * price, capacity, status, refund amount and several timestamps. Each setter overwrites its field
 * without checks, and each getter returns it unchanged.
 */
package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;

public class Enrolment extends BBBean {
    private long applyRefundTime;
    /**
     * All timestamps here are longs that default to 0 when unset, so an unset time reads as 0.
     * Nothing checks their units or their order.
     */
    private long payTime;
    private String content;
    private long refundTime;
    private int maxCount;
    private int userId;
    private int activityId;
    private String name;
    private long createTime;
    private long commitTime;
    /**
     * price and maxCount are ints that default to 0 and are stored without range checks.
     */
    private int price;
    private long closeTime;
    /**
     * status defaults to 0, and this class attaches no meaning to any status value.
     */
    private int status;
    /**
     * refundAmount is an int here, while CSMyActivity keeps it as a double, so moving a value from
     * there to here needs an explicit narrowing cast.
     */
    private int refundAmount;

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setApplyRefundTime(long applyRefundTime) {
        this.applyRefundTime = applyRefundTime;
    }

    public long getApplyRefundTime() {
        return applyRefundTime;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }

    public long getCommitTime() {
        return commitTime;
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

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getRefundAmount() {
        return refundAmount;
    }
}

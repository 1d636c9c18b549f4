/*
 * Holds one refund application for an activity sign-up as a data bean extending BBBean, with a
 * plain getter and setter per field and no other logic. The class comment's sample lists the keys
 * these fields mirror: timestamps, ids, price and refund amounts, the applicant's text and the
 * reviewer's reply, and two separate status codes. userName and loginName are not among the
 * sample's keys.
 */
package com.yy.china.baseball.certificate.bean;

import com.yy.china.baseball.model.BBBean;

public class BBApplyRefundSigningUp extends BBBean {

    /**
     * "payTime": 1463405738501,
     * "refundTime": 0,
     * "activityName": "test11",
     * "userId": 19,
     * "content": "dfhgdgdfgdfhgdhgfdgfd",
     * "applyRefundTime": 1463543314,
     * "activityId": 4,
     * "ob": 1463542317432,
     * "createTime": 1463542317446,
     * "commitTime": 1463542317326,
     * "price": 1234,
     * "closeTime": 0,
     * "refundCommits": "同意",
     * "status": 2,
     * "refundAmount": 1,
     * "sfOrderId": 177,
     * "refundStatus": 0
     */

    private long payTime;
    /**
     * Zero in the sample, as is closeTime, while commitTime, createTime and ob hold 13-digit
     * values.
     */
    private long refundTime;
    private String activityName;
    /**
     * Not in the sample keys, like loginName below, so it stays null unless set.
     */
    private String userName;
    private int userId;
    private String content;
    /**
     * In the sample this holds ten digits (1463543314), while the other nonzero times hold
     * thirteen. The sample's values therefore differ in scale by a factor of about a thousand.
     */
    private long applyRefundTime;
    private int activityId;
    /**
     * Holds a 13-digit value in the sample (1463542317432), close to createTime.
     */
    private long ob;
    private long createTime;
    private long commitTime;
    /**
     * Stored as an int, so it cannot hold a fractional part; the sample holds 1234, and
     * refundAmount holds 1.
     */
    private int price;
    private String loginName;
    private long closeTime;
    /**
     * Free text; the sample holds a short Chinese reply.
     */
    private String refundCommits;
    /**
     * Kept apart from refundStatus below: the sample pairs status 2 with refundStatus 0.
     */
    private int status;
    private int refundAmount;
    /**
     * Integer id; the sample holds 177.
     */
    private int sfOrderId;
    private int refundStatus;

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

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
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

    public void setOb(long ob) {
        this.ob = ob;
    }

    public long getOb() {
        return ob;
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

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setRefundCommits(String refundCommits) {
        this.refundCommits = refundCommits;
    }

    public String getRefundCommits() {
        return refundCommits;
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

    public int getSfOrderId() {
        return sfOrderId;
    }

    public void setSfOrderId(int sfOrderId) {
        this.sfOrderId = sfOrderId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}

package com.yy.china.baseball.sportsactivities.bean;

/**
 * Does not implement Serializable even though CSMyActivity, which holds it, does.
 */
public class OrderInfo {
    private int payType;
    private String transactionId;//交易单号

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}

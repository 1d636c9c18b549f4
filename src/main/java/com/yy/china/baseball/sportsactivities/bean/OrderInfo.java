/*
 * Holds an order's int payment type and transaction id string. It implements Serializable, as does
 * CSMyActivity, which holds one OrderInfo. Its payType field is separate from
 * CSMyActivity.getPayType.
 */
package com.yy.china.baseball.sportsactivities.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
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

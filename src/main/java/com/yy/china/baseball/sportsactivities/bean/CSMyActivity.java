/*
 * Holds one of a user's activity sign-ups: the Activity, its item list, an OrderInfo and refund
 * and invoice data. It derives a payment-state code and a matching Chinese label from status,
 * refundStatus and applyRefundTime. The class implements Serializable, and OrderInfo does too.
 * getPayType and getPayTypeDes test their conditions in the same order, but only getPayType
 * requires applyRefundTime > 0 before reporting a refund in progress.
 */
package com.yy.china.baseball.sportsactivities.bean;

import java.io.Serializable;
import java.util.List;

public class CSMyActivity implements Serializable {
    private int pkid;
    private OrderInfo orderInfo;
    private Activity activity;
    private long createTime;
    private String content;
    private int status;
    private List<CSActivityItem> items;
    private long applyRefundTime;
    private String refundCommits;
    /**
     * refundAmount is a double here, while Enrolment keeps its refund amount as an int.
     */
    private double refundAmount;
    private int refundStatus;
    private long refundTime;
    private long invoiceCreationTime;
    /**
     * invoiceUrl starts as an empty string, so an unset URL reads as empty rather than null.
     * setInvoiceUrl can still store null.
     */
    private String invoiceUrl = "";
    private String invoiceName;//发票名称

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getPkid() {
        return pkid;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setItems(List<CSActivityItem> items) {
        this.items = items;
    }

    public List<CSActivityItem> getItems() {
        return items;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public long getApplyRefundTime() {
        return applyRefundTime;
    }

    public void setApplyRefundTime(long applyRefundTime) {
        this.applyRefundTime = applyRefundTime;
    }

    public String getRefundCommits() {
        return refundCommits;
    }

    public void setRefundCommits(String refundCommits) {
        this.refundCommits = refundCommits;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    // 2 已完结, 1 退款中, 0 已报名, -1 其他
    public int getPayType() {
        // Conditions are tested in order and the first match wins. A 4 in either refundStatus or
        // status gives 2 even if a refund was applied for, for example status 1, refundStatus 4
        // and applyRefundTime 5 returns 2.
        if (refundStatus == 4 || status == 4)//已经结束
            return 2;
        else if (applyRefundTime > 0 && (refundStatus == 1 || refundStatus == 2))//正在申请退款
            return 1;
        else if (status == 1) {
            // This branch is reached only when no 4 matched and no refund in progress qualified.
            // For example, status 1, refundStatus 2 and applyRefundTime 0 skips the refund branch
            // and returns 0 here. Any status other than 1 falls through to -1.
            return 0;
        } else
            return -1;
    }

    /**
     * Follows the same order as getPayType, but tests refundStatus 1 or 2 without requiring
     * applyRefundTime > 0. With status 1, refundStatus 2 and applyRefundTime 0, this returns the
     * refund label while getPayType returns 0. The last branch covers every remaining case, where
     * getPayType gives -1.
     */
    public String getPayTypeDes() {
        if (refundStatus == 4 || status == 4)
            return "已完结";
        else if (refundStatus == 1 || refundStatus == 2) {
            return "退款中";
        } else if (status == 1)
            return "已报名";
        else
            return "待支付";
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public long getInvoiceCreationTime() {
        return invoiceCreationTime;
    }

    public void setInvoiceCreationTime(long invoiceCreationTime) {
        this.invoiceCreationTime = invoiceCreationTime;
    }
}

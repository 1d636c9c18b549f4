/*
 * Holds one certificate order as a data bean extending BBBean, with a plain getter and setter per
 * field. It links the order to a certificate and a delivery address by id and keeps creation,
 * payment and delivery times, a status code, the order number string, and delivery and payment
 * details. The sample's userId and ob keys have no field here.
 */
package com.yy.china.baseball.certificate.bean;

import com.yy.china.baseball.model.BBBean;

public class BBOrder extends BBBean {

    /**
     * "ob":1458359909674,
     * "deliveryTime":0,
     * "addressId":1,
     * "orderId":45,
     * "createTime":1458359909610,
     * "payTime":0,
     * "certificateId":19,
     * "status":0,
     * "userId":2,
     * "order":"20160319XX0045"
     */

    private long deliveryTime;
    /**
     * Numeric id, kept apart from the order number string in order; the sample pairs orderId 45
     * with an order string ending in 0045.
     */
    private int orderId;
    /**
     * Holds a 13-digit value in the sample (1458359909610), while payTime and deliveryTime are 0
     * there.
     */
    private long createTime;
    private long payTime;
    /**
     * Identifies the certificate bought; certificateName below carries its display name.
     */
    private int certificateId;
    private int status;
    private int addressId;
    private String order;// 订单号
    /**
     * This field and the three after it are absent from the sample keys, so unless set the strings
     * stay null and payType stays 0.
     */
    private String certificateName;
    private String deliveryNo;
    private String deliveryCompanyName;
    private int payType;

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setCertificateId(int certificateId) {
        this.certificateId = certificateId;
    }

    public int getCertificateId() {
        return certificateId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

}

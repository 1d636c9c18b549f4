/*
 * Holds one delivery address as plain string fields with getters and setters. The delivery screen
 * fills it from JSON with Gson and shows the name, phone, province, city and address; it does not
 * read tag.
 */
package com.yy.china.baseball.certificate.bean;

import com.yy.china.baseball.model.BBBean;

/**
 * 收货地址: a delivery address of the user; tag is the user's label for it (家, 公司, ...).
 */
public class BBAddress extends BBBean {
    private String tag;
    private String province;
    private String city;
    /**
     * This is the street part; the delivery screen prints it after province and city on the second
     * line.
     */
    private String address;
    private String name;
    private String phone;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

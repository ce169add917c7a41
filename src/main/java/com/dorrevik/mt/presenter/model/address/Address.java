/*
 * Holds one shipping address. Name, phone, region and street fields have setters so they can be
 * edited in place. id, telephone and is_default have only getters, so code here cannot change
 * them.
 */
package com.dorrevik.mt.presenter.model.address;

import java.io.Serializable;

/**
 * 收货地址
 * Serializable, so it can be passed whole as an Intent extra.
 */
public class Address implements Serializable {
    /**
     * The id is text, like the id that the address edit, delete and set-default calls send.
     */
    private String id;
    private String name;
    private String mobile;
    private String telephone;
    private String country;
    private String province;
    private String city;
    private String zone;
    private String address;
    /**
     * The zipcode is kept as text, so leading zeros are preserved.
     */
    private String zipcode;
    /**
     * 是否为默认地址，1 为默认
     */
    private int is_default;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * An address whose flag was never filled reads as 0, which means not default.
     */
    public int getIs_default() {
        return is_default;
    }
}

/*
 * Holds one product's data as string fields with a getter and setter for each. It implements
 * Serializable, so instances can be written with Java serialization; since every field is a
 * String, the whole object serializes without further work.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field changes it and makes earlier serialized instances unreadable.
 */
public class Product implements Serializable {
    
    private String id;
    
    private String title;
    
    private String subtitle;
    
    private String brand_id;
    
    private String sku;

    /**
     * The price fields price, onsale_price, promote_price and cost_price are all strings, so any
     * comparison or sum needs parsing first; a null or non-numeric value will fail that parse.
     */
    private String price;

    private String onsale_price;

    private String promote_price;

    private String cost_price;

    private String cover_img;

    private String integral;

    private String thumb_img;

    private String tags;

    private String desc;

    /**
     * stock and safety_stock are strings too, so checks such as stock below safety_stock must
     * convert both values before comparing.
     */
    private String stock;

    private String safety_stock;

    /**
     * per_person is also a string and gets no checks here; a caller that limits the quantity
     * bought must parse it and decide what a null or empty value means.
     */
    private String per_person;
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setOnsale_price(String onsale_price) {
        this.onsale_price = onsale_price;
    }

    public String getOnsale_price() {
        return onsale_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegral() {
        return integral;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getStock() {
        return stock;
    }

    public void setSafety_stock(String safety_stock) {
        this.safety_stock = safety_stock;
    }

    public String getSafety_stock() {
        return safety_stock;
    }

    public void setPer_person(String per_person) {
        this.per_person = per_person;
    }

    public String getPer_person() {
        return per_person;
    }

}

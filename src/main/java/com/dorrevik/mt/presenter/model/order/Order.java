/*
 * Read-only view of one order as received, with the goods held in two forms: cargoes_data is raw
 * JSON array text, and cargoesDatas is a list that some other code must parse and store through
 * setCargoesDatas. The two forms are not linked here, so the list is null until it is set. status,
 * payment and total_fee are passed through without checks.
 */
package com.dorrevik.mt.presenter.model.order;

import java.util.List;

/**
 * 订单
 */
public class Order {
    private String id;
    /**
     * 订单状态
     */
    private int status;
    /**
     * 支付方式："wxpay" 或 "offline"
     */
    private String payment;
    /**
     * 总价，单位为分
     */
    private String total_fee;
    private String coupon;
    private String created_time;
    private String addr_id;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String zone;
    private String address;
    /**
     * 订单货品，是一段 JSON 数组文本，需再解析为 CargoesData 列表
     */
    private String cargoes_data;
    /**
     * 由 cargoes_data 解析出的货品列表
     */
    private List<CargoesData> cargoesDatas;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getPayment() {
        return payment;
    }

    /**
     * A string in fen, e.g. "12800" is 128.00; parse it before doing any arithmetic.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZone() {
        return zone;
    }

    public String getAddress() {
        return address;
    }

    public String getCargoes_data() {
        return cargoes_data;
    }

    /**
     * Returns null until setCargoesDatas has been called, even when cargoes_data holds goods.
     */
    public List<CargoesData> getCargoesDatas() {
        return cargoesDatas;
    }

    public void setCargoesDatas(List<CargoesData> cargoesDatas) {
        this.cargoesDatas = cargoesDatas;
    }
}

/*
 * Carries either a computed price or a failure message. Receivers should check the price for -1
 * first.
 */
package com.dorrevik.mt.presenter.event.order;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 计算价格事件；计算失败时 price 为 -1，msg 为服务器返回的信息。
 */
public class PriceComputeEvent implements Event {
    private double price;
    private String msg;

    public PriceComputeEvent(double price) {
        // On this path msg stays null.
        this.price = price;
    }

    public PriceComputeEvent(String msg) {
        // Here the -1 marks failure, and msg holds the text to show.
        this.price = -1;
        this.msg = msg;
    }

    public double getPrice() {
        return price;
    }

    public String getMsg() {
        return msg;
    }
}

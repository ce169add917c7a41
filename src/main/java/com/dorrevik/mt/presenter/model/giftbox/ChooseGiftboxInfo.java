/*
 * Records one chosen gift box: its id, a page list id, a per-box price string and the products
 * picked for it. The constructor fills all four at once, and the setters can replace any of them
 * afterwards. The product list is held by reference, so it is shared with whoever built it.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.util.List;

/**
 * 定义选择礼盒信息
 *
 */

public class ChooseGiftboxInfo {
    /**
     * 礼盒id
     */
    private String giftboxId;
    /**
     * 分页id
     */
    private int pagelistId;
    /**
     * 每个礼盒价格
     */
    private String price;

    /**
     * 选中的产品列表
     */
    private List<Productlist> productlists;


    /**
     * Stores the list reference as given and does not copy it; a null list is accepted and stays
     * null.
     */
    public ChooseGiftboxInfo(String giftboxId, int pagelistId, String price, List<Productlist> productlists) {
        this.giftboxId = giftboxId;
        this.pagelistId = pagelistId;
        this.price = price;
        this.productlists = productlists;
    }

    /**
     * Price is kept as a string, so totals over several boxes need parsing by the caller.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getGiftboxId() {
        return giftboxId;
    }

    public void setGiftboxId(String giftboxId) {
        this.giftboxId = giftboxId;
    }

    public int getPagelistId() {
        return pagelistId;
    }

    public void setPagelistId(int pagelistId) {
        this.pagelistId = pagelistId;
    }

    public List<Productlist> getProductlists() {
        return productlists;
    }

    public void setProductlists(List<Productlist> productlists) {
        this.productlists = productlists;
    }
}

/*
 * One row of a gift box's chosen list. It holds the group's label, the required and chosen counts,
 * and the group id, plus the product for that row. All values are fixed when the row is built.
 */
package com.dorrevik.mt.ui.common;

import com.dorrevik.mt.presenter.model.giftbox.Productlist;

/**
 * 礼盒已选清单中的一行：所属分组（标签、需选数量、已选数量、分组 id）和该行的商品（未选时为 null）
 */
public class ChoosedGoodsInfo {
    private String tag;
    /**
     * Both counts are strings; to compare them, for example "3" needed against "2" chosen, parse
     * them or use equals for an exact match.
     */
    private String needChooseCount;
    private String hasChooseCount;
    private int groupId;
    private Productlist productlist;

    public ChoosedGoodsInfo(String tag, String needChooseCount, String hasChooseCount, int groupId,
                            Productlist productlist) {
        this.tag = tag;
        this.needChooseCount = needChooseCount;
        this.hasChooseCount = hasChooseCount;
        this.groupId = groupId;
        this.productlist = productlist;
    }

    public String getTag() {
        return tag;
    }

    public String getNeedChooseCount() {
        return needChooseCount;
    }

    public String getHasChooseCount() {
        return hasChooseCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public Productlist getProductlist() {
        return productlist;
    }
}

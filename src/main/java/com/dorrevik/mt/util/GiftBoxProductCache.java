/*
 * Tracks which products the user has picked on each page of a gift box detail, keyed by the page
 * id parsed as an integer. The constructor builds one empty list per page. addProduct,
 * removeProduct, addDefaultProducts and clearAllProducts then change those lists, and
 * isAllPagesFull compares each list's size with the page's limit_count. Page ids, limits and stock
 * values arrive as strings and are parsed with Integer.parseInt on each access, so a non-numeric
 * value throws NumberFormatException.
 */
package com.dorrevik.mt.util;

import com.dorrevik.mt.presenter.model.giftbox.GiftBoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;
import com.dorrevik.mt.presenter.model.giftbox.Pageagelist;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的礼盒页面缓存工具类*/
public class GiftBoxProductCache {

    private Giftbox giftBox;
    /**
     * Page list taken from the detail; it supplies the page order, ids and limit_count for every
     * check below.
     */
    private List<Pageagelist> pageAgeList;
    private GiftBoxDetail giftBoxDetail;
    // 页面上产品的缓存列表
    private Map<Integer, List<Productlist>> productsByPageId;

    /**
     * A null detail leaves every field null, so any later call other than the two getters throws
     * NullPointerException.
     */
    public GiftBoxProductCache(GiftBoxDetail giftBoxDetail) {
        this.giftBoxDetail = giftBoxDetail;
        if (giftBoxDetail != null) {
            giftBox = giftBoxDetail.getGiftbox();
            pageAgeList = giftBoxDetail.getPageagelist();
            initProductMap();
        }
    }

    //返回页面信息列表
    public List<Pageagelist> getPageAgeList() {
        return pageAgeList;
    }

    //返回页面上产品的缓存列表
    public Map<Integer, List<Productlist>> getProductsByPageId() {
        return productsByPageId;
    }


    //初始化产品的hashmap
    private void initProductMap() {
        // The null check makes this run only once. Pages that share an id get a single map entry,
        // because a later put replaces the earlier empty list.
        if (productsByPageId == null && giftBoxDetail != null) {
            productsByPageId = new HashMap<>();
            int size = giftBoxDetail.getPageagelist().size();
            for (int i = 0; i < size; i++) {
                List<Productlist> productlists = new ArrayList<>();
                int key = Integer.parseInt(giftBoxDetail.getPageagelist().get(i).getId());
                productsByPageId.put(key, productlists);
            }
        }
    }

    //判断是否所有页面的产品都已选满
    public boolean isAllPagesFull() {
        // Needs an exact size match on every page; an empty page list returns true.
        int size = pageAgeList.size();
        for (int i = 0; i < size; i++) {
            Pageagelist pageagelist = pageAgeList.get(i);
            List<Productlist> productlist = productsByPageId.get(Integer.parseInt(pageagelist.getId()));
            if (productlist.size() != Integer.parseInt(pageagelist.getLimit_count())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加默认添加的产品
     * @return 添加了多少个产品到列表中
     */
    public int addDefaultProducts() {
        // Walks each page's own product catalogue and preselects the items marked as default.
        // Example: a page with limit 2 and three in-stock defaults, none chosen yet, adds the
        // first two and skips the third because the page is then full. Returns the total added
        // across all pages.
        int addCount = 0;
        int size = pageAgeList.size();
        for (int i = 0; i < size; i++) {
            Pageagelist page = pageAgeList.get(i);
            int key = Integer.parseInt(page.getId());
            List<Productlist> productlists = page.getProductlist();
            int productSize = productlists.size();
            for (int j = 0; j < productSize; j++) {
                // Checked for each product because every addProduct call below grows this page's
                // list.
                if (isPageFull(page)) {
                    continue;
                }
                if (!isDefaultProduct(productlists.get(j))) {
                    continue;
                }
                // Skips a default the user already has, matched by nested product id, so repeated
                // calls don't add it twice.
                if (containsProduct(page, productlists.get(j))) {
                    continue;
                }
                // Skips items whose stock is below the safety stock, e.g. safety 5 and stock 3;
                // equal values pass.
                if (Integer.parseInt(productlists.get(j).getProduct().getSafety_stock()) > Integer.parseInt(productlists.get(j).getProduct().getStock())) {
                    continue;
                }
                // The page is known not to be full here, so addProduct returns 0 and the count
                // stays accurate.
                addProduct(key, productlists.get(j));
                addCount++;
            }
        }
        return addCount;
    }

    //清除所有产品
    public void clearAllProducts() {
        int size = pageAgeList.size();
        for (int i = 0; i < size; i++) {
            Pageagelist page = pageAgeList.get(i);
            int key = Integer.parseInt(page.getId());
            // Clears the lists in place, so the map handed out by getProductsByPageId sees the
            // change; the keys stay.
            productsByPageId.get(key).clear();
        }
    }

    /**判断是否是默认产品
     * @param product 产品
     * @return 是否是默认产品
     */
    private boolean isDefaultProduct(Productlist product) {
        // Only the exact string "1" marks a default; a null flag throws NullPointerException.
        return product.getIs_default().equals("1");
    }

    /**
     * 判断页面已添加的产品数量是否达到上限
     * @param page 页面
     * @return 是否已满
     */
    private boolean isPageFull(Pageagelist page) {
        int selectedCount;
        int pageId = Integer.parseInt(page.getId());
        // A page is full only when the count equals limit_count, not when it is at least that
        // value.
        selectedCount = productsByPageId.get(pageId).size();
        return selectedCount ==
                Integer.parseInt(page.getLimit_count());
    }
    /**判断是否包含该产品
     * @param page 页面
     * @param product 产品
     */
    private boolean containsProduct(Pageagelist page, Productlist product) {
        int pageId = Integer.parseInt(page.getId());
        int selectedCount = productsByPageId.get(pageId).size();
        for (int k = 0; k < selectedCount; k++) {
            // Matches on the nested product's id, whereas removeProduct matches on the entry's own
            // getId.
            if (productsByPageId.get(pageId).get(k).getProduct().getId().equals(product.getProduct().getId())) {
                return true;
            }
        }
        return false;
    }

    /**查找页面
     * @param pageId 页面ID
     * @return 页面
     */
    public Pageagelist findPageById(int pageId) {
        // Linear scan that returns the first page whose parsed id matches, or null.
        int size = pageAgeList.size();
        for (int i = 0; i < size; i++) {
            if (Integer.parseInt(pageAgeList.get(i).getId()) == pageId) {
                return pageAgeList.get(i);
            }
        }
        return null;
    }

    /**添加产品
     * @param pageId 页面ID
     * @param product 产品
     * @return 0 添加成功，-1 页面不存在，已满时返回页面的产品上限
     */
    public int addProduct(int pageId, Productlist product) {
        // -1 covers both an id missing from the map and one missing from the page list.
        List<Productlist> productlists = productsByPageId.get(pageId);
        if (productlists == null) {
            return -1;
        }
        Pageagelist page = findPageById(pageId);
        if (page == null) {
            return -1;
        }
        int limitCount = Integer.parseInt(page.getLimit_count());
        // Example: with a limit of 3 and 3 already chosen, the method returns 3 and leaves the
        // list unchanged.
        if (productlists.size() < limitCount) {
            productlists.add(product);
            return 0;
        }
        return Integer.parseInt(page.getLimit_count());
    }

    /**删除产品
     * @param pageId 页面ID
     * @param old 产品
     */
    public void removeProduct (int pageId, Productlist old) {
        List<Productlist> productlists = productsByPageId.get(pageId);
        if (productlists == null) {
            return;
        }
        Pageagelist page = findPageById(pageId);
        if (page == null) {
            return;
        }
        // Removes only the first entry with a matching id; if nothing matches, the call does
        // nothing.
        int index = -1;
        int size = productlists.size();
        for (int i = 0; i < size; i++) {
            if (productlists.get(i).getId().equals(old.getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            productlists.remove(index);
        }
    }
}

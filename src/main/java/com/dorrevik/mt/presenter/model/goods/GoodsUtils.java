/*
 * Builds the order request JSON for goods, either from a list of cart entries or from one Goods
 * and a count. Both paths make a list of Package objects, each with an id, a fixed type of "1" and
 * a quantity, wrap it in GoodsOrderParam and serialize it with Gson. The JSON is logged and
 * returned, and an empty string is returned when there is nothing to order.
 */
package com.dorrevik.mt.presenter.model.goods;

import com.google.gson.Gson;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsUtils {

    /**
     * 根据传过来的购物车列表 获取商品、购买的类型、数量 的json。
     */
    public static String shopcartInfoToOrderGoodsInfo(List<ShopcartInfo> shopcartInfoList) {
        // Starts as an empty string, which is what a null or empty list returns, so callers must
        // check for "" rather than null.
        String goods = "";
        if (shopcartInfoList != null && shopcartInfoList.size() > 0) {
            List<Package> packageList = new ArrayList<>();
            for (int i = 0, size = shopcartInfoList.size(); i < size; i++) {
                // Each entry needs non-null goods. Example: one entry with goods id "5" and count
                // 3 gives {"packages":[{"id":"5","type":"1","pkg":3}]}.
                packageList.add(new Package(shopcartInfoList.get(i).getGoods().getId(), "1", shopcartInfoList.get(i).getCount()));
            }
            GoodsOrderParam goodsOrderParam = new GoodsOrderParam(packageList);
            Gson gson = new Gson();
            goods = gson.toJson(goodsOrderParam);
            LogUtils.log(goods);
        }
        return goods;
    }


    /**
     * 根据传过来的的Goods 的信息 拼装下单需要的数据结构
     */
    public static String goodsToOrderGoodsInfo(Goods goods, int count) {
        // Returns "" when goods is null or count is 0 or less, so a zero quantity never reaches
        // the order JSON.
        String goodsInfo = "";
        if (goods != null && count > 0) {
            List<Package> packageList = new ArrayList<>();
            // Builds a single package, so with goods id "5" and count 2 the result is
            // {"packages":[{"id":"5","type":"1","pkg":2}]}.
            packageList.add(new Package(goods.getId(), "1", count));
            GoodsOrderParam goodsOrderParam = new GoodsOrderParam(packageList);
            Gson gson = new Gson();
            goodsInfo = gson.toJson(goodsOrderParam);
            LogUtils.log(goodsInfo);
        }
        return goodsInfo;
    }


    /**
     * Gson takes JSON keys from field names, so renaming packages here changes the key the order
     * data is sent under.
     */
    static class GoodsOrderParam {
        /**
         * 数据格式 {"packages":[{"id":"9","type":"1","pkg":1},{"id":"11","type":"1","pkg":1}]}
         */
        private List<Package> packages;

        public GoodsOrderParam(List<Package> list) {
            this.packages = list;
        }

        public List<Package> getPackages() {
            return packages;
        }

        public void setPackages(List<Package> packages) {
            this.packages = packages;
        }
    }

    /**
     * The field names id, type and pkg become the JSON keys of each package, so renaming them
     * changes the request format.
     */
    static class Package {
        private String id;   // 产品id
        private String type; //产品的类型
        private int pkg;     // 产品购买的数量
        public Package(String id, String type, int pkg) {
            this.id = id;
            this.type = type;
            this.pkg = pkg;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getPkg() {
            return pkg;
        }

        public void setPkg(int pkg) {
            this.pkg = pkg;
        }
    }
}

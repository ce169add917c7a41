package com.dorrevik.mt.presenter.model.goods;

/**
 * Holds one goods item as it is shown and ordered: praise and collection state as ints, and
 * everything else as strings, plus a purchase quantity in pkg. Only accessors are defined, with no
 * checks, so every field reads as null, or 0 for the ints, until it is set. GoodsUtils reads getId
 * from a Goods when it builds order JSON, so the id must be set before an order is built. Unlike
 * Product it is not Serializable.
 */
public class Goods {

    /**
     * 获赞数
     */
    private int praise;
    /**
     * 是否已点赞
     */
    private int hasPraise;
    /**
     * 是否已收藏
     */
    private int hasCollection;
    /**
     * The value GoodsUtils copies into each order package as its id, so a null here goes into the
     * order JSON as a null id.
     */
    private String id;
    private String title;
    private String subtitle;
    private String brand_id;
    private String sku;
    /**
     * type_id and category_id are plain strings with no link to other types in this class.
     */
    private String type_id;
    private String category_id;
    /**
     * Like Product, all four price fields are strings, so a caller must parse them before any sum
     * or comparison, and must handle null or empty values.
     */
    private String price;
    private String onsale_price;
    private String promote_price;
    private String cost_price;
    /**
     * cover_img and thumb_img are only stored here; nothing in this class loads or checks them.
     */
    private String cover_img;
    private String integral;
    private String thumb_img;
    private String tags;
    private String content;
    private String stock;//库存
    private String safety_stock;// 安全库存
    private String per_person;//每人限购数量
    /**
     * An int that starts at 0; GoodsUtils.goodsToOrderGoodsInfo takes the count as a separate
     * argument, so setting pkg alone does not change the order JSON it builds.
     */
    private int pkg;         //购买数量
    private String p_type;  //类型

    /**
     * The descriptive attributes from color down to release_date are free text strings and are not
     * checked.
     */
    private String color;
    private String specs;
    private String origin_country;
    private String suitable_crowd;
    private String release_date;
    /**
     * status is a string with no set of values defined in this class.
     */
    private String status;
    /**
     * online_time, offline_time, created and modified are strings, so any time comparison needs
     * the caller to parse them in a matching format.
     */
    private String online_time;
    private String offline_time;
    private String created;
    private String modified;
    /**
     * desc is a field separate from content; each has its own accessors and neither is derived
     * from the other.
     */
    private String desc;

    public int getPraise() {
        return praise;
    }

    /**
     * Stores any int, including negatives; nothing here keeps praise and hasPraise consistent with
     * each other.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getHasPraise() {
        return hasPraise;
    }

    /**
     * The flag is an int rather than a boolean, so the caller decides which values mean praised.
     */
    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getHasCollection() {
        return hasCollection;
    }

    /**
     * Same int flag style as hasPraise, with no range check.
     */
    public void setHasCollection(int hasCollection) {
        this.hasCollection = hasCollection;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOnsale_price(String onsale_price) {
        this.onsale_price = onsale_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setSafety_stock(String safety_stock) {
        this.safety_stock = safety_stock;
    }

    public void setPer_person(String per_person) {
        this.per_person = per_person;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setOrigin_country(String origin_country) {
        this.origin_country = origin_country;
    }

    public void setSuitable_crowd(String suitable_crowd) {
        this.suitable_crowd = suitable_crowd;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOnline_time(String online_time) {
        this.online_time = online_time;
    }

    public void setOffline_time(String offline_time) {
        this.offline_time = offline_time;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Read by both GoodsUtils methods to fill the package id.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getSku() {
        return sku;
    }

    public String getType_id() {
        return type_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getPrice() {
        return price;
    }

    public String getOnsale_price() {
        return onsale_price;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getIntegral() {
        return integral;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getTags() {
        return tags;
    }

    public String getContent() {
        return content;
    }

    public String getStock() {
        return stock;
    }

    public String getSafety_stock() {
        return safety_stock;
    }

    public String getPer_person() {
        return per_person;
    }

    public String getP_type() {
        return p_type;
    }

    public String getColor() {
        return color;
    }

    public String getSpecs() {
        return specs;
    }

    public String getOrigin_country() {
        return origin_country;
    }

    public String getSuitable_crowd() {
        return suitable_crowd;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getStatus() {
        return status;
    }

    public String getOnline_time() {
        return online_time;
    }

    public String getOffline_time() {
        return offline_time;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns 0 if setPkg was never called.
     */
    public int getPkg() {
        return pkg;
    }

    public void setPkg(int pkg) {
        this.pkg = pkg;
    }
}

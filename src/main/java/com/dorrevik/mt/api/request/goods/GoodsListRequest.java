/*
 * Requests one page of the goods list, filtered by product type. The constructor routes all four
 * values through the setters, so every parameter is present from construction. Calling a setter
 * later passes the new value to putParam again.
 */
package com.dorrevik.mt.api.request.goods;

public class GoodsListRequest extends GoodsBaseRequest {

    private String token;

    private  int page;

    private int pageSize;

    private int productType;

    public GoodsListRequest(String token,int page,int pageSize,int productType){
        super("getList");
        setToken(token);
        setPage(page);
        setPageSize(pageSize);
        setProductType(productType);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setPage(int page) {
        this.page = page;
        putParam("page",String.valueOf(page));
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        putParam("pagesize",String.valueOf(pageSize));
    }

    /**
     * The product type is sent under the short key p_type, e.g. productType 2 is sent as "2".
     */
    public void setProductType(int productType) {
        this.productType = productType;
        putParam("p_type",String.valueOf(productType));
    }

}

/*
 * Requests one page of orders of a given type through getList, converting type, page and pageSize
 * from int to string.
 */
package com.dorrevik.mt.api.request.order;

public class OrderListRequest extends OrderBaseRequest {

    private String token;

    private int type;

    private int page;

    private int pageSize;

    public OrderListRequest(String token,int type,int page,int pageSize){
        super("getList");
        setToken(token);
        setType(type);
        setPage(page);
        setPageSize(pageSize);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setType(int type) {
        this.type = type;
        putParam("type",""+type);
    }

    /**
     * Concatenation with "" renders the ints in decimal, e.g. page 2 is sent as "2" and pageSize
     * 20 as "20" under the key pagesize.
     */
    public void setPage(int page) {
        this.page = page;
        putParam("page",""+page);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        putParam("pagesize",""+pageSize);
    }


}

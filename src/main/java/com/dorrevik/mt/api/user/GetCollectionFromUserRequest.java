/*
 * Builds the paged "getCollectionFromUser" user request from a token, a type, a page number and a
 * page size.
 */
package com.dorrevik.mt.api.user;

public class GetCollectionFromUserRequest extends UserRequest {
    private String token, type;
    private int page, pageSize;

    public GetCollectionFromUserRequest(String token, String type, int page, int pageSize){
        super("getCollectionFromUser");
        setToken(token);
        setType(type);
        setPage(page);
        setPageSize(pageSize);
    }

    public void setToken(String token){
        this.token = token;
        putParam("token", token);
    }
    public void setType(String type){
        this.type = type;
        putParam("type", type);
    }
    /**
     * Numbers are turned into strings before putParam, so page 2 is passed as "2".
     */
    public void setPage(int page){
        this.page = page;
        putParam("page", String.valueOf(page));
    }
    /**
     * The key is all lower case, "pagesize", unlike the Java name.
     */
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
        putParam("pagesize", String.valueOf(pageSize));
    }
}

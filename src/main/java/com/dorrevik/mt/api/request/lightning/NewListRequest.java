/*
 * Requests the lightning list through getListNew, turning the ListType choice into a numeric type
 * parameter before it adds the token.
 */
package com.dorrevik.mt.api.request.lightning;

public class NewListRequest extends LightningBaseRequest {

    private String token;

    public NewListRequest(String token, ListType type){
        super("getListNew");
        // Each enum constant maps to a code: GENERAL to "1", MONTH to "2", ALL to "0". A null type
        // throws NullPointerException at this first equals call.
        if(type.equals(ListType.GENERAL)){
            putParam("type","1");

        }else if(type.equals(ListType.MONTH)){
            putParam("type","2");

        }else if(type.equals(ListType.ALL)){
            putParam("type","0");
        }
        setToken(token);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }



    public enum ListType{
        GENERAL,
        MONTH,
        ALL
    }
}

/*
 * Requests one gift box's detail under the getDetial action. The constructor sends token, id and
 * withProduct through their setters, so each is a parameter from construction on.
 */
package com.dorrevik.mt.api.request.giftbox;

public class GiftBoxDetailRequest extends GiftBoxBaseRequest{

    private String token;

    private int id;

    private int withProduct;


    public GiftBoxDetailRequest(String token,int id,int withProduct){
        super("getDetial");
        setToken(token);
        setId(id);
        setWithProduct(withProduct);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setId(int id) {
        this.id = id;
        putParam("id",String.valueOf(id));
    }

    /**
     * The int is turned into a decimal string before putParam, e.g. withProduct 1 is sent as "1"
     * under the lowercase key withproduct.
     */
    public void setWithProduct(int withProduct) {
        this.withProduct = withProduct;
        putParam("withproduct",String.valueOf(withProduct));
    }



}

/*
 * Moves an order to another address through changeAddress, sending the token, the id and the new
 * address id as strings.
 */
package com.dorrevik.mt.api.request.order;

public class ChangeAddressRequest extends OrderBaseRequest {

    private String token;

    private String id;

    private String addrId;

    public ChangeAddressRequest(String token,String id,String addrId){
        super("changeAddress");
        setToken(token);
        setId(id);
        setAddrId(addrId);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setId(String id) {
        this.id = id;
        putParam("id",id);
    }

    /**
     * Sent as addr_id, the same key the order-placing requests use for the address.
     */
    public void setAddrId(String addrId) {
        this.addrId = addrId;
        putParam("addr_id",addrId);
    }

}

/*
 * Requests lightning detail through the detailNew action, passing token, id and contain as string
 * parameters. All three reach putParam unchanged, with no String.valueOf conversion as in the
 * int-based requests.
 */
package com.dorrevik.mt.api.request.lightning;

public class NewDetailRequest extends LightningBaseRequest{

    private String token;

    private String id;

    private String contain;

    public NewDetailRequest(String token,String id,String contain){
        super("detailNew");
        setToken(token);
        setId(id);
        setContain(contain);
    }


    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setId(String id) {
        this.id = id;
        putParam("id",id);
    }

    public void setContain(String contain) {
        this.contain = contain;
        putParam("contain",contain);
    }
}

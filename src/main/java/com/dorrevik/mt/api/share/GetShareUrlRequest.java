/*
 * Builds the "getShareUrl" share request. The token, type and pid are passed to putParam under
 * keys of the same names, and copies are kept in fields.
 */
package com.dorrevik.mt.api.share;

public class GetShareUrlRequest extends ShareRequest {
    private String token, type, pid;
    public GetShareUrlRequest(String token, String type, String pid) {
        super("getShareUrl");
        setToken(token);
        setType(type);
        setPid(pid);
    }

    public void setToken(String token){
        putParam("token", token);
        this.token = token;
    }
    public void setType(String type){
        putParam("type", type);
        this.type = type;
    }

    public void setPid(String pid) {
        putParam("pid", pid);
        this.pid = pid;
    }
}

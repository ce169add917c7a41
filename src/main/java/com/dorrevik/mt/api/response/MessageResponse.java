/*
 * Adds an optional "msg" text and a "login_expired" flag to the base reply. Both are read from the
 * JSON again on each call.
 */
package com.dorrevik.mt.api.response;

import com.dorrevik.mt.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponse extends BaseResponse {
    private String msg;
    private boolean loginExpired = false;
    public MessageResponse(JSONObject json) {
        super(json);
    }

    /**
     * Returns null when "msg" is absent. Otherwise each call reads the value again and logs it.
     */
    public String getMsg(){
        if(json.has("msg")){
            try {
                msg = json.getString("msg");
                LogUtils.log("msg = " + msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * False unless "login_expired" is present and can be read as a boolean.
     */
    public boolean isLoginExpired(){
        if(json.has("login_expired")){
            try {
                loginExpired = json.getBoolean("login_expired");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginExpired;
    }
}

/*
 * Wraps a parsed JSON reply. The constructor reads the integer status under "_" once, and callers
 * then check success or read the "result" string. Subclasses read the protected json and code
 * fields.
 */
package com.dorrevik.mt.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    /**
     * Stays -1 when the reply is null, has no "_" key, or "_" cannot be read as an int, so
     * isSuccess returns false in those cases.
     */
    protected int code = -1;
    protected JSONObject json;

    public BaseResponse(JSONObject json){
        this.json = json;
        parseCode(this.json);
    }

    // the status code is sent under the "_" key
    protected void parseCode(JSONObject json){
        if(json==null || !json.has("_")) return;
        try {
            code = json.getInt("_");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode(){
        return code;
    }

    public boolean isSuccess(){
        return json!=null && code==0;
    }

    public String getResult(){
        if(json==null || !json.has("result"))
            return null;
            String result = null;
            try {
                result = json.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return result;
    }
}

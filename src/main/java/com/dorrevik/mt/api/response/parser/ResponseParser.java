/*
 * Static helpers that each pull one field out of a reply JSON. Each catches JSONException and
 * returns false or null instead of throwing.
 */
package com.dorrevik.mt.api.response.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * True only when "exists" is present and reads as the integer 1. A value of 0, a value of 2,
     * or a missing key gives false.
     */
    public static boolean isExists(JSONObject json) {

        try {
            return json.has("exists") && json.getInt("exists") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getToken(JSONObject json) {
        try {
            return json.has("token")? json.getString("token") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getResult(JSONObject json){
        String result = null;
        try {
            if(json.has("result"))
                result = json.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

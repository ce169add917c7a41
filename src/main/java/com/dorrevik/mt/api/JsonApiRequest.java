/*
 * Sends one backend call through Volley and turns the reply into a JSON object. The caller passes
 * a path relative to the backend base and a form-encoded body, and the constructor prefixes the
 * base. Volley later hands the reply to parseNetworkResponse, and the result reaches either the
 * listener or, as a ParseError, the error listener.
 */
package com.dorrevik.mt.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A POST of a form body to the backend (relative URL against ApiUrl's base) whose reply is a JSON object.
 */
public class JsonApiRequest extends JsonRequest<JSONObject> {

    public JsonApiRequest(int method, String relativeUrl, String body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // The base comes from ApiUrl.getBaseUrl, which reads the system property on every call, so
        // a changed property affects only requests built afterwards.
        super(method, ApiUrl.getBaseUrl() + relativeUrl, body, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        // The body is form-encoded text such as "token=a&page=1", so this replaces JsonRequest's
        // JSON content type.
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, and UTF-8 is used when none
            // is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset or text that is not a JSON object is turned into a ParseError for
            // the error listener instead of being thrown.
            return Response.error(new ParseError(e));
        }
    }
}

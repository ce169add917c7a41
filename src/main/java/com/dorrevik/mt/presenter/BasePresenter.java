/*
 * Base class for presenters. It wraps the application-wide storage as a string cache with optional
 * expiry, posts results and errors to the application event bus, parses JSON with a single Gson
 * instance, and queues POST requests on the shared Volley queue. A subclass calls request with a
 * listener and checks the reply with isSuccess, which posts the error event itself. On success the
 * subclass parses the result and posts its own event.
 */
package com.dorrevik.mt.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorrevik.mt.api.ApiUrl;
import com.dorrevik.mt.api.JsonApiRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.api.response.MessageResponse;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BasePresenter {
    protected Gson gson = new Gson();

    /**
     * An expired key gives null, the same as a missing one, so callers cannot tell expiry from
     * absence. A key that has not expired returns whatever storage holds.
     */
    protected String getCache(String key) {
        if (MTApplication.storage.isExpired(key)) {
            LogUtils.debug(key + "---数据过期");
            return null;
        }
        return MTApplication.storage.get(key);
    }

    protected void putCache(String key, String value) {
        MTApplication.storage.put(key, value);
    }

    protected void putCache(String key, String value, int expired) {
        MTApplication.storage.put(key, value, expired);
    }

    protected boolean hasCache(String key) {
        return MTApplication.storage.contains(key);
    }

    protected void postEvent(Event event) {
        MTApplication.eventBus.post(event);
    }

    protected void postError(String message) {
        postEvent(new ErrorEvent(message));
    }

    protected void postError(MessageResponse messageResponse) {
        postEvent(new ErrorEvent(messageResponse));
    }

    public <T> T parseJson(String jsonString, Class<T> cls) {
        return gson.fromJson(jsonString, cls);
    }

    /**
     * Returns a raw ArrayList whose element type comes only from the Type passed in, for example a
     * TypeToken of List<Address>. Callers therefore assign the result to a typed list without a
     * compile-time check.
     */
    public ArrayList parseJsonList(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }

    /**
     * When no error listener is given, a default one turns any Volley failure into an ErrorEvent
     * with a fixed network-error message. This way a failed request still reaches the bus.
     * Requests are always sent as POST, and params is handed to JsonApiRequest as the body.
     */
    protected void request(String relativeUrl, String params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (errorListener == null) {
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    postError("网络请求异常，请确保打开网络再尝试！");
                }
            };
        }
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, relativeUrl, params, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new header map is built on each call. The value from ApiUrl.createAuthHeader
                // is therefore produced fresh each time and is sent as the User-Agent header.
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "http://api.app.example/");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", ApiUrl.createAuthHeader());
                return headers;
            }
        };
        MTApplication.requestQueue.add(request);
    }

    protected void request(String relativeUrl, String params, Response.Listener<JSONObject> listener) {
        request(relativeUrl, params, listener, null);
    }

    /**
     * Shorthand for the API request objects. The path becomes the relative URL, the query becomes
     * the form body, and the default error listener applies.
     */
    protected void request(ApiUrl url, Response.Listener<JSONObject> listener) {
        request(url.getPath(), url.getQuery(), listener);
    }

    /**
     * Logs the raw reply and lets BaseResponse decide whether it succeeded. On failure it posts an
     * ErrorEvent built from the same JSON and returns false, so callers only write a success
     * branch.
     */
    protected boolean isSuccess(JSONObject jsonObject) {
        LogUtils.debug("jsonObject = " + jsonObject.toString());
        BaseResponse baseResponse = new BaseResponse(jsonObject);
        if (!baseResponse.isSuccess()) {
            postError(new MessageResponse(jsonObject));
            return false;
        }
        return true;
    }

    protected void removeCache(String key) {
        MTApplication.storage.remove(key);
    }

    /**
     * Generic counterpart of parseJsonList: the caller's assignment fixes T, and nothing checks it
     * against the Type.
     */
    public <T> T parseJson(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }
}

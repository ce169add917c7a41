/*
 * Fetches box lists and box details with request, and handles each successful response in the same
 * order: cache the raw result string under the request's full URL, parse it, then post an event to
 * the view. getCachedBoxList and getCachedBoxDetail build the same request objects only to get the
 * same URL key, and parse whatever string is stored there. They return null when that string is
 * empty.
 */
package com.dorrevik.mt.presenter.box;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.net.api.box.BoxDetailNew;
import com.dorrevik.mt.net.api.box.BoxListNew;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.box.BoxDetailEvent;
import com.dorrevik.mt.presenter.event.box.BoxGetListEvent;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.presenter.model.box.BoxDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoxPresenter extends BasePresenter {

    /**
     * 获取品味盒子列表
     */
    public void getBoxList(String token, BoxListNew.ListType type) {
        final BoxListNew request = new BoxListNew(token, type);
        removeCache(request.getFullUrl());
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    // The raw string is cached, not the parsed list, so getCachedBoxList parses it
                    // again on each call; the third argument is 60 * 5 = 300, which getBoxDetail's
                    // putCache call leaves out.
                    putCache(request.getFullUrl(), result, 60 * 5);
                    // Nothing is posted if isSuccess fails, so the view gets no event for a
                    // failed request.
                    postBoxList(result);
                }
            }
        });
    }

    /**
     * Returns the box list cached by getBoxList for the same token and type, or null when nothing
     * (or only an expired entry) is cached.
     */
    public ArrayList<Box> getCachedBoxList(String token, BoxListNew.ListType type) {
        String result = getCache(new BoxListNew(token, type).getFullUrl());
        // An empty or missing entry gives null rather than an empty list, so callers must check
        // for null.
        if (StringUtil.isEmpty(result))
            return null;
        else
            return parseBoxList(result);
    }

    private ArrayList<Box> parseBoxList(String result) {
        // The anonymous TypeToken subclass keeps the List<Box> element type so that parseJson
        // builds Box elements.
        return parseJson(result, new TypeToken<List<Box>>(){}.getType());
    }

    private void postBoxList(String result) {
        // An empty result posts nothing, so the view gets no BoxGetListEvent for it.
        if (!StringUtil.isEmpty(result)) {
            postEvent(new BoxGetListEvent(parseBoxList(result)));
        }
    }

    /**
     * 获取盒子详情
     */
    public void getBoxDetail(String token, String title, String idString){
        final BoxDetailNew request = new BoxDetailNew(token,title,idString);
        removeCache(request.getFullUrl());
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    putCache(request.getFullUrl(), result);
                    // The string is cached before parsing, so getCachedBoxDetail later parses the
                    // same text with the same BoxDetail class.
                    BoxDetail boxDetail = parseJson(result, BoxDetail.class);
                    postEvent(new BoxDetailEvent(boxDetail));
                }
            }
        });
    }

    /**
     * 获取缓存的BoxDetail
     */
    public BoxDetail getCachedBoxDetail(String title, String idString){
        // The cache key is the full URL that getBoxDetail stored the detail under, for the same
        // title and idString.
        String url = new BoxDetailNew(MTApplication.token, title, idString).getFullUrl();
        // The key includes MTApplication.token, so a detail that getBoxDetail fetched with a
        // different token is not found here.
        String result = getCache(url);
        if (StringUtil.isEmpty(result))
            return null;
        else
            return parseJson(result, BoxDetail.class);
    }

}

/*
 * Loads lightning lists and lightning details, caches each successful raw result under its
 * request's full URL, and posts parsed events. Each load method removes the entry for its URL
 * before sending. On a reply accepted by isSuccess it stores the result string, with a lifetime
 * argument of 300 for lists and 3600 for details, then parses it and posts a LightningListEvent or
 * LightningDetailEvent. The getCached methods build a new request from the same arguments only to
 * obtain that URL key, and parse whatever string is stored there. As a result they return data
 * only after a successful load with matching arguments, and null in the window between a load
 * starting and its success.
 */
package com.dorrevik.mt.presenter.lightning;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.api.request.lightning.NewDetailRequest;
import com.dorrevik.mt.api.request.lightning.NewListRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.event.lightning.LightningListEvent;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LightningPresenter extends BasePresenter
{
    // 加载闪购列表
    public void loadLightningList(final String token, NewListRequest.ListType listType)
    {
        // The same token and listType must later be passed to getCachedLightningList so that both
        // requests produce the same URL key.
        final NewListRequest request = new NewListRequest(token, listType);
        // Clearing before sending means that, for the same token and listType, a failed or
        // still-pending load makes getCachedLightningList return null rather than older data.
        removeCache(request.getFullUrl());
        request(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleLightningListResponse((JSONObject) response);
            }

            public void handleLightningListResponse(JSONObject response)
            {
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String result = baseResponse.getResult();
                    // 缓存闪购列表数据
                    putCache(request.getFullUrl(), result, 300);
                    // The anonymous subclass carries List<Lightning> as the element type for
                    // parseJsonList.
                    Type collectionType = new TypeToken<List<Lightning>>()
                    {
                    }.getType();
                    // The raw ArrayList returned here is handed straight into the event; its
                    // elements are Lightning objects because of the TypeToken above.
                    ArrayList lightningList = parseJsonList(result, collectionType);
                    LightningListEvent lightningListEvent = new LightningListEvent(lightningList);
                    postEvent(lightningListEvent);
                }
            }
        });
    }

    // Returns the list cached by loadLightningList for the same token and type, or null.
    public List<Lightning> getCachedLightningList(String token, NewListRequest.ListType listType)
    {
        // The request object is never sent; it only rebuilds the key that loadLightningList wrote,
        // so any change to how NewListRequest forms its URL affects both sides.
        String result = getCache(new NewListRequest(token, listType).getFullUrl());
        // A missing or empty cached string is treated as a miss, returning null before
        // parseJsonList is ever called.
        if (StringUtil.isEmpty(result))
            return null;
        Type collectionType = new TypeToken<List<Lightning>>()
        {
        }.getType();
        // The raw ArrayList from parseJsonList is returned as List<Lightning> through an unchecked
        // conversion; its element type comes from the TypeToken.
        return parseJsonList(result, collectionType);
    }

    // Returns the detail cached by loadLightningDetail for the same arguments, or null.
    public LightningDetail getCachedLightningDetail(String token, String lightningId, String goodsId)
    {
        // Like the list getter, this builds an unsent NewDetailRequest only to reproduce the key
        // written by loadLightningDetail for the same token, lightningId and goodsId.
        String result = getCache(new NewDetailRequest(token, lightningId, goodsId).getFullUrl());
        if (StringUtil.isEmpty(result))
            return null;
        // The cached string is parsed as a single LightningDetail object.
        return parseJson(result, LightningDetail.class);
    }

    // 加载闪购详情
    public void loadLightningDetail(final String token, String lightningId, String goodsId)
    {
        // All three arguments shape the request and therefore the cache key, so a change in any
        // one of them reads and writes a separate entry.
        final NewDetailRequest request = new NewDetailRequest(token, lightningId, goodsId);
        removeCache(request.getFullUrl());
        request(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleLightningDetailResponse((JSONObject) response);
            }

            public void handleLightningDetailResponse(JSONObject response)
            {
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String result = baseResponse.getResult();
                    // 缓存闪购详情数据
                    putCache(request.getFullUrl(), result, 3600);
                    // Parsing happens after the cache write, so the raw string is stored even when
                    // the detail object is built from it afterwards.
                    LightningDetail lightningDetail = parseJson(result, LightningDetail.class);
                    LightningDetailEvent lightningDetailEvent = new LightningDetailEvent(lightningDetail);
                    postEvent(lightningDetailEvent);
                }
            }
        });
    }
}

/*
 * Loads goods lists and single goods details through BasePresenter's request pipeline, and posts
 * the parsed results as events instead of returning them. Each load first drops the cache entry
 * keyed by the request's full URL and then sends the request. Only when isSuccess accepts the
 * reply does the listener store the raw result string under that same key with a lifetime argument
 * of 3600. It then parses the string with Gson into Goods models and posts a GoodsListEvent or
 * GoodsEvent. A reply that fails isSuccess posts nothing and leaves the entry cleared.
 */
package com.dorrevik.mt.presenter.goods;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.api.request.goods.GoodsDetailRequest;
import com.dorrevik.mt.api.request.goods.GoodsListRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.goods.GoodsEvent;
import com.dorrevik.mt.presenter.event.goods.GoodsListEvent;
import com.dorrevik.mt.presenter.model.goods.Goods;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsPresenter extends BasePresenter
{
    /**
     * Sort codes; they are public and non-final, so any caller can reassign them.
     */
    public static int SORT_DEFAULT = 1;
    public static int SORT_PRICE = 2;
    public static int SORT_SALES = 3;
    public static int SORT_NEW = 4;

    /**
     * Returns immediately, and the outcome arrives later as a GoodsListEvent. page, pageSize and
     * productType go unchanged into GoodsListRequest, so their ranges are whatever that request
     * and the server accept.
     */
    public void loadGoodsList(final String token, int page, int pageSize, int productType)
    {
        final GoodsListRequest request = new GoodsListRequest(token, page, pageSize, productType);
        // The URL handed to removeCache is the same one later used as the cache key, so both
        // must come from the same request object.
        removeCache(request.getFullUrl());
        request(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                // The cast assumes the request delivers a JSONObject; any other response type
                // throws ClassCastException here, before any cache write or event.
                handleGoodsListResponse((JSONObject) response);
            }

            public void handleGoodsListResponse(JSONObject response)
            {
                // On a failed reply nothing is posted, and because removeCache already ran, the
                // cache holds no entry for this URL until a later successful load.
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String result = baseResponse.getResult();
                    // The unparsed result string is cached rather than the list, so anything that
                    // reads this key must parse it again with the same element type.
                    putCache(request.getFullUrl(), result, 3600);
                    // The anonymous TypeToken subclass keeps the generic List<Goods> type, which
                    // erasure would otherwise lose, so Gson builds Goods elements rather than
                    // generic maps.
                    Type collectionType = new TypeToken<List<Goods>>()
                    {
                    }.getType();
                    ArrayList goodsList = parseJsonList(result, collectionType);
                    GoodsListEvent goodsListEvent = new GoodsListEvent(goodsList);
                    postEvent(goodsListEvent);
                }
            }

        });
    }

    /**
     * Follows the same clear, send, cache-on-success and post sequence as loadGoodsList, but maps
     * the result to a single Goods object carried by a GoodsEvent.
     */
    public void loadGoodsDetail(final String token, int goodsId)
    {
        final GoodsDetailRequest request = new GoodsDetailRequest(token, goodsId);
        removeCache(request.getFullUrl());
        request(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleGoodsDetailResponse((JSONObject) response);
            }

            public void handleGoodsDetailResponse(JSONObject response)
            {
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String result = baseResponse.getResult();
                    putCache(request.getFullUrl(), result, 3600);
                    // The result must be one JSON object here, not an array as in the list load.
                    Goods goods = parseJson(result, Goods.class);
                    GoodsEvent goodsEvent = new GoodsEvent(goods);
                    postEvent(goodsEvent);
                }
            }
        });
    }
}

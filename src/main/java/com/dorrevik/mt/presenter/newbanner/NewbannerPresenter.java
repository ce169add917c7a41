/*
 * Loads banner data for a token, caches the raw result string under the request's full URL, and
 * posts a parsed Newbanner in a NewbannerEvent. getCachedNewbanner rebuilds the same request to
 * reach that key and parses the stored string synchronously. Unlike the goods and lightning
 * presenters, the cache write here uses the two-argument putCache form, with no lifetime value.
 */
package com.dorrevik.mt.presenter.newbanner;

import com.android.volley.Response;
import com.dorrevik.mt.api.request.banner.BannerListRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.newbanner.NewbannerEvent;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;

import org.json.JSONObject;

public class NewbannerPresenter extends BasePresenter
{
    // 加载横幅数据
    public void loadNewbanner(final String token)
    {
        // Unlike the goods and lightning loads, no removeCache call precedes sending.
        final BannerListRequest request = new BannerListRequest(token);
        // The listener captures the final request so the success path can reuse its URL as the
        // cache key.
        request(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                handleNewbannerResponse((JSONObject) response);
            }

            public void handleNewbannerResponse(JSONObject response)
            {
                // A failed reply posts nothing and leaves any earlier cached banner in place,
                // since nothing removes it here.
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String result = baseResponse.getResult();

                    // 缓存列表数据
                    putCache(request.getFullUrl(), result);
                    // The result is parsed as one Newbanner object and posted after caching.
                    Newbanner newbanner = parseJson(result, Newbanner.class);
                    NewbannerEvent newbannerEvent = new NewbannerEvent(newbanner);
                    postEvent(newbannerEvent);
                }
            }

        });
    }

    /**
     * 获取缓存中的数据
     *
     * @param token 用户令牌
     * @return 缓存中的横幅数据
     */
    public Newbanner getCachedNewbanner(final String token)
    {
        // The request is never sent; it only provides the key that loadNewbanner writes for the
        // same token.
        BannerListRequest request = new BannerListRequest(token);
        String cachedContent = getCache(request.getFullUrl());
        // Only null counts as a miss here, whereas the lightning getters also treat an empty
        // string as a miss; an empty string here is passed on to parseJson.
        if (cachedContent == null)
        {
            return null;
        }
        else
        {
            Newbanner newbanner = parseJson(cachedContent, Newbanner.class);
            return newbanner;
        }
    }
}

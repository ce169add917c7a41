/*
 * Requests one page of articles for a type id and posts the parsed list as an ArticlesListEvent.
 * Nothing is written to the cache. Failed replies become error events through
 * BasePresenter.isSuccess.
 */
package com.dorrevik.mt.presenter.articles;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.net.api.articles.ArticleNewList;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.articles.ArticlesListEvent;
import com.dorrevik.mt.presenter.model.articles.Article;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticlePresenter extends BasePresenter {
    /**
     * Static and non-final, so one value is shared by every caller. It is a string because type
     * ids are passed to ArticleNewList as strings.
     */
    public static String articleType = "3";
    public void fetchArticles(String token, String articleTypeId, int pageId, int pageSize){
        // pageId and pageSize are passed to ArticleNewList unchanged, so each call fetches a
        // single page.
        final ArticleNewList service = new ArticleNewList(token, articleTypeId, pageId, pageSize);
        if (hasCache(service.getFullUrl()))
        {

        }
        request(service, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response))
                {
                    BaseResponse baseResponse = new BaseResponse(response);
                    String tempResult = baseResponse.getResult();
                    Type type = new TypeToken<List<Article>>(){}.getType();
                    // parseJsonList returns a raw ArrayList. The TypeToken makes its elements
                    // Article objects, which is what lets this unchecked assignment hold.
                    ArrayList<Article> articles = parseJsonList(tempResult, type);
                    ArticlesListEvent event = new ArticlesListEvent(articles);
                    postEvent(event);
                }
            }
        });
    }

}

/*
 * Requests the children of a category by id, parses a successful result into a Category and posts
 * it to the view as a CategoryEvent. Nothing is cached by this class.
 */
package com.dorrevik.mt.presenter.category;

import com.android.volley.Response;
import com.dorrevik.mt.net.api.category.CategoryChildren;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.category.CategoryEvent;
import com.dorrevik.mt.presenter.model.category.Category;

import org.json.JSONObject;

public class CategoryPresenter extends BasePresenter {
    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;

    /**
     * 获取分类信息
     */
    public void getCategory(int id) {
        final CategoryChildren request = new CategoryChildren(id);
        removeCache(request.getFullUrl());
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that fails isSuccess is dropped, so the view receives no
                // CategoryEvent and no error event.
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    Category category = parseJson(result, Category.class);
                    postEvent(new CategoryEvent(category));
                }
            }
        });
    }
}

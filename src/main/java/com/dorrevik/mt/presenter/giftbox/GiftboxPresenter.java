/*
 * Loads a giftbox's detail from the server and manages the user's chosen giftbox combinations.
 * loadGiftboxDetail sends a GiftBoxDetailRequest, caches the result string under the request URL
 * and posts a GiftboxDetailEvent with the parsed GiftBoxDetail. saveChosenGiftboxes and
 * getChosenGiftboxes round-trip a ChooseGiftboxInfo list as JSON through one cache key.
 * buildOrderParamJson turns such a list into GiftboxOrderParam JSON.
 */
package com.dorrevik.mt.presenter.giftbox;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.api.request.giftbox.GiftBoxDetailRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.giftbox.GiftboxDetailEvent;
import com.dorrevik.mt.presenter.model.giftbox.ChooseGiftboxInfo;
import com.dorrevik.mt.presenter.model.giftbox.GiftBoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.GiftboxOrderParam;
import com.dorrevik.mt.presenter.model.giftbox.Packages;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼盒模块
 */
public class GiftboxPresenter extends BasePresenter {
    /**
     * Public and static, so one selected Productlist is shared by every instance and any code that
     * reads it; this class neither sets nor reads it.
     */
    public static Productlist selectedProductlist;
    public static int selectedIndex;//选中的组合的下标索引值

    private static String isFirstCacheKey = "cache_key_isfirst";
    /**
     * A fixed key, so each save replaces any earlier chosen list instead of adding to it.
     */
    private static String choosedGiftboxCacheKey = "cache_key_choosedfiftbox";

    public GiftboxPresenter() {

    }

    /**
     * 获取礼盒详情
     *
     * @param giftboxId 礼盒的 ID
     */
    public void loadGiftboxDetail(String token, int giftboxId, int withProduct) {

        // The request carries the token, the giftbox id and the withProduct flag; the same object
        // is reused inside the listener to rebuild the cache key.
        GiftBoxDetailRequest request = new GiftBoxDetailRequest(token, giftboxId, withProduct);
        String url = request.getFullUrl();
        // The cached entry for this URL is read but not used; the detail reaches the view only
        // through the GiftboxDetailEvent posted below.
        getCache(url);
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            /**
             * 处理服务器响应
             * @param response 响应数据
             */
            public void handleResponse(JSONObject response) {
                if (!isSuccess(response)) {
                    return;
                }

                BaseResponse baseResponse = new BaseResponse(response);
                String giftboxDetailJson = baseResponse.getResult();
                // Cached under the full request URL, so each combination of token, giftboxId and
                // withProduct has its own one-day entry.
                putCache(request.getFullUrl(), giftboxDetailJson, 86400);
                GiftBoxDetail giftboxDetail = parseJson(giftboxDetailJson, GiftBoxDetail.class);
                postEvent(new GiftboxDetailEvent(giftboxDetail));
            }
        });
    }

    /**
     * 保存已选的礼盒
     *
     * @param chosenGiftboxes 已选的礼盒列表
     */
    public void saveChosenGiftboxes(List<ChooseGiftboxInfo> chosenGiftboxes) {
        // A null list is ignored, keeping whatever list was cached before.
        if (chosenGiftboxes == null) {
            return;
        }

        String json = gson.toJson(chosenGiftboxes);
        putCache(choosedGiftboxCacheKey, json, 86400);
    }

    /**
     * 获取已选的礼盒
     *
     * @return 已选的礼盒列表，无缓存时为 null
     */
    public List<ChooseGiftboxInfo> getChosenGiftboxes() {
        // Null means nothing is stored under the key, as before any save; callers must check for
        // it.
        String json = getCache(choosedGiftboxCacheKey);
        if (json == null) {
            return null;
        }

        Type type = new TypeToken<List<ChooseGiftboxInfo>>() {
        }.getType();
        List<ChooseGiftboxInfo> result = parseJson(json, type);
        return result;
    }

    /**
     * 根据 list 构造出订单参数
     *
     * @param chosenGiftboxes 已选的礼盒列表
     * @return 订单参数 JSON，列表为 null 或空时为空串
     */
    public String buildOrderParamJson(List<ChooseGiftboxInfo> chosenGiftboxes) {
        if (chosenGiftboxes == null || chosenGiftboxes.isEmpty()) {
            return "";
        }

        GiftboxOrderParam giftboxOrderParam = new GiftboxOrderParam();
        // The giftbox id comes from the first entry only, so all entries are expected to belong to
        // one giftbox; ids on later entries are not read.
        giftboxOrderParam.setGiftbox_id(chosenGiftboxes.get(0).getGiftboxId());
        List<Packages> listPackages = new ArrayList<Packages>();
        // One Packages per chosen entry, in list order: entries with pagelist ids p1 and p2
        // holding products a, b and c give two Packages, p1 with goods a and b, p2 with goods c.
        for (int i = 0, count = chosenGiftboxes.size(); i < count; i++) {
            Packages packages = new Packages();
            packages.setId(chosenGiftboxes.get(i).getPagelistId());
            int productCount = chosenGiftboxes.get(i).getProductlists().size();
            List<String> goodsIds = new ArrayList<String>();
            for (int j = 0; j < productCount; j++) {
                goodsIds.add(chosenGiftboxes.get(i).getProductlists().get(j).getProduct().getId());
            }
            packages.setGoodsid(goodsIds);
            listPackages.add(packages);
        }
        giftboxOrderParam.setPackages(listPackages);

        return gson.toJson(giftboxOrderParam);
    }
}

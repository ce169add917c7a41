/*
 * Fetches two configuration lists from the server, a site domain list and a URL replacement list,
 * and keeps each raw JSON result in MTApplication.storage. Each fetch method sends a
 * ConfigurationRequest named by a static key. On success it stores the result string under its own
 * storage key and posts a MessageEvent naming what arrived. Each getter reads its key back and
 * parses the JSON into a typed list, so a getter has data only after its fetch has succeeded and
 * the entry is still in storage.
 */
package com.dorrevik.mt.presenter.config;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.net.api.configuration.ConfigurationRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.model.config.UrlReplacement;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统配置模块
 */
public class ConfigPresenter extends BasePresenter {

    public ConfigPresenter() {

    }

    /**
     * 获取域名
     */
    public void fetchDomains() {
        // The string names which configuration set the server returns; fetchUrlReplacement uses
        // the same request class with a different name.
        ConfigurationRequest request = new ConfigurationRequest("static_domains");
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
                // A rejected response leaves the previously stored list untouched and posts no
                // event.
                if (!isSuccess(response)) {
                    return;
                }

                BaseResponse baseResponse = new BaseResponse(response);
                String result = baseResponse.getResult();
                // Stored as the raw JSON string, not the parsed list, so getDomains parses it
                // again on every call; 86400 matches the value used for the replacement list.
                MTApplication.storage.saveString("domains", result, 86400);
                postEvent(new MessageEvent("", "getDomains"));
            }
        });
    }

    /**
     * 请求配置替换列表
     */
    public void fetchUrlReplacement() {
        ConfigurationRequest request = new ConfigurationRequest("static_url_replacement");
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

                BaseResponse resp = new BaseResponse(response);
                String result = resp.getResult();
                MTApplication.storage.saveString("urlReplacement", result, 86400);
                postEvent(new MessageEvent("", "getUrlReplacement"));
            }
        });
    }

    /**
     * 获取全站域名
     *
     * @return 站点列表
     */
    public List<String> getDomains() {
        //从缓存里得到站点列表
        String result = MTApplication.storage.getString("domains");
        // Null here means nothing is stored under "domains", so callers must handle null, for
        // example by calling fetchDomains first and waiting for its event.
        if (result == null) {
            return null;
        }


        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> domains = parseJson(result, type);
        return domains;
    }

    /**
     * 获取地址替换列表
     *
     * @return 替换列表
     */
    public List<UrlReplacement> getUrlReplacement() {
        String result = MTApplication.storage.getString("urlReplacement");
        if (result == null) {
            return null;
        }

        Type type = new TypeToken<List<UrlReplacement>>() {
        }.getType();
        List<UrlReplacement> urlReplacements = parseJson(result, type);
        return urlReplacements;
    }


}

/*
 * Runs a WeChat login in three steps that pass state only through WeChatApiHelper's static fields.
 * sendWeixinAuth clears the stored code and starts the login request. fetchAccessToken then trades
 * WeChatApiHelper.token for an access token, openid and unionid. fetchUserInfo uses those to read
 * the nickname and avatar URL. The calls must come in that order: fetchAccessToken once token
 * holds the code, and fetchUserInfo only after a WeixinGetIdEvent. Each request goes on the shared
 * Volley queue, and its callbacks report through postEvent as either a success event or an
 * ErrorEvent.
 */
package com.dorrevik.mt.presenter.weixin;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.weixin.WeixinGetIdEvent;
import com.dorrevik.mt.presenter.event.weixin.WeixinGetInfoEvent;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.WeChatApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆
 */
public class WeixinAuthPresenter extends BasePresenter {

	public void sendWeixinAuth(Context context) {
		// Clearing the code first means a code left over from an earlier login is never reused for
		// this one.
		WeChatApiHelper.token = null;
		WeChatApiHelper.getInstance().sendLoginRequest(context);
	}

	// 获取token
	public void fetchAccessToken() {
		// The URL is built from the static token at call time; a null token goes into the query
		// string as the text "null".
		String weixinAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
				+ WeChatApiHelper.token
				+ "&grant_type=authorization_code";

		Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				parseTokenResponse(jsonObject);
			}

			public void parseTokenResponse(JSONObject jsonObject) {
				try {
					LogUtils.log("access token response received");
					// getString throws JSONException when a key is absent, for example in an error
					// reply without access_token; fields assigned before the missing key keep
					// their new values.
					WeChatApiHelper.accessToken = jsonObject.getString("access_token");
					WeChatApiHelper.openId = jsonObject.getString("openid");
					WeChatApiHelper.unionId = jsonObject.getString("unionid");
					postEvent(new WeixinGetIdEvent(WeChatApiHelper.openId, WeChatApiHelper.unionId, WeChatApiHelper.accessToken));
				} catch (JSONException e) {
					e.printStackTrace();
					postEvent(new ErrorEvent("微信登陆失败"));
				}
			}
		};

		Response.ErrorListener error_listener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network and HTTP failures post the same message as a parse failure, so a
				// listener cannot tell them apart.
				postEvent(new ErrorEvent("微信登陆失败"));
			}
		};

		// With a null request body, Volley's JsonObjectRequest sends a GET.
		JsonObjectRequest request = new JsonObjectRequest(weixinAccessTokenUrl,
				null, response_listener, error_listener);
		MTApplication.requestQueue.add(request);
	}

	// 获取用户信息
	public void fetchUserInfo() {
		// Reads accessToken and openId exactly as fetchAccessToken last left them.
		String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ WeChatApiHelper.accessToken + "&openid=" + WeChatApiHelper.openId;

		Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				parseUserInfo(jsonObject);
			}

			public void parseUserInfo(JSONObject jsonObject) {
				try {
					// Both keys are required; if either is missing, an ErrorEvent is posted
					// instead of WeixinGetInfoEvent.
					String nickname = jsonObject.getString("nickname");
					String head_url = jsonObject.getString("headimgurl");
					LogUtils.log("nickname = " + nickname);
					LogUtils.log("headimgurl = " + head_url);
					postEvent(new WeixinGetInfoEvent(nickname, head_url));
				} catch (JSONException e) {
					e.printStackTrace();
					postEvent(new ErrorEvent("获取用户信息失败"));
				}
			}
		};

		Response.ErrorListener error_listener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				postEvent(new ErrorEvent("获取用户信息失败"));
			}
		};

		JsonObjectRequest request = new JsonObjectRequest(userInfoUrl,
				null, response_listener, error_listener);
		MTApplication.requestQueue.add(request);
	}
}
